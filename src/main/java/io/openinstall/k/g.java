package io.openinstall.k;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks.
 */
public class g {

    private g() {
    }

    /**
     * Whether the app may read the phone's identity, that is whether READ_PHONE_STATE is granted.
     */
    public static boolean a(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
