// Stand-in for XXPermissions 18 (com.hjq.permissions.OnPermissionInterceptor).
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Hooks around a permission request. The defaults start the request through PermissionFragment
 * and hand results straight on to the callback.
 */
public interface OnPermissionInterceptor {

    /** Starts the request for allPermissions. */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    /** grantedPermissions are granted; allGranted when they are all of allPermissions. */
    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                          List<String> grantedPermissions, boolean allGranted,
                                          OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, allGranted);
        }
    }

    /** deniedPermissions were refused; doNotAskAgain when one of them can no longer be asked. */
    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> deniedPermissions, boolean doNotAskAgain,
                                         OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
    }

    /** The request is over; skipRequest when nothing had to be asked (all already granted). */
    default void finishPermissionRequest(Activity activity, List<String> allPermissions,
                                         boolean skipRequest, OnPermissionCallback callback) {
    }
}
