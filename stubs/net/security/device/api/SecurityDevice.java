// Stand-in for Aliyun's security device SDK (not served by any registry): after init, each
// session is a fresh token made from the app key; before it, an error code and no session.
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

public final class SecurityDevice {

    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_NOT_INITIALIZED = 10001;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private String appKey;

    private SecurityDevice() {
    }

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appKey, SecurityInitListener listener) {
        this.appKey = appKey;
        if (listener != null) {
            listener.onInitFinish(CODE_SUCCESS);
        }
    }

    public synchronized SecuritySession getSession() {
        if (appKey == null) {
            return new SecuritySession(CODE_NOT_INITIALIZED, null);
        }
        return new SecuritySession(CODE_SUCCESS, appKey + "." + UUID.randomUUID());
    }
}
