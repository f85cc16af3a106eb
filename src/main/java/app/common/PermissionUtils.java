package app.common;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import app.res2.StringIds;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Arrays;
import java.util.List;

/**
 * Storage permission helpers: pick the permissions for the running OS version, check them, and
 * request them with rationale handling.
 */
public class PermissionUtils {

    public static String buildRationaleMessage(Activity activity, String permissionLabel, List<String>
            deniedPermissionList) {
        CharSequence applicationLabel = activity.getText(StringIds.appName);
        List<String> permissionList = PermissionUtils2.getPermissionDescriptions(activity, deniedPermissionList);
        return activity.getString(StringIds.permissionRationale, applicationLabel, PermissionUtils2.joinNames(activity, permissionList), permissionLabel);
    }


    /**
     * Order matters. The manufacturer check runs first, so those devices on Android 11+ ask for
     * all-files access instead of the media permissions. Below Android 6 the array is empty.
     */
    private static String[] getRequiredPermissions() {
        int version = Build.VERSION.SDK_INT;

        if (isHuaweiDevice() && version >= Build.VERSION_CODES.R) {
            return new String[]{
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
        } else if (version >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else if (version >= Build.VERSION_CODES.M) {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            return new String[]{
            };
        }
    }

    public static boolean hasPermissions(Activity activity) {
        String[] permissions = getRequiredPermissions();
        // An empty array means there is nothing to request, so it counts as granted.
        if (permissions == null || 0 == permissions.length) {
            return true;
        } else {
            for (String permission : permissions) {
                // One failing permission is enough to return false.
                if (!XXPermissions.isGranted(activity, permission)) {
                    return false;
                }
            }

            return true;
        }
    }

    private static boolean isHuaweiDevice() {
        String manufacturer = Build.MANUFACTURER;
        // MANUFACTURER may be null. Both brand names are compared ignoring case.
        return manufacturer != null && (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase
                ("HONOR"));
    }

    /**
     * Returns null when one of the permissions was denied before and is still not granted.
     */
    private static PreferenceHelper createPermissionRequest(Activity activity, String... permissionArray) {
        // The preference file holds one boolean per permission, set in onDenied below after a
        // denial.
        PreferenceHelper preferences = new PreferenceHelper(activity, "permissions");
        if (permissionArray != null && permissionArray.length > 0) {
            for (String permission : permissionArray) {
                if (preferences.getBoolean2(permission, false) && !XXPermissions.isGranted(activity, permission)) {
                    return null;
                }
            }

        }
        return preferences;
    }

    public static void requestPermissions(final Activity activity, String permissionLabel, final
    PermissionCallback callback, String... permissionArray) {
        // A null result means a recorded denial is still in force. The request is repeated without
        // a PermissionRequester and nothing new is recorded. Otherwise the requester is attached
        // and denials are stored.
        PreferenceHelper preferences = createPermissionRequest(activity, permissionArray);
        if (preferences == null) {
            XXPermissions permissions = XXPermissions.with(activity);
            permissions.permission(permissionArray);
            permissions.request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean quickDeny) {
                }

                @Override
                public void onGranted(List<String> permissions, boolean grantAllPermissions) {
                    // The callback runs only when every permission was granted; partial grants are
                    // ignored.
                    if (grantAllPermissions && callback != null) {
                        callback.havePermission();
                    }

                }
            });
        } else {
            XXPermissions permissions = XXPermissions.with(activity);
            permissions.permission(permissionArray);
            permissions.interceptor(new PermissionRequester(buildRationaleMessage(activity, permissionLabel, Arrays
                    .asList(permissionArray)), permissionLabel));
            permissions.request(new OnPermissionCallback() {
                // Denied permissions are recorded only on the first onDenied call for this
                // request.
                boolean requested = false;

                @Override
                public void onGranted(List<String> permissions, boolean grantAllPermissions) {
                    if (grantAllPermissions && callback != null) {
                        callback.havePermission();
                    }

                }

                @Override
                public void onDenied(List<String> permissions, boolean quickDeny) {
                    if (!this.requested) {
                        this.requested = true;
                        for (String permission : permissions) {
                            preferences.putBoolean2(permission, true);
                        }

                    }
                }
            });
        }

    }

    public static void requestPermissionsIfNeeded(Activity activity, String permissionLabel, PermissionCallback
            callback) {
        if (hasPermissions(activity)) {
            if (callback != null) {
                callback.havePermission();
            }

        } else {
            String[] permissions = getRequiredPermissions();
            // An empty list means there is nothing to ask for, so the callback runs directly.
            if (permissions != null && permissions.length != 0) {
                requestPermissions(activity, permissionLabel, callback, permissions);
            } else if (callback != null) {
                callback.havePermission();
            }

        }
    }


    public interface PermissionCallback {
        void havePermission();
    }
}
