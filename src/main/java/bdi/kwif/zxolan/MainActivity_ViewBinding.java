/*
 * Butter Knife binding for MainActivity. The constructor looks up the pager, tab segment and
 * banner container by id and assigns them to the activity's fields, throwing if one is missing or
 * of the wrong type. unbind clears those fields and the target, so a second call does nothing.
 */
package bdi.kwif.zxolan;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import yud.aksf.fhzhaoz.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        target = mainActivity;

        mainActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
        mainActivity.tabSegment = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabSegment'", QMUITabSegment.class);
        mainActivity.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.viewPager = null;
        target.tabSegment = null;
        target.bannerView = null;
        target = null;
    }
}
