// Stand-in for XXPermissions 18 (com.hjq.permissions.OnPermissionCallback).
package com.hjq.permissions;

import java.util.List;

/** Result of a permission request. */
public interface OnPermissionCallback {

    /** Some or all permissions are granted; allGranted tells whether every requested one is. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some permissions were denied; doNotAskAgain when at least one may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
