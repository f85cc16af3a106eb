// Stand-in for XXPermissions 18 (com.hjq.permissions.XXPermissions): only what this project calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Permission checks over the context's real permission state (ContextCompat.checkSelfPermission,
 * plus the system switches of the special permissions), and a request builder:
 * with(context).permission(...).interceptor(...).request(callback).
 */
public final class XXPermissions {

    /** Request code used when opening a settings page. */
    public static final int REQUEST_CODE = 1025;

    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    private static final List<String> SPECIAL = Arrays.asList(
            MANAGE_EXTERNAL_STORAGE,
            SYSTEM_ALERT_WINDOW,
            WRITE_SETTINGS,
            REQUEST_INSTALL_PACKAGES,
            "android.permission.ACCESS_NOTIFICATION_POLICY",
            "android.permission.PACKAGE_USAGE_STATS",
            "android.permission.SCHEDULE_EXACT_ALARM",
            "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",
            "android.permission.BIND_VPN_SERVICE",
            "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
            "android.permission.NOTIFICATION_SERVICE",
            "android.permission.PICTURE_IN_PICTURE");

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    /** Starts a request builder for the given context (an Activity, or a context wrapping one). */
    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Adds permissions to request (duplicates are ignored). */
    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null && !this.permissions.contains(p)) {
                    this.permissions.add(p);
                }
            }
        }
        return this;
    }

    /** Sets the hooks used around this request. */
    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Requests the permissions. When all are already granted the interceptor reports them granted
     * at once; otherwise the interceptor launches the request (by default through
     * PermissionFragment), which asks for the missing ones.
     */
    public void request(OnPermissionCallback callback) {
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("No permission was given to request");
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("The context given to with() is not an Activity");
        }
        if (activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        OnPermissionInterceptor hooks = interceptor != null ? interceptor
                : new OnPermissionInterceptor() {
                };
        List<String> all = new ArrayList<>(permissions);
        if (isGranted(activity, all)) {
            hooks.grantedPermissionRequest(activity, all, all, true, callback);
            hooks.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        hooks.launchPermissionRequest(activity, all, callback);
    }

    // ---- static checks ----

    /** Whether every given permission is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, permissions == null ? Collections.<String>emptyList()
                : Arrays.asList(permissions));
    }

    /** Whether every given permission is granted. */
    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (checkSelf(context, permission)) {
            return true;
        }
        int sdk = Build.VERSION.SDK_INT;
        switch (permission) {
            case MANAGE_EXTERNAL_STORAGE:
                if (sdk >= Build.VERSION_CODES.R) {
                    return isExternalStorageManager();
                }
                return checkSelf(context, READ_EXTERNAL_STORAGE)
                        && checkSelf(context, WRITE_EXTERNAL_STORAGE);
            case SYSTEM_ALERT_WINDOW:
                return sdk < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            case WRITE_SETTINGS:
                return sdk < Build.VERSION_CODES.M || Settings.System.canWrite(context);
            case REQUEST_INSTALL_PACKAGES:
                return sdk < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
            // Any other permission is judged by checkSelfPermission alone in this stub;
            // XXPermissions also maps newer permissions on older Android and asks system services
            // about its other special permissions.
            default:
                return false;
        }
    }

    private static boolean checkSelf(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isExternalStorageManager() {
        try {
            Object result = Environment.class.getMethod("isExternalStorageManager").invoke(null);
            return Boolean.TRUE.equals(result);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The given permissions that are not granted, in their order. */
    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Whether the permission is granted through a system settings page, not the request dialog. */
    public static boolean isSpecial(String permission) {
        return SPECIAL.contains(permission);
    }

    /**
     * Opens the app's settings page (request code REQUEST_CODE); on return the callback hears
     * onGranted() when every given permission is now granted, otherwise onDenied().
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions,
                                               OnPermissionPageCallback callback) {
        PermissionFragment.launchPage(activity, permissions, callback);
    }

    // ---- helpers for PermissionFragment ----

    /** Whether the permission must be granted on a settings page on this Android version. */
    static boolean needsSettingsPage(String permission) {
        return isSpecial(permission)
                && !(MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
    }

    /** The settings page where the permission is switched on. */
    static Intent settingsIntent(Context context, String permission) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        if (permission != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permission) {
                case MANAGE_EXTERNAL_STORAGE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        return new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", pkg);
                    }
                    break;
                case SYSTEM_ALERT_WINDOW:
                    return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pkg);
                case WRITE_SETTINGS:
                    return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, pkg);
                case REQUEST_INSTALL_PACKAGES:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, pkg);
                    }
                    break;
                default:
                    break;
            }
        }
        return appDetailsIntent(context);
    }

    static Intent appDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * Whether a denied permission can no longer be asked for through the dialog (the system gives
     * no rationale for it any more).
     */
    static boolean isDoNotAskAgain(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isSpecial(permission) && needsSettingsPage(permission)) {
            return false;
        }
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return isDoNotAskAgain(activity, READ_EXTERNAL_STORAGE)
                    || isDoNotAskAgain(activity, WRITE_EXTERNAL_STORAGE);
        }
        return !checkSelf(activity, permission)
                && !activity.shouldShowRequestPermissionRationale(permission);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }
}
