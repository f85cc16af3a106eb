/*
 * An XXPermissions interceptor that wraps a permission request in explanatory UI.
 * launchPermissionRequest runs first and marks the request active. In portrait, with no
 * outstanding special permission, it starts the system request at once and shows a top tip popup
 * 300 ms later. Otherwise it shows a confirm dialog first. Denials are forwarded to the callback
 * and then explained with a toast or with a settings dialog. That dialog leads to
 * BottomPopupWindow and then the permission settings page. finishPermissionRequest clears the
 * active flag and hides the tip, so a late delayed popup does not appear.
 */
package app.common;

import android.Manifest;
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

import app.res2.ColorIds;
import app.res2.StringIds;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;

import java.util.List;

public class PermissionRequester implements OnPermissionInterceptor {

    /**
     * Shared by every instance; it runs the delayed tip popup on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String permissionLabel;
    private String rationaleMessage;

    /**
     * Set true in launchPermissionRequest and false in finishPermissionRequest. showDelayedPopup
     * checks it, so a request that finishes within the 300 ms delay never shows the tip.
     */
    private boolean requestActive;

    /**
     * Created on the first showPopup and then reused, with only its message replaced.
     */
    private TipPopupWindow popupWindow;

    public PermissionRequester(String rationaleMessage, String permissionLabel) {
        this.rationaleMessage = rationaleMessage;
        this.permissionLabel = permissionLabel;
    }

    /**
     * Does nothing when the popup was never created or is not showing.
     */
    private void dismissPopup() {
        if (this.popupWindow == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            return;
        }
        this.popupWindow.dismiss();
    }

