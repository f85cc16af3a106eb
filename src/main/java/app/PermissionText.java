/*
 * Maps each permission prompt name to its string resource, one int constant per permission. Field
 * names drop the permission_text_ prefix of the resource names, so a string renamed in the
 * resource table must be renamed here too or the build breaks. The values are R ids, not text;
 * turning one into words takes a Context lookup.
 */
package app;

import yud.aksf.fhzhaoz.R;

/** Permission names shown in the permission prompts (app.common.PermissionUtils). */
public final class PermissionText {
    /**
     * Activity recognition has two separate strings, a current one and a legacy one, each with its
     * own field.
     */
    public static final int activityRecognition = R.string.permission_text_activity_recognition;
    public static final int activityRecognitionLegacy = R.string.permission_text_activity_recognition_legacy;
    /**
     * Background location has a string of its own, apart from location below.
     */
    public static final int backgroundLocation = R.string.permission_text_background_location;
    public static final int calendar = R.string.permission_text_calendar;
    public static final int callLog = R.string.permission_text_call_log;
    public static final int camera = R.string.permission_text_camera;
    public static final int commonPermission = R.string.permission_text_common;
    public static final int contacts = R.string.permission_text_contacts;
    public static final int exactAlarm = R.string.permission_text_exact_alarm;
    public static final int ignoreBatteryOptimizations = R.string.permission_text_ignore_battery_optimizations;
    public static final int installedApps = R.string.permission_text_installed_apps;
    public static final int installPackages = R.string.permission_text_install_packages;
    public static final int location = R.string.permission_text_location;
    public static final int mediaLocation = R.string.permission_text_media_location;
    /**
     * Notification, notification listener and notification policy are three separate strings.
     */
    public static final int notification = R.string.permission_text_notification;
    public static final int notificationListener = R.string.permission_text_notification_listener;
    public static final int notificationPolicy = R.string.permission_text_notification_policy;
    public static final int phone = R.string.permission_text_phone;
    public static final int pictureInPicture = R.string.permission_text_picture_in_picture;
    public static final int recordAudio = R.string.permission_text_record_audio;
    public static final int sms = R.string.permission_text_sms;
    public static final int storage = R.string.permission_text_storage;
    public static final int systemAlertWindow = R.string.permission_text_system_alert_window;
    public static final int usageStats = R.string.permission_text_usage_stats;
    public static final int vpn = R.string.permission_text_vpn;
    public static final int writeSettings = R.string.permission_text_write_settings;
}
