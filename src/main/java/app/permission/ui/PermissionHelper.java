/*
 * Checks and requests the storage or media permissions this device needs, and reports success
 * through PermissionCallback.havePermission. The needed set is chosen from the API level and the
 * manufacturer; when anything is missing, requestPermissions builds an XXPermissions request. A
 * preference store named permissions marks denied permissions as true. While a marked permission
 * is still missing, later requests skip the PermissionRequestHandler interceptor; otherwise the
 * interceptor shows the rationale and the store records the next denial.
 */
package app.permission.ui;

import android.app.Activity;
import android.os.Build;

import app.StringIds;
import app.common.PermissionUtils;
import app.common.PreferenceHelper;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * Calls havePermission at once when everything is already granted, so callers use one entry
     * point whether or not a prompt is needed.
     */
    public static void requestPermissionsIfNeeded(Activity activity, String message, final PermissionCallback listener) {
        if (isAllPermissionsGranted(activity)) {
            if (listener != null) {
                listener.havePermission();
                return;
            }
            return;
        }
        String[] required = getRequiredPermissions();
        if (required == null || required.length == 0) {
            if (listener != null) {
                listener.havePermission();
                return;
            }
            return;
        }
        requestPermissions(activity, message, listener, required);
    }

    public static boolean isAllPermissionsGranted(Activity activity) {
        String[] required = getRequiredPermissions();
        if (required != null && required.length != 0) {
            for (String permission : required) {
                if (!XXPermissions.isGranted(activity, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks run in order and the first match wins: Huawei or Honor on API 30 or higher gets only
     * MANAGE_EXTERNAL_STORAGE, other devices on API 33 or higher get the three media read
     * permissions, API 23 to 32 gets WRITE_EXTERNAL_STORAGE, and lower levels get an empty array,
     * which isAllPermissionsGranted treats as all granted.
     */
    private static String[] getRequiredPermissions() {
        int apiLevel = Build.VERSION.SDK_INT;
        if (isHuaweiOrHonor() && apiLevel >= Build.VERSION_CODES.R) {
            return new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
        }
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        }
        if (apiLevel >= Build.VERSION_CODES.M) {
            return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        return new String[0];
    }

    private static boolean isHuaweiOrHonor() {
        String manufacturer = Build.MANUFACTURER;
        // The comparison ignores case, so HUAWEI, Huawei and honor all match; a null manufacturer
        // gives false.
        return manufacturer != null && (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR"));
    }

    public static void requestPermissions(Activity activity, String message, PermissionCallback listener, String... permissions) {
        final PreferenceHelper store = prepareRequestRecord(activity, permissions);
        if (store == null) {
            // A permission was denied before and is still missing: request without the rationale interceptor
            XXPermissions request = XXPermissions.with(activity);
            request.permission(permissions);
            request.request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                }

                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    // havePermission fires only when allGranted is true; otherwise nothing is
                    // reported.
                    if (allGranted && listener != null) {
                        listener.havePermission();
                    }
                }
            });
            return;
        }
        // A one-element array serves as a mutable flag that the anonymous callback can change,
        // because captured locals must be effectively final.
        final boolean[] recorded = new boolean[1];
        XXPermissions request = XXPermissions.with(activity);
        request.permission(permissions);
        // The interceptor receives the formatted rationale text as its dialog message, and the
        // caller's raw message as the purpose used in its later dialogs.
        request.interceptor(new PermissionRequestHandler(buildRationaleMessage(activity, message, Arrays.asList(permissions)), message));
        request.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted && listener != null) {
                    listener.havePermission();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // Remember the denied permissions only once per request
                if (!recorded[0]) {
                    recorded[0] = true;
                    for (String permission : permissions) {
                        store.putBoolean(permission, true);
                    }
                }
            }
        });
    }

    public static String buildRationaleMessage(Activity activity, String message, List<String> permissions) {
        // Fills the rationaleFormat string with the app name, the joined descriptions of the
        // requested permissions and the caller's message, in that order.
        return activity.getString(StringIds.rationaleFormat, activity.getText(StringIds.appName), PermissionUtils.joinNames(activity, PermissionUtils.getPermissionDescriptions(activity, permissions)), message);
    }

    /**
     * Returns null as soon as a permission is marked true in the store and is still not granted.
     * For example, a stored WRITE_EXTERNAL_STORAGE mark with that permission still missing yields
     * null. A null or empty permission list returns the store without any checks.
     */
    private static PreferenceHelper prepareRequestRecord(Activity activity, String... permissions) {
        PreferenceHelper store = new PreferenceHelper(activity, "permissions");
        if (permissions == null || permissions.length <= 0) {
            return store;
        }
        for (String permission : permissions) {
            if (store.getBoolean(permission, false) && !XXPermissions.isGranted(activity, permission)) {
                return null;
            }
        }
        return store;
    }

    public interface PermissionCallback {
        void havePermission();
    }

}
