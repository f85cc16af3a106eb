/*
 * Connects LauncherActivity's splash container field to its view in the inflated layout and clears
 * it again on unbind.
 */
package bdi.kwif.zxolan.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yud.aksf.fhzhaoz.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;
    // Throws if the layout lacks a FrameLayout with this id, so a layout mismatch fails at bind
    // time.
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // Any unbind after the first returns here, since target was cleared.
    if (target == null) {
      return;
    }
    target.mSplashContainer = null;
    this.target = null;
  }
}
