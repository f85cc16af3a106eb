/*
 * Gives the permission screens their string ids under names that say where each text is used,
 * while app.res2.StringIds names the same resources after the resources themselves. That class
 * also has permission_of_prefix, which has no field here.
 */
package app;

import yud.aksf.fhzhaoz.R;

/** String resources of the permission requests (app.permission.ui), the same set as app.res2.StringIds. */
public final class StringIds {
    public static final int appName = R.string.app_name;
    public static final int backgroundLabelDefault = R.string.permission_settings_label;
    public static final int backgroundLocationMessage = R.string.permission_background_location_rationale;
    public static final int backgroundLocationToast = R.string.permission_background_location_denied;
    public static final int bodySensorsMessage = R.string.permission_background_sensors_rationale;
    public static final int bodySensorsToast = R.string.permission_background_sensors_denied;
    /**
     * The cancel button reads the deny string and the confirm button reads the continue string.
     */
    public static final int cancel = R.string.permission_deny;
    public static final int confirm = R.string.permission_continue;
    /**
     * Two denied texts: one for when the denied permissions have names to list, one for when they
     * have none.
     */
    public static final int deniedWithLabels = R.string.permission_denied;
    public static final int deniedWithoutLabels = R.string.permission_required;
    public static final int dialogTitle = R.string.permission_tip_title;
    public static final int mediaLocationMessage = R.string.permission_media_location_denied;
    public static final int noPermissionsMessage = R.string.permission_settings_required;
    public static final int permissionDialogTitle = R.string.permission_alert_title;
    public static final int rationaleDialogMessage = R.string.permission_settings_rationale;
    public static final int rationaleFormat = R.string.permission_rationale;
    public static final int settingsPopupMessage = R.string.permission_denied_settings;
    public static final int unknownPermissions = R.string.permission_name_tip;
}
