// Stand-in for HumeSDK (not served by any registry): the channel is the APK's zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class HumeSDK {

    private HumeSDK() {
    }

    /**
     * The channel that the APK carries as its zip comment, or "" when there is none.
     */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    public static String getVersion() {
        return "stub-1.0";
    }
}
