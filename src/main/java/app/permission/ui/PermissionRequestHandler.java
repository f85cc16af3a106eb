/*
 * Acts as the XXPermissions interceptor that decides how a permission request is shown and how its
 * outcome is reported. launchPermissionRequest either starts the request at once and overlays a
 * tip popup at the top, or first asks in a non-cancelable AlertDialog. requestInProgress is set
 * there and cleared in finishPermissionRequest, which keeps a delayed popup from appearing after
 * the request ends. Grants are forwarded to the callback unchanged. Denials are forwarded too and
 * then answered with a toast, or, when they can no longer be asked for, with a MaterialDialog that
 * leads through BottomPopupWindow to the system permission page.
 */
package app.permission.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.StringIds;
import app.ThemeValues;
import app.common.PermissionMessageBuilder;
import app.common.PermissionUtils;
import app.common.TipPopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;

import java.util.List;

public class PermissionRequestHandler implements OnPermissionInterceptor {
    /**
     * The shared main-thread handler posts the delayed rationale popup so that the popup is shown
     * on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use and then reused with only its message replaced, so one handler does not
     * stack several tip popups.
     */
    private TipPopupWindow rationalePopup;
    /**
     * Comes from the constructor; when it is empty, launchPermissionRequest fills it from the
     * permissions that are still denied at launch.
     */
    private String dialogMessage;
    private String purpose;
    /**
     * True from launchPermissionRequest until finishPermissionRequest.
     */
    private boolean requestInProgress;

    public PermissionRequestHandler(String message, String purpose) {
        this.dialogMessage = message;
        this.purpose = purpose;
    }

    private void dismissRationalePopup() {
        PopupWindow popup = this.rationalePopup;
        if (popup == null) {
        } else if (popup.isShowing()) {
            this.rationalePopup.dismiss();
        }
    }

