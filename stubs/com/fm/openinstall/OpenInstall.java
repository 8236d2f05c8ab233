// Stand-in for the OpenInstall SDK (not served by any registry). Install data come from the APK's
// channel payload, read through the project's own io.openinstall.h_2; wake-up data from the link
// that started the app. Both carry the query parameters channelCode and bindData.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import io.openinstall.h_2;

import java.nio.charset.StandardCharsets;

public final class OpenInstall {

    private static Context context;

    private OpenInstall() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Answers later, on the main thread, with the APK's channel payload, or with empty data
     * where the APK has none.
     */
    public static void getInstall(final AppInstallAdapter adapter) {
        String payload = h_2.a(context).a();
        final AppData data;
        if (payload == null || payload.isEmpty()) {
            data = new AppData("", "");
        } else {
            String query = new String(Base64.decode(payload, Base64.NO_WRAP | Base64.URL_SAFE),
                    StandardCharsets.UTF_8);
            data = appData(new Uri.Builder().encodedQuery(query).build());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(data);
            }
        });
    }

    /**
     * Answers with the link's data; an intent with no link gets no answer.
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri link = intent.getData();
        if (link != null) {
            adapter.onWakeUp(appData(link));
        }
    }

    private static AppData appData(Uri uri) {
        return new AppData(uri.getQueryParameter("channelCode"), uri.getQueryParameter("bindData"));
    }
}
