package com.cydevan.ed;

import android.content.Intent;
import android.net.Uri;

import com.yx.push2.MC1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does: Robolectric creates MyApplication from the manifest, then MC1
 * is launched through the launcher intent, with the link given as -Dlink as its data. The README
 * names the command; the normal test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Lets start-up work that MyApplication posted run before the activity is built.
        ShadowLooper.idleMainLooper();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cydevan.ed");
        // Without -Dlink the launch carries no data, so the OpenInstall stub gives MC1 no wake-up.
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            launch.setData(Uri.parse(link));
        }
        Robolectric.buildActivity(MC1.class, launch).setup();
        // Runs callbacks posted during start-up so their logs appear before the run ends.
        ShadowLooper.idleMainLooper();
    }
}
