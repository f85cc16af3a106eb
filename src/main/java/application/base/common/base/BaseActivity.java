/*
 * Base QMUI activity whose onCreate runs a fixed order: status-bar text mode, the push-left enter
 * transition, a pre-layout hook, the subclass layout, ButterKnife binding, and init last. It also
 * gives view lookup helpers, start-activity shortcuts, a loading dialog and short-lived tip
 * dialogs, and storage, camera and audio permission checks. The loading and tip dialog fields are
 * shared by the show and hide methods and are cancelled and cleared in onDestroy, after EventBus
 * registration is undone.
 */
package application.base.common.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import application.base.common.R;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Both point at this activity only once onCreate has run, and are null before that; showToast,
     * startJumpActivity and the permission checks read them, so they need onCreate first.
     */
    protected Context mContext;
    protected BaseActivity mActivity;

    protected abstract void init();

    /**
     * 控制状态栏文字颜色, true:黑色文字,false:白色文字
     */
    protected boolean isStatusTextBlack() {
        return true;
    }

    protected abstract int getContentViewId();

    /**
     * Hook that runs after the enter transition is set and before setContentView, for work that
     * must come before the layout is inflated.
     */
    protected void setContentViewBefore() {
    }

    protected void registerEventBus() {
        // register is only called when isRegistered reports false, which is the same test onDestroy
        // uses before calling unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status-bar mode is applied before anything else in the setup, ahead of the layout.
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        mContext = this;
        mActivity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentViewBefore();
        // The layout must be set before ButterKnife.bind so the bound views exist, and init runs
        // after binding so subclasses can use the bound fields.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this back transition replaces the default exit animation.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    public void startJumpActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * 跳转Activity 传一个key为type的参数
     *
     * @param cls
     * @param type
     */
    public void startJumpActivity(Class<?> cls, String type) {
        Intent intent = new Intent(mActivity, cls);
        // The receiving activity reads the value with getStringExtra("type").
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs are cancelled and dropped here; hideLoading only dismisses and keeps the
        // reference, so a hidden loading dialog is still reached.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public void setText(int id, String content) {
        // A missing id yields null, which is skipped without error.
        TextView view = find(id);
        if (view != null) {
            view.setText(content);
        }
    }

    /**
     * @param id 资源id
     * @return view
     */
    public <T extends View> T find(int id) {
        // A wrong T fails with ClassCastException where the caller assigns the result.
        return findViewById(id);
    }

    public TextView findText(int id) {
        return find(id);
    }

    public <T extends View> T findAndClick(int id, View.OnClickListener listener) {
        // Unlike setText and setVisible there is no null check, so an id absent from the layout
        // throws NullPointerException.
        T view = find(id);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * 设置view的显示或隐藏
     *
     * @param id         view的id
     * @param visibility {@link View#setVisibility(int)}
     */
    public void setVisible(int id, int visibility) {
        View view = find(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the current loading dialog; showLoading(String) and showLoadingC(String) first dismiss
     * the previous one through hideLoading before replacing it.
     */
    private QMUITipDialog loadingDialog;

    protected void showLoading() {
        showLoadingC("");
    }

    protected void showLoading(String content) {
        hideLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(content);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showLoadingC() {
        showLoadingC("");
    }

    public void showLoadingC(String content) {
        hideLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(content);
        loadingDialog = builder.create(false);//用这个才不消失
        loadingDialog.show();
    }

    public void hideLoading() {
        // Dismisses without clearing the field, so calling it twice or with nothing shown does no
        // harm.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only the latest tip is kept; an earlier tip still closes through its own delayed dismiss.
     */
    private QMUITipDialog tipDialog;

    private void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Milliseconds a tip stays up before its own delayed dismiss runs.
     */
    public static final int TIP_DURATION = 1000;

    protected void showSuccessTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        // The method reference binds the dialog built here, so this dismiss closes this tip even
        // if another tip replaces tipDialog within the second; the view only supplies the message
        // queue.
        view.postDelayed(tipDialog::dismiss, TIP_DURATION);
    }

    protected void showErrorTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        // Same bound dismiss as the success tip: TIP_DURATION after show, this exact dialog
        // closes.
        view.postDelayed(tipDialog::dismiss, TIP_DURATION);
    }

    protected void showNoIconTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, TIP_DURATION);
    }

    protected void showNormalTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, TIP_DURATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    /**
     * Default only prints a marker line; override to react to the return from the settings page.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    protected void permissionSuc() {

    }

    /**
     * Storage passes with either MANAGE_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE, and CAMERA is
     * also required; for example WRITE plus CAMERA without MANAGE gives true, while both storage
     * permissions without CAMERA gives false.
     */
    public boolean hasStorageCameraPermission() {
        return (XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                XXPermissions.isGranted(mActivity, Manifest.permission.CAMERA);
    }

    public boolean hasStorageCameraRecordPermission() {
        // Same either-storage rule, plus both CAMERA and RECORD_AUDIO must be granted.
        return (XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                XXPermissions.isGranted(mActivity, Manifest.permission.CAMERA)
                && XXPermissions.isGranted(mActivity, Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasStoragePermission() {
        // True as soon as either storage permission is granted.
        return XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasStorageRecordPermission() {
        // Either storage permission, plus RECORD_AUDIO.
        return (XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && XXPermissions.isGranted(mActivity, Manifest.permission.RECORD_AUDIO);
    }
}
