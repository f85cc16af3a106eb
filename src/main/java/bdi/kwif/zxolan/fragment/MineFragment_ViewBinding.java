package bdi.kwif.zxolan.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

/**
 * Every listener forwards to viewClick, which tells the five views apart by id. A new clickable
 * view needs both a binding here and a case there.
 */
public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    target.topBar = c_2.c(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // The view looked up for the field is the same one that gets the listener, so a single lookup
    // serves both.
    view = c_2.b(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
    target.qib_user_notice = c_2.a(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.viewClick(v);
      }
    });
    target.flFeed = c_2.c(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    view = c_2.b(source, R.id.tv_provider, "field 'tvProvider' and method 'viewClick'");
    target.tvProvider = c_2.a(view, R.id.tv_provider, "field 'tvProvider'", TextView.class);
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.viewClick(v);
      }
    });
    // qib_advice, qib_private and qib_user get only a listener; no field holds them.
    view = c_2.b(source, R.id.qib_advice, "method 'viewClick'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.viewClick(v);
      }
    });
    view = c_2.b(source, R.id.qib_private, "method 'viewClick'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.viewClick(v);
      }
    });
    view = c_2.b(source, R.id.qib_user, "method 'viewClick'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.viewClick(v);
      }
    });
  }

  /**
   * Nothing is released here: the fields and listeners set in the constructor stay in place after
   * unbind.
   */
  @Override
  public void unbind() {
  }
}
