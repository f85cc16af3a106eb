/*
 * Builds MainActivity twice in the Robolectric host and checks its four tabs and the fragments
 * behind them. It also checks the ads loaded as the main looper's clock advances. Before each
 * method the static ad settings are reset to a fresh launch with ads on and the holiday vacation
 * mode, because those fields are process-wide. preloaded reads AdManager's private fullVideoAd by
 * reflection to tell whether a full-screen video was loaded.
 */
package bdi.kwif.zxolan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import application.base.common.ad.AdActivity;
import application.base.common.ad.AdConfig;
import application.base.common.ad.AdProxy;

import bdi.kwif.zxolan.ad.AdManager;
import bdi.kwif.zxolan.fragment.MineFragment;
import bdi.kwif.zxolan.fragment.RecordFragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import quick.recall.hsx.fragment.DabFragment;
import quick.recall.hsx.fragment.SalaryFragment;

import yud.aksf.fhzhaoz.R;

/** The main screen as LauncherActivity opens it, with the ad pacing of a fresh launch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void appDataDir() {
        new File("/data/data/yud.aksf.fhzhaoz").mkdirs(); // for SQLdm's copy of data.db
    }

    @Before
    public void freshLaunch() {
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object preloaded() throws Exception {
        Field f = AdManager.class.getDeclaredField("fullVideoAd");
        // The field is private, so access is opened before it is read from the singleton.
        f.setAccessible(true);
        return f.get(AdManager.getInstance());
    }

    @Test
    public void fourTabsBannerAndReentry() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        String[] titles = {"首页", "记录", "考勤", "个人"};
        Class<?>[] pages = {SalaryFragment.class, RecordFragment.class, DabFragment.class, MineFragment.class};
        assertEquals(4, tabs.getTabCount());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            // Each position's item must be the expected fragment class, in tab order.
            assertSame(pages[i], adapter.getItem(i).getClass());
        }
        tabs.selectTab(3);
        // 10 ms of looper time lets the tab selection reach the pager.
        idle(10);
        assertEquals(3, pager.getCurrentItem());

        // vacation 2: a full-screen video is preloaded; pop-up at 0.5 s, banner at 1 s
        FrameLayout banner = main.findViewById(R.id.bannerView);
        // 1.2 s of looper time covers both the 0.5 s pop-up and the 1 s banner.
        idle(1200);
        assertEquals(1, banner.getChildCount());
        assertNotNull(preloaded());

        // leave, then a fresh launch enters again: banner and feed loads must not crash
        first.pause().stop().destroy();
        // lastShowDialog is cleared again, so the second launch is paced as a fresh one rather
        // than counting the pop-up just shown.
        AdActivity.lastShowDialog = 0;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) again.findViewById(R.id.tabs)).selectTab(3);
        // Ten seconds of looper time let the banner and the feed on the fourth tab load.
        idle(10_000);
        assertEquals(1, ((FrameLayout) again.findViewById(R.id.bannerView)).getChildCount());
        QMUIViewPager pager2 = again.findViewById(R.id.pager);
        MineFragment mine = (MineFragment) ((FragmentPagerAdapter) pager2.getAdapter()).getItem(3);
        FrameLayout feed = mine.getView().findViewById(R.id.fl_feed);
        // The proxy must still be the AdManager singleton after the first activity was destroyed.
        assertTrue(AdProxy.get() == AdManager.getInstance());
        assertEquals(1, feed.getChildCount());
    }
}
