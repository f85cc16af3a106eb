/*
 * Binds PrivacyActivity's WebView and top bar fields to their views by id and nulls them again on
 * unbind.
 */
package bdi.kwif.zxolan.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;
    // Each lookup throws if the view is missing or of another type, so a layout mismatch fails at
    // bind time.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    if (target == null) {
      return;
    }
    // Nulling the fields drops the references to the views; any later unbind call returns early.
    target.webView = null;
    target.topBar = null;
    this.target = null;
  }
}
