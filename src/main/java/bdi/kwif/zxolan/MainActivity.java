/*
 * Main screen: a tab segment drives a non-swipeable pager of four fragments, with a banner ad
 * below. init must build the tabs first, then create the fragments and adapter and attach the
 * segment to the pager, and finally request ads through the shared AdManager singleton. onDestroy
 * releases that singleton when the screen goes away.
 */
package bdi.kwif.zxolan;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import application.base.common.ad.AdActivity;
import application.base.common.ad.AdConfig;
import application.base.common.ad.AdProxy;
import application.base.common.adapter.FragmentAdapter;
import application.base.common.base.BaseFragment;

import bdi.kwif.zxolan.ad.AdManager;
import bdi.kwif.zxolan.fragment.MineFragment;
import bdi.kwif.zxolan.fragment.RecordFragment;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quick.recall.hsx.fragment.DabFragment;
import quick.recall.hsx.fragment.SalaryFragment;

import yud.aksf.fhzhaoz.R;

public class MainActivity extends AdActivity {

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;


    /**
     * Pages in tab order; the fragment at position i is shown when tab i is selected.
     */
    private ArrayList<BaseFragment> fragments;

    private Map<Integer, String> titles = new HashMap<>();

    /**
     * With ads disabled nothing loads, not even the banner. When vacation is 2, a full-screen
     * video is also requested with this activity bound to the singleton before the banner goes
     * into bannerView; otherwise only the banner loads.
     */
    private void loadBannerAd() {
        if (AdConfig.adDisable)
            return;
        if (AdConfig.vacation == 2) {
            AdManager adManager = AdManager.getInstance();
            adManager.withActivity(this);
            adManager.loadFullVideo(false);
        }
        showSecondPage_OneBanner(bannerView);
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        fragments.add(new SalaryFragment());
        fragments.add(new RecordFragment());
        fragments.add(new DabFragment());
        fragments.add(new MineFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Pages change only through tab taps.
        viewPager.setSwipeable(false); // 设置不可滑动
        // The false flag keeps the tabs already added by initTabs instead of rebuilding them from
        // adapter titles, which is why init calls initTabs first.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabs() {
        // One builder is reused for every tab, and each set call overwrites the previous tab's
        // values, so each tab sets its text and both drawables again before build.
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1f);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 12), QMUIDisplayHelper.sp2px(this, 12));
        builder.setDynamicChangeIconColor(false);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.setText("首页");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab1 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.setText("记录");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        builder.setText("考勤");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab3 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_sel));
        builder.setText("功能");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.setText("个人");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab5 = builder.build(this);
        // The four tabs added here map by position to the four fragments in initFragments, so
        // adding, removing or reordering a page needs the same change in both lists.
        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.addTab(tab5);
        tabSegment.notifyDataChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Applies the fade animations to the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initFragments();
        loadBannerAd();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the singleton that loadBannerAd bound to this activity.
        AdManager.getInstance().release();
        // AdProxy would keep the released manager (adNative null), so the next MainActivity's
        // banner and feed loads would fail; it gets the fresh one instead.
        AdProxy.init(AdManager.getInstance());
    }
}
