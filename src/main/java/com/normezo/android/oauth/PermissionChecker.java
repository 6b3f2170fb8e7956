package com.normezo.android.oauth;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    /**
     * Stops at the first permission where the helper returns true, which per its comment means
     * granted. An empty list returns false.
     */
    public static boolean hasAnyPermission(Context context, String... permissions) {
        boolean hasPermission = false;

        for (String perm : permissions) {
            hasPermission = hasPermission(context, perm);

            if (hasPermission) {
                break;
            }
        }

        return hasPermission;
    }

    // true when the permission is granted to this process
    private static boolean hasPermission(Context context, String permission) {
        // A null entry throws instead of being skipped.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        return context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

}
