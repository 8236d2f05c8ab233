/*
 * Unity launcher activity that reports each start to the Umeng push agent and passes its intents
 * to OpenInstall for wake-up data. A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at
 * once, after the push report but before any wake-up lookup. Intents arriving at a running
 * instance go through onNewIntent to the same adapter.
 */
package com.yx.push2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayerActivity;

public class MC1 extends UnityPlayerActivity {

    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData data) {
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + data.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("测试广告", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        int flag = getIntent().getFlags();
        // This flag means an existing task was brought forward, so this extra instance closes and
        // wake-up data is not read for it.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("测试广告", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance is checked for wake-up data just like the
        // first one.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after destroy, so the adapter field is null afterwards.
        wakeUpAdapter = null;
    }
}
