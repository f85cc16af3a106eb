/*
 * Names each permission string after its resource, with the fields in alphabetical order.
 * app.StringIds points at the same resources under role names, so a change to a resource touches
 * both classes.
 */
package app.res2;

import yud.aksf.fhzhaoz.R;

/** String resources of the permission requests (and others), pointing at the one resource table. */
public final class StringIds {
    public static final int alertTitle = R.string.permission_alert_title;
    public static final int appName = R.string.app_name;
    public static final int backgroundLocationDenied = R.string.permission_background_location_denied;
    public static final int backgroundLocationRationale = R.string.permission_background_location_rationale;
    public static final int backgroundSensorsDenied = R.string.permission_background_sensors_denied;
    public static final int backgroundSensorsRationale = R.string.permission_background_sensors_rationale;
    /**
     * continueToRequest and deny are the strings that app.StringIds calls confirm and cancel.
     */
    public static final int continueToRequest = R.string.permission_continue;
    public static final int deny = R.string.permission_deny;
    public static final int mediaLocationDenied = R.string.permission_media_location_denied;
    /**
     * The one string here without a field in app.StringIds.
     */
    public static final int ofPermissionPrefix = R.string.permission_of_prefix;
    public static final int permissionDenied = R.string.permission_denied;
    public static final int permissionDeniedSettings = R.string.permission_denied_settings;
    public static final int permissionNameTip = R.string.permission_name_tip;
    /**
     * permissionRationale is app.StringIds.rationaleFormat, and settingsRationale below is its
     * rationaleDialogMessage.
     */
    public static final int permissionRationale = R.string.permission_rationale;
    public static final int permissionRequired = R.string.permission_required;
    public static final int permissionTipTitle = R.string.permission_tip_title;
    public static final int settingsLabel = R.string.permission_settings_label;
    public static final int settingsRationale = R.string.permission_settings_rationale;
    public static final int settingsRequired = R.string.permission_settings_required;
}
