package com.helper;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Umeng push set-up: pre-initialisation, full initialisation with registration, and the main
 * process check.
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    public static final String APP_KEY = "YOUR_UMENG_APPKEY";

    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * Pre-initialises Umeng with the app key and the channel; it collects nothing yet.
     */
    public static void preInit(Context context, String channel) {
        UMConfigure.preInit(context, APP_KEY, channel);
    }

    /**
     * Initialises Umeng for push on a phone and registers the device with the push service.
     */
    public static void init(Context context, String channel) {
        // Uses the same APP_KEY as preInit, with MESSAGE_SECRET added for push; the device type is
        // fixed to phone.
        UMConfigure.init(context, APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        // The result comes only through this callback. The device token is logged and not stored,
        // so no other code here can read it.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "register failure: " + errCode + " " + errDesc);
            }
        });
    }

    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }
}
