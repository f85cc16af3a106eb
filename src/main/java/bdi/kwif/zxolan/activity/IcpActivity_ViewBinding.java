/*
 * Butter Knife binding for IcpActivity. The constructor assigns the top bar and the progress web
 * view by id, throwing if either is missing or of the wrong type. unbind clears both fields and
 * the target, so repeat calls do nothing.
 */
package bdi.kwif.zxolan.activity;

import android.view.View;

import application.base.common.view.ProgressWebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

public class IcpActivity_ViewBinding implements Unbinder {
    private IcpActivity target;

    public IcpActivity_ViewBinding(IcpActivity mainActivity, View view) {
        target = mainActivity;
        mainActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        mainActivity.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", ProgressWebView.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.topBar = null;
        target.webView = null;
        target = null;
    }
}