    @SuppressWarnings({"ConstantConditions", "SingleStatementInBlock"})
    private String getBackgroundPermissionLabel(Context context) {
        String label = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            label = String.valueOf(context.getPackageManager().getBackgroundPermissionOptionLabel());
        }
        if (TextUtils.isEmpty(label)) {
            return context.getString(StringIds.settingsLabel);
        }
        return label;
    }


    /**
     * Protected hook used by launchPermissionRequest when no rationale was passed in. Subclasses
     * can override it to supply different text.
     */
    protected String buildPermissionMessage(Context context, List<String> deniedPermissionList) {
        return PermissionMessageBuilder.buildMessage(context, deniedPermissionList);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissionList, List<String>
            deniedPermissionList, boolean quickDeny, OnPermissionCallback callback) {

        // The callback hears about the denial before any toast or dialog is shown.
        if (callback != null) {
            callback.onDenied(deniedPermissionList, quickDeny);
        }

        if (quickDeny) {

            // A lone ACCESS_MEDIA_LOCATION denial gets only a toast. Every other quick denial goes
            // to the settings dialog.
            if (deniedPermissionList.size() == 1 && Manifest.permission.ACCESS_MEDIA_LOCATION.equals(deniedPermissionList.get(0))) {
                ToastUtils.getInstance().show(activity,activity.getString(StringIds.mediaLocationDenied));
            } else {
                this.showRationale(activity, allPermissionList, deniedPermissionList, callback);
            }
        } else {

            // 单一后台权限的特殊文案提示
            boolean backgroundPermissionRequest = deniedPermissionList.size() == 1;
            // This is true for any single denied permission. Only background location and
            // background body sensors return early with their own toast; every other single
            // permission falls through to the generic toast below.
            if (backgroundPermissionRequest) {
                String permission = deniedPermissionList.get(0);
                String backgroundLabel = getBackgroundPermissionLabel(activity);

                if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                    ToastUtils.getInstance().show(activity, activity.getString(StringIds.backgroundLocationDenied, backgroundLabel));
                    return;
                }

                if (Manifest.permission.BODY_SENSORS_BACKGROUND.equals(permission)) {
                    ToastUtils.getInstance().show(activity, activity.getString(StringIds.backgroundSensorsDenied, backgroundLabel));
                    return;
                }
            }


            List<String> permissionDescriptions = PermissionUtils.getPermissionDescriptions(activity,
                    deniedPermissionList);

            // When no denied permission maps to a description, the generic permissionRequired text
            // is used instead of a joined list of names.
            String denyMessage = !permissionDescriptions.isEmpty() ? activity.getString(StringIds
                    .permissionDenied, PermissionUtils.joinNames(activity, permissionDescriptions)) :
                    activity.getString(StringIds.permissionRequired);

            ToastUtils.getInstance().show(activity, denyMessage);
        }
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> allPermissionList, boolean
            skipRequest, OnPermissionCallback callback) {

        // The flag is cleared so that a tip popup still queued on mainHandler returns without
        // showing.
        this.requestActive = false;
        this.dismissPopup();

    }

    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissionList, List<String>
            grantedPermissionList, boolean allPermissionGranted, OnPermissionCallback callback) {

        if (callback != null) {
            callback.onGranted(grantedPermissionList, allPermissionGranted);
        }
    }

    @Override
    public void launchPermissionRequest(final Activity activity, final List<String> allPermissionList, final OnPermissionCallback callback) {

        this.requestActive = true;

        // 之前拒绝过的权限集合
        final List<String> denyPermissionList = XXPermissions.getDenied(activity, allPermissionList);
        // The rationale is computed only when none was supplied. It is built from the permissions
        // denied before this call, and it is kept in the field, so later launches on this instance
        // reuse it.
        if (TextUtils.isEmpty(this.rationaleMessage)) {
            this.rationaleMessage = buildPermissionMessage(activity, denyPermissionList);
        }

        // Captured now so the delayed popup has an anchor view when it runs later.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        // The banner flow is used only in portrait. Landscape always goes to the confirm dialog.
        boolean showBanner = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (showBanner) {
            for (String permission : allPermissionList) {
                // Normal permissions and already-granted special ones do not block the banner.
                if (!XXPermissions.isSpecial(permission) || XXPermissions.isGranted(activity, permission)) {
                    continue;
                }
                // Below API 30, MANAGE_EXTERNAL_STORAGE is ignored here, so it does not force the
                // dialog flow.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && TextUtils.equals(Manifest.permission
                        .MANAGE_EXTERNAL_STORAGE, permission)) {
                    continue;
                }
                // Any other ungranted special permission switches to the dialog. For example, in
                // portrait with CAMERA and an ungranted SYSTEM_ALERT_WINDOW, showBanner ends
                // false.
                showBanner = false;
                break;
            }
        }

        if (showBanner) {
            // The system request starts immediately, and the tip is posted 300 ms later.
            // showDelayedPopup re-checks requestActive and the activity state before it shows
            // anything.
            PermissionFragment.launch(activity, allPermissionList, this, callback);

            mainHandler.postDelayed(() -> {
                PermissionRequester.this.showDelayedPopup(activity, decorView);
            }, 300L);
        } else {
            // The dialog cannot be cancelled, so the user must pick a button. Continue dismisses
            // the dialog and launches the request. Deny dismisses it and reports only the
            // previously denied permissions, with quickDeny false.
            new AlertDialog.Builder(activity).setTitle(StringIds.alertTitle).setMessage(this.rationaleMessage).setCancelable(false)
                    .setPositiveButton(StringIds.continueToRequest, (dialog, which) -> {
                        PermissionRequester.this.onContinueConfirmed(activity, allPermissionList, callback, dialog,
                                which);
                    }).setNegativeButton(StringIds.deny, (dialog, which) -> {
                dialog.dismiss();
                if (callback == null) {
                    return;
                }

                callback.onDenied(denyPermissionList, false);
            }).show();
        }
    }

    private void onContinueConfirmed(Activity activity, List<String> allPermissionList, OnPermissionCallback callback, DialogInterface
            dialog, int which) {

        // The dialog is dismissed before the request fragment is launched.
        dialog.dismiss();
        PermissionFragment.launch(activity, allPermissionList, this, callback);
    }

    private void openPermissionSettings(Activity activity, List<String> deniedPermissionList, OnPermissionCallback callback,
                                        List<String> allPermissionList) {
        // Opens the permission settings page for the denied permissions. If they are granted on
        // return, the callback receives the whole original list as fully granted. A denial on
        // return does nothing.
        XXPermissions.startPermissionActivity(activity, deniedPermissionList, new OnPermissionPageCallback() {
            @Override
            public void onDenied() {
            }

            @Override
            public void onGranted() {
                if (callback == null) {
                    return;
                }
                callback.onGranted(allPermissionList, true);
            }
        });
    }

    private void onGoToSettings(Activity activity, String message, List<String> deniedPermissionList, OnPermissionCallback callback,
                                List<String> allPermissionList, MaterialDialog dialog, DialogAction action) {
        // The material dialog is closed before the bottom popup with the deny message is shown at
        // the bottom of the decor view.
        dialog.dismiss();
        new BottomPopupWindow(activity, message,
                () -> openPermissionSettings(activity, deniedPermissionList, callback, allPermissionList))
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void showDelayedPopup(Activity activity, ViewGroup decorView) {

        if (!this.requestActive) {
            return;
        }

        // isDestroyed exists only from API 17. Because && binds tighter than ||, the version check
        // guards only that call.
        if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                activity.isDestroyed()) {
            return;
        }

        this.showPopup(activity, decorView, this.rationaleMessage);
    }

    /**
     * 显示提示窗
     */
    private void showPopup(final Activity activity, ViewGroup decorView, String message) {
        // The first activity's context is kept for later calls. Later calls only change the text.
        if (popupWindow == null) {
            popupWindow = new TipPopupWindow(activity, message);
        } else {
            popupWindow.setMessage(message);
        }
        // Anchored at the top of the decor view, with no offset.
        popupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }


    /**
     * 显示提示对话框
     */
    private void showRationale(Activity activity, List<String> allPermissionList,
                               List<String> deniedPermissionList, OnPermissionCallback callback) {

        // Returns without any dialog when the activity is missing, finishing, or destroyed.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        List<String> permissionDescriptions = PermissionUtils.getPermissionDescriptions(activity,
                deniedPermissionList);
        String denyMessage;
        String dialogMessage = null;

        if (!permissionDescriptions.isEmpty()) {
            // A single background location or background sensors permission gets a dedicated
            // message that includes the system's background option label.
            if (deniedPermissionList.size() == 1) {
                String permission = deniedPermissionList.get(0);
                if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                    dialogMessage = activity.getString(StringIds.backgroundLocationRationale,
                            getBackgroundPermissionLabel(activity));
                } else if (Manifest.permission.BODY_SENSORS_BACKGROUND.equals(permission)) {
                    dialogMessage = activity.getString(StringIds.backgroundSensorsRationale,
                            getBackgroundPermissionLabel(activity));
                }
            }

            // This default name text remains in denyMessage when one of the dedicated background
            // messages was chosen above.
            String permissionNames = activity.getString(StringIds.permissionNameTip);

            if (TextUtils.isEmpty(dialogMessage)) {
                permissionNames = PermissionUtils.joinNames(activity, permissionDescriptions);

                // The generic rationale is filled with the app name, the joined permission names
                // and permissionLabel.
                dialogMessage = activity.getString(StringIds.settingsRationale, activity.getText(StringIds
                        .appName), permissionNames, this.permissionLabel);
            }

            denyMessage = activity.getString(StringIds.permissionDeniedSettings, permissionNames, activity
                    .getText(StringIds.appName));
        } else {
            // With no known descriptions, the dialog and the later bottom popup show the same
            // settingsRequired text.
            dialogMessage = activity.getString(StringIds.settingsRequired);
            denyMessage = dialogMessage;
        }

        MaterialDialog.Builder permissionBuilder = new MaterialDialog.Builder(activity);
        permissionBuilder.title(StringIds.permissionTipTitle);
        permissionBuilder.content(dialogMessage);
        // Title and content share one text colour.
        int textColor = ColorIds.dialogText;
        permissionBuilder.titleColorRes(textColor);
        permissionBuilder.contentColorRes(textColor);
        permissionBuilder.backgroundColorRes(ColorIds.dialogBackground);
        permissionBuilder.contentLineSpacing(1.0F);
        permissionBuilder.positiveText("去设置");
        permissionBuilder.negativeText("取消");
        // Only the positive button has a handler. It dismisses this dialog and shows the bottom
        // popup that leads to the settings page.
        permissionBuilder.onPositive((dialog, which) -> onGoToSettings(activity, denyMessage, deniedPermissionList,
                callback, allPermissionList, dialog, which));
        permissionBuilder.build().show();
    }


}
