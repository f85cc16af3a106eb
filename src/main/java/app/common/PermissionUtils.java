/*
 * Static helpers that pick the storage or media permissions this device needs, check them, request
 * them through XXPermissions, and turn permission strings into user-facing text.
 * requestPermissionsIfNeeded calls back at once when everything is granted, and otherwise calls
 * requestPermissions. That method reads a "permissions" preference store. If a permission was
 * recorded as denied and is still not granted, the request goes out without a custom interceptor.
 * Otherwise PermissionRequester intercepts the request, and the first denial is recorded.
 * getPermissionDescriptions and joinNames build the names that PermissionRequester and
 * PermissionMessageBuilder show.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.PermissionText;
import app.res2.StringIds;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * Fills permissionRationale with the app name, the joined descriptions and the label. On API
     * 33 and above, with a manufacturer other than HUAWEI or HONOR, none of the three READ_MEDIA
     * permissions has a case in getPermissionDescriptions. The list is then empty, and joinNames
     * uses the commonPermission text.
     */
    public static String buildRationaleMessage(Activity activity, String permissionLabel, List<String>
            deniedPermissionList) {
        CharSequence applicationLabel = activity.getText(StringIds.appName);
        List<String> permissionList = PermissionUtils.getPermissionDescriptions(activity, deniedPermissionList);
        return activity.getString(StringIds.permissionRationale, applicationLabel, PermissionUtils.joinNames(activity, permissionList), permissionLabel);
    }


    /**
     * The order matters. HUAWEI or HONOR devices on API 30 and above get MANAGE_EXTERNAL_STORAGE
     * even on API 33 and above. Other devices get the READ_MEDIA permissions on API 33 and above,
     * and WRITE_EXTERNAL_STORAGE on API 23 to 32. Below API 23 the array is empty.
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
        // With nothing required, as below API 23, the permissions count as held.
        if (permissions == null || 0 == permissions.length) {
            return true;
        } else {
            for (String permission : permissions) {
                // Returns false at the first permission that is not granted.
                if (!XXPermissions.isGranted(activity, permission)) {
                    return false;
                }
            }

            return true;
        }
    }

    private static boolean isHuaweiDevice() {
        String manufacturer = Build.MANUFACTURER;
        // Matched case-insensitively, so "Huawei" and "honor" also count.
        return manufacturer != null && (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase
                ("HONOR"));
    }

    /**
     * Returns null when one of the permissions was denied before and is still not granted.
     */
    private static PreferenceHelper createPermissionRequest(Activity activity, String... permissionArray) {
        // Each key is a permission string. Its value becomes true once requestPermissions has
        // recorded a denial for it.
        PreferenceHelper preferences = new PreferenceHelper(activity, "permissions");
        // A null or empty array skips the check and always returns the store.
        if (permissionArray != null && permissionArray.length > 0) {
            for (String permission : permissionArray) {
                if (preferences.getBoolean(permission, false) && !XXPermissions.isGranted(activity, permission)) {
                    return null;
                }
            }

        }
        return preferences;
    }

    public static void requestPermissions(final Activity activity, String permissionLabel, final
    PermissionCallback callback, String... permissionArray) {
        // The null path requests again without a custom interceptor, and it ignores any denial.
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
                    // havePermission runs only when every requested permission is granted. A
                    // partial grant does nothing.
                    if (grantAllPermissions && callback != null) {
                        callback.havePermission();
                    }

                }
            });
        } else {
            XXPermissions permissions = XXPermissions.with(activity);
            permissions.permission(permissionArray);
            // The rationale names all the requested permissions, not only the denied ones.
            permissions.interceptor(new PermissionRequester(buildRationaleMessage(activity, permissionLabel, Arrays
                    .asList(permissionArray)), permissionLabel));
            permissions.request(new OnPermissionCallback() {
                // This flag belongs to this callback instance, so only its first onDenied call
                // writes to the store. The next requestPermissions call for those permissions
                // takes the null path while they stay ungranted.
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
                            preferences.putBoolean(permission, true);
                        }

                    }
                }
            });
        }

    }

    public static void requestPermissionsIfNeeded(Activity activity, String permissionLabel, PermissionCallback
            callback) {
        // When everything is already held, the callback runs synchronously and no request is made.
        if (hasPermissions(activity)) {
            if (callback != null) {
                callback.havePermission();
            }

        } else {
            String[] permissions = getRequiredPermissions();
            if (permissions != null && permissions.length != 0) {
                requestPermissions(activity, permissionLabel, callback, permissions);
            } else if (callback != null) {
                callback.havePermission();
            }

        }
    }


    // Permission name strings turned into user-facing text for the prompts; the descriptions
    // come from PermissionText resources through the given context.

    /**
     * 将获取 对应权限的提示 弹窗显示的文本
     */
    public static String joinNames(Context context, List<String> list) {
        // A null or empty list yields the commonPermission text instead of an empty string.
        if (list == null || list.isEmpty()) {
            return context.getString(PermissionText.commonPermission);
        } else {
            StringBuilder builder = new StringBuilder();
            for (String item : list) {
                // Items are separated by "、" with no leading separator. For example, ["A", "B",
                // "C"] becomes "A、B、C".
                if (builder.length() != 0) {
                    builder.append("、");
                }
                builder.append(item);
            }
            return builder.toString();
        }
    }

    /**
     * 将list<Permission>解析为list<String> ， "Permission.CAMERA" ---> "权限名称(描述)"
     */
    public static List<String> getPermissionDescriptions(Context context, List<String> list) {
        int sdk = Build.VERSION.SDK_INT;
        List<String> result = new ArrayList<>();
        // A null context or a null list yields an empty list. The elements themselves must not be
        // null, because a switch on a null String throws NullPointerException.
        if (context == null) {
            return result;
        }
        if (list == null) {
            return result;
        }
        for (String permission : list) {
            String description = null;
            switch (permission) {
                case Manifest.permission.CALL_PHONE://拨打电话
                case Manifest.permission.READ_PHONE_STATE://获取手机信息
                case Manifest.permission.ANSWER_PHONE_CALLS:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.BLUETOOTH_CONNECT:
                case Manifest.permission.BLUETOOTH_SCAN:
                case Manifest.permission.BLUETOOTH_ADVERTISE:
                case Manifest.permission.ADD_VOICEMAIL:
                    description = context.getString(PermissionText.phone);
                    break;
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                    // On API 29 and above, call-log permissions get their own text. Below that
                    // they share the phone text.
                    description = context.getString(sdk >= Build.VERSION_CODES.Q ? PermissionText.callLog : PermissionText.phone);
                    break;
                case Manifest.permission.READ_PHONE_NUMBERS:
                    description = context.getString(PermissionText.phone);
                    break;
                case Manifest.permission.CAMERA://相机
                    description = context.getString(PermissionText.camera);
                    break;
                case Manifest.permission.SCHEDULE_EXACT_ALARM://设置闹钟和提醒权限
                    description = context.getString(PermissionText.exactAlarm);
                    break;
                case Manifest.permission.REQUEST_INSTALL_PACKAGES://安装应用程序
                    description = context.getString(PermissionText.installPackages);
                    break;
                case Manifest.permission.ACTIVITY_RECOGNITION:
                    // API 30 and above uses the activityRecognition text; earlier versions use the
                    // legacy text.
                    description = context.getString(sdk >= Build.VERSION_CODES.R ? PermissionText.activityRecognition : PermissionText.activityRecognitionLegacy);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE://存储权限
                case Manifest.permission.READ_EXTERNAL_STORAGE://存储权限
                case Manifest.permission.MANAGE_EXTERNAL_STORAGE://存储权限
                    description = context.getString(PermissionText.storage);
                    break;
                // For example, on API 30 with [ACCESS_BACKGROUND_LOCATION] alone, the result is
                // backgroundLocation. With [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION],
                // both map to location, and the second is dropped as a duplicate.
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_BACKGROUND_LOCATION://后台定位
                    //Android 10 及以上且未申请前台定位时，使用后台定位的描述
                    description = context.getString(sdk >= Build.VERSION_CODES.Q && (!list.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !list.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) ?
                            PermissionText.backgroundLocation :
                            PermissionText.location);
                    break;
                case Manifest.permission.RECORD_AUDIO://录音权限
                    description = context.getString(PermissionText.recordAudio);
                    break;
                case Manifest.permission.SEND_SMS://发短信
                case Manifest.permission.RECEIVE_SMS://短信接收
                case Manifest.permission.READ_SMS://短信读取
                case Manifest.permission.RECEIVE_MMS://彩信接收
                case Manifest.permission.RECEIVE_WAP_PUSH:
                    description = context.getString(PermissionText.sms);
                    break;
                case Manifest.permission.READ_CONTACTS://读取联系人
                case Manifest.permission.WRITE_CONTACTS://写入联系人
                case Manifest.permission.GET_ACCOUNTS:
                    description = context.getString(PermissionText.contacts);
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    description = context.getString(PermissionText.writeSettings);
                    break;
                case Manifest.permission.PACKAGE_USAGE_STATS:
                    description = context.getString(PermissionText.usageStats);
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    description = context.getString(PermissionText.pictureInPicture);
                    break;
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    description = context.getString(PermissionText.calendar);
                    break;
                case Manifest.permission.SYSTEM_ALERT_WINDOW://悬浮窗
                    description = context.getString(PermissionText.systemAlertWindow);
                    break;
                case Manifest.permission.ACCESS_MEDIA_LOCATION:
                    // Below API 29 no description is produced, so this permission adds nothing to
                    // the result.
                    if (sdk >= Build.VERSION_CODES.Q) {
                        description = context.getString(PermissionText.mediaLocation);
                    }
                    break;
                case Manifest.permission.BIND_VPN_SERVICE://VPN
                    description = context.getString(PermissionText.vpn);
                    break;
                case Manifest.permission.ACCESS_NOTIFICATION_POLICY://通知类
                    description = context.getString(PermissionText.notificationPolicy);
                    break;
                case Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE: //通知监听
                    description = context.getString(PermissionText.notificationListener);
                    break;
                case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS: //电池优化
                    description = context.getString(PermissionText.ignoreBatteryOptimizations);
                    break;
                case "android.permission.NOTIFICATION_SERVICE"://通知
                    description = context.getString(PermissionText.notification);
                    break;
                case "com.android.permission.GET_INSTALLED_APPS"://获取应用列表权限
                    description = context.getString(PermissionText.installedApps);
                    break;
                // Permissions without a case, such as the READ_MEDIA ones, add nothing.
                default:
                    break;
            }
            // Duplicates are dropped and first-seen order is kept. CALL_PHONE plus
            // READ_PHONE_STATE yields a single phone entry.
            if (description != null && !result.contains(description)) {
                result.add(description);
            }
        }

        return result;
    }


    /**
     * Called when the needed permissions are held, either at once or after a full grant.
     */
    public interface PermissionCallback {
        void havePermission();
    }
}
