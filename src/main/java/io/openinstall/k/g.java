package io.openinstall.k;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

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
        // Checked for this process's pid and uid. A denied or never-requested permission gives
        // false.
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