    /**
     * On API 30 and higher this asks the package manager for the system's label for the background
     * option; below that level, or when the label is empty, it falls back to the
     * backgroundLabelDefault string.
     */
    private String getBackgroundPermissionLabel(Context context) {
        String label = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            label = String.valueOf(context.getPackageManager().getBackgroundPermissionOptionLabel());
        }
        if (TextUtils.isEmpty(label)) {
            return context.getString(StringIds.backgroundLabelDefault);
        }
        return label;
    }

    private void showRationalePopupIfActive(Activity activity, ViewGroup decorView) {
        // isDestroyed exists only from API 17, so older levels check isFinishing alone.
        if (requestInProgress && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            showRationalePopup(activity, decorView, dialogMessage);
        }
    }

    private void onRationaleDialogPositive(Activity activity, List permissions, OnPermissionCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();

        // Passes this handler as the interceptor again, the same way the direct path in
        // launchPermissionRequest does.
        PermissionFragment.launch(activity, permissions, this, callback);
    }

    private void requestAfterRationale(Activity activity, List deniedPermissions, OnPermissionCallback callback, List allPermissions) {
        // Opens the settings page for the denied permissions. If the user returns with them
        // granted, every requested permission is reported as granted with allGranted true; if not,
        // nothing is reported.
        XXPermissions.startPermissionActivity(activity, deniedPermissions, new OnPermissionPageCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted(allPermissions, true);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void showSettingsPopup(Activity activity, String message, List deniedPermissions, OnPermissionCallback callback, List allPermissions, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        // Shows the bottom popup over the whole window after the dialog closes; only its confirm
        // button goes on to the settings page.
        BottomPopupWindow bottom = new BottomPopupWindow(activity, message, () -> requestAfterRationale(activity, deniedPermissions, callback, allPermissions));
        bottom.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * deniedPermissions holds the denied permissions from the caller and allPermissions holds all
     * requested ones. allPermissions is what onGranted later reports.
     */
    private void showRationaleDialog(Activity activity, List<String> allPermissions, List<String> deniedPermissions, OnPermissionCallback callback) {
        String settingsMessage;
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        // When PermissionUtils returns no descriptions, the noPermissionsMessage text is used as
        // both the dialog text and the settings popup text.
        List<String> availableDeniedPermissions = PermissionUtils.getPermissionDescriptions(activity, deniedPermissions);
        String popupMessage = null;
        if (availableDeniedPermissions.isEmpty()) {
            popupMessage = activity.getString(StringIds.noPermissionsMessage);
            settingsMessage = popupMessage;
        } else {
            // A single background location or background body sensors permission gets its own
            // message, which names the system's label for the background option.
            if (deniedPermissions.size() == 1) {
                String permission = deniedPermissions.get(0);
                if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)) {
                    popupMessage = activity.getString(StringIds.backgroundLocationMessage, getBackgroundPermissionLabel(activity));
                } else if ("android.permission.BODY_SENSORS_BACKGROUND".equals(permission)) {
                    popupMessage = activity.getString(StringIds.bodySensorsMessage, getBackgroundPermissionLabel(activity));
                }
            }
            // label is replaced by the joined descriptions only on the generic path; after one of
            // the two background messages, settingsMessage keeps the unknownPermissions text.
            String label = activity.getString(StringIds.unknownPermissions);
            if (TextUtils.isEmpty(popupMessage)) {
                label = PermissionUtils.joinNames(activity, availableDeniedPermissions);
                popupMessage = activity.getString(StringIds.rationaleDialogMessage, activity.getText(StringIds.appName), label, purpose);
            }
            settingsMessage = activity.getString(StringIds.settingsPopupMessage, label, activity.getText(StringIds.appName));
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(StringIds.dialogTitle);
        builder.content(popupMessage);
        builder.titleColorRes(ThemeValues.accentColor);
        builder.contentColorRes(ThemeValues.accentColor);
        builder.backgroundColorRes(ThemeValues.textColor);
        builder.contentLineSpacing(1.0F);
        builder.positiveText("\u53bb\u8bbe\u7f6e");
        builder.negativeText("\u53d6\u6d88");
        // Only the positive button has a handler, so cancelling reports nothing more to the
        // callback.
        builder.onPositive((dialog, action) -> showSettingsPopup(activity, settingsMessage, deniedPermissions, callback, allPermissions, dialog, action));
        builder
                .build().show();
    }

    private void showRationalePopup(Activity activity, ViewGroup decorView, String message) {
        TipPopupWindow rationalePopupWindow = this.rationalePopup;
        if (rationalePopupWindow == null) {
            this.rationalePopup = new TipPopupWindow(activity, message);
        } else {
            rationalePopupWindow.setMessage(message);
        }
        // Shown at the top of the decor view; finishPermissionRequest dismisses it.
        this.rationalePopup.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }

    /**
     * Protected so a subclass can supply different default dialog text; it is used only when the
     * constructor message is empty.
     */
    protected String getPermissionText(Context context, List<String> list) {
        return PermissionMessageBuilder.buildMessage(context, list);
    }


    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            // The callback hears every denial first, before any toast or dialog is chosen.
            callback.onDenied(deniedPermissions, never);

        }
        // never marks permissions the system will no longer prompt for. Apart from a lone
        // ACCESS_MEDIA_LOCATION, which only gets a toast, these lead to the rationale dialog and
        // from there to the settings page.
        if (never) {
            if (deniedPermissions.size() == 1 && "android.permission.ACCESS_MEDIA_LOCATION".equals(deniedPermissions.get(0))) {
                ToastHelper.getInstance().showToast(activity, activity.getString(StringIds.mediaLocationMessage));
                return;
            }
            showRationaleDialog(activity, allPermissions, deniedPermissions, callback);
            return;
        }
        // A lone background location or background body sensors denial gets a toast naming the
        // system's background option instead of the general denial toast.
        if (deniedPermissions.size() == 1) {
            String single = deniedPermissions.get(0);
            String backgroundLabel = getBackgroundPermissionLabel(activity);
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(single)) {
                ToastHelper.getInstance().showToast(activity, activity.getString(StringIds.backgroundLocationToast, backgroundLabel));
                return;
            } else if ("android.permission.BODY_SENSORS_BACKGROUND".equals(single)) {
                ToastHelper.getInstance().showToast(activity, activity.getString(StringIds.bodySensorsToast, backgroundLabel));
                return;
            }
        }
        List<String> availableDeniedPermissions = PermissionUtils.getPermissionDescriptions(activity, deniedPermissions);
        // Example: with two described permissions, their joined names fill deniedWithLabels; with
        // none, the fixed deniedWithoutLabels text is shown.
        String message = !availableDeniedPermissions.isEmpty() ? activity.getString(StringIds.deniedWithLabels, PermissionUtils.joinNames(activity, availableDeniedPermissions)) : activity.getString(StringIds.deniedWithoutLabels);
        ToastHelper.getInstance().showToast(activity, message);
    }


    @Override
    public void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest, OnPermissionCallback callback) {
        // Clearing the flag stops a delayed popup that is still pending from appearing after the
        // request ends.
        this.requestInProgress = false;
        dismissRationalePopup();
    }

    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> granted, boolean all, OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // Forwards the granted subset, and whether all were granted, unchanged.
        callback.onGranted(granted, all);
    }


    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // Used as a flag: 1 means request directly, and 0 means ask through the dialog first.
        int requestDirectly = 1;
        this.requestInProgress = true;
        // Example: for CAMERA and RECORD_AUDIO with only CAMERA granted, previouslyDenied is
        // [RECORD_AUDIO]; this list feeds the default dialog text and the report made on cancel.
        List previouslyDenied = XXPermissions.getDenied(activity, allPermissions);
        if (TextUtils.isEmpty(this.dialogMessage)) {
            this.dialogMessage = getPermissionText(activity, previouslyDenied);
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Any orientation other than portrait goes through the dialog.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            requestDirectly = 0;
        }
        for (String permission : allPermissions) {
            // The dialog is also used when a listed permission passes XXPermissions.isSpecial and is not granted.
            // MANAGE_EXTERNAL_STORAGE below API 30 is the exception.
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(activity, permission) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !TextUtils.equals("android.permission.MANAGE_EXTERNAL_STORAGE", permission))) {
                requestDirectly = 0;
                break;
            }
        }
        // In portrait without a pending special permission, request directly and show the rationale popup on top
        if (requestDirectly != 0) {
            PermissionFragment.launch(activity, allPermissions, this, callback);
            // After 300 ms the tip popup is shown only if the request is still running and the
            // activity is alive, so a request that finishes quickly shows no popup.
            mainHandler.postDelayed(() -> showRationalePopupIfActive(activity, decorView), 300);
            return;
        }
        // The dialog cannot be dismissed with back or by touching outside it, so the user must
        // choose confirm or cancel.
        new AlertDialog.Builder(activity)
                .setTitle(StringIds.permissionDialogTitle)
                .setMessage(this.dialogMessage)
                .setCancelable(false)
                .setPositiveButton(StringIds.confirm, (dialog, which) -> onRationaleDialogPositive(activity, allPermissions, callback, dialog, which))
                .setNegativeButton(StringIds.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        // Cancel reports the XXPermissions.getDenied result as denied with the flag false.
                        callback.onDenied(previouslyDenied, false);
                    }
                })
                .show();
    }
}
