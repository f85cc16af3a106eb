// Stand-in for XXPermissions 18 (com.hjq.permissions.OnPermissionPageCallback).
package com.hjq.permissions;

/** Told, on return from the settings page, whether the permissions are now granted. */
public interface OnPermissionPageCallback {

    /** Every permission is granted on return. */
    void onGranted();

    /** At least one permission is still not granted on return. */
    default void onDenied() {
    }
}
