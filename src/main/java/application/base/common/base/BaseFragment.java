/*
 * Base QMUI fragment that inflates the subclass layout into rootView, binds ButterKnife to it and
 * calls init, then runs initKotlinWidget once per fragment instance when the view first exists.
 * The rest mirrors the activity base: view helpers that search rootView, start-activity shortcuts,
 * a loading dialog and one-second tip dialogs built on the host activity, EventBus registration
 * undone in onDestroy, and storage, camera and audio permission checks against the host activity.
 */
package application.base.common.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.hjq.permissions.XXPermissions;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    /**
     * An instance field, so it outlives view recreation of the same fragment and initKotlinWidget
     * runs on the first onViewCreated only.
     */
    private boolean isFirst = true;
    /**
     * Set in onCreateView; startJumpActivity, showToast and the permission checks read these, so
     * they need the view to have been created.
     */
    protected FragmentActivity mActivity;
    protected Context mContext;
    /**
     * Root of the inflated layout; find searches only inside it and throws NullPointerException if
     * called before onCreateView.
     */
    protected View rootView;

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化
     */
    protected void init() {
    }

    /**
     * Runs after the view exists, unlike init, which runs inside onCreateView before the view is
     * returned.
     */
    protected void initKotlinWidget() {
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View onCreateView() {
        mActivity = getActivity();
        mContext = getContext();
        // Inflated with no parent, so the root element's layout attributes have no container to
        // apply to at this point.
        rootView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
        // Binding before init lets init use the bound fields.
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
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
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, with the same isRegistered check used in
        // registerEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs are cancelled and dropped; hideLoading only dismisses, so a hidden loading
        // dialog is still reached here.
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
        // A missing id yields null, which is skipped.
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
        return rootView.findViewById(id);
    }

    /**
     * Searches under the given view rather than rootView, so it works before or apart from
     * onCreateView.
     */
    public <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }

    public TextView findText(int id) {
        return find(id);
    }


    public <T extends View> T findAndClick(int id, View.OnClickListener listener) {
        // No null check here, so an id absent from rootView throws NullPointerException.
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
     * Current loading dialog; each show variant dismisses the previous one through hideLoading
     * before replacing it.
     */
    private QMUITipDialog loadingDialog;

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(String content) {
        hideLoading();
        // The dialog is built on the host activity rather than on mContext.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(content);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showLoadingC() {
        showLoadingC("");
    }

    protected void showLoadingC(String content) {
        hideLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(content);
        // Built with create(false) instead of create(), unlike showLoading.
        loadingDialog = builder.create(false);//用这个才不消失
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Dismisses without clearing the field, so repeat calls do no harm.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only the latest tip is kept; earlier tips still close through their own delayed dismiss.
     */
    private QMUITipDialog tipDialog;

    private void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showSuccessTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        // The bound method reference closes this dialog 1000 ms after show, even if a later tip
        // has replaced tipDialog.
        view.postDelayed(tipDialog::dismiss, 1000L);
    }

    protected void showErrorTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, 1000L);
    }

    protected void showNormalTip(View view, String content) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(content);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(tipDialog::dismiss, 1000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回
        if (requestCode == XXPermissions.REQUEST_CODE) {
            // Any other request code is left to super and to subclasses.
            turnSystemPermissionBack();
        }
    }

    protected void turnSystemPermissionBack() {
        // Default only prints a marker line; override to react to the return.
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    public boolean hasStorageCameraPermission() {
        // Either MANAGE_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE satisfies storage, and CAMERA
        // is also required; for example WRITE plus CAMERA gives true, while both storage
        // permissions without CAMERA gives false.
        return (XXPermissions.isGranted(mActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                XXPermissions.isGranted(mActivity, Manifest.permission.CAMERA);
    }

    public boolean hasStorageCameraRecordPermission() {
        // Same either-storage rule, plus both CAMERA and RECORD_AUDIO.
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
