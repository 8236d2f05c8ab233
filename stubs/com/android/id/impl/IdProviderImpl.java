// Stand-in for the phone maker's identifier service, a device class that the Umeng SDK reads by
// reflection on a Xiaomi-brand device: it gives this device's ids, made from the device's
// fingerprint and Android id.
package com.android.id.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IdProviderImpl {

    public String getUDID(Context context) {
        return id(context, "UDID");
    }

    public String getOAID(Context context) {
        return id(context, "OAID");
    }

    private static String id(Context context, String kind) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String seed = kind + ":" + Build.FINGERPRINT + ":" + androidId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
