/*
 * Hosts MineFragment in a bare FragmentActivity and taps its rows: the personalised-ads switch,
 * the links to the advice, policy and ICP screens, and the feed-ad slot. Ad behaviour depends on
 * static AdConfig fields, which are set before the fragment is added so its view is built with ads
 * enabled. The main looper runs on a virtual clock that idle advances, and tap idles 10 ms after
 * each click so work posted by the click runs before the assertions. The teardown drains the ad
 * queue so no pending load carries into the next test.
 */
package bdi.kwif.zxolan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import application.base.common.ad.AdConfig;

import bdi.kwif.zxolan.activity.AdviceActivity;
import bdi.kwif.zxolan.activity.IcpActivity;
import bdi.kwif.zxolan.activity.PrivacyActivity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yud.aksf.fhzhaoz.R;

/** The rows of the 个人 tab. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MineFragment mine;

    @Before
    public void open() {
        // AdConfig is static and survives between tests, so both fields are reset here rather than
        // left to whatever a previous test set.
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine = new MineFragment();
        // commitNow makes the fragment's view exist as soon as setup returns, not on a later
        // looper pass.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
    }

    @After
    public void drainAdQueue() {
        idle(2500); // the feed queue frees itself 2 s after each load
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap(int id) {
        mine.getView().findViewById(id).performClick();
        idle(10);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private int icon() {
        ImageView v = mine.getView().findViewById(R.id.qib_user_notice);
        // Compares the resource id the drawable was created from, which tells the open and closed
        // icons apart without comparing bitmaps.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String sdkData() throws Exception {
        // The SDK keeps its config in a private static field. Reading that field by reflection
        // shows what the toggle handed to the SDK; the result is null when the SDK has no config.
        Field f = TTAdSdk.class.getDeclaredField("config");
        f.setAccessible(true);
        TTAdConfig config = (TTAdConfig) f.get(null);
        return config == null ? null : config.getData();
    }

    /** Icon, stored setting, SDK config and toast flip together, and back. */
    @Test
    public void personalisedAdsToggle() throws Exception {
        assertEquals(R.mipmap.icon_set_notice_open, icon());
        tap(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_close, icon());
        // The default is the opposite of the expected value, so the assertion passes only if the
        // flag was actually written.
        assertFalse(app.getSharedPreferences("ADNotice", 0).getBoolean("isOpen", true));
        // Off maps to personal_ads_type 0 and on maps to 1, as the two halves of this test expect.
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", sdkData());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());

        tap(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_open, icon());
        assertTrue(app.getSharedPreferences("ADNotice", 0).getBoolean("isOpen", false));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", sdkData());
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
    }

    /** Each row opens its screen. */
    @Test
    public void rowsOpenTheirScreens() {
        tap(R.id.qib_advice);
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(R.id.qib_private);
        Intent privacy = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Same convention as the consent dialog: 0 for the privacy policy, 1 for the user
        // agreement.
        assertEquals(0, privacy.getIntExtra("type", -1));
        tap(R.id.qib_user);
        assertEquals(1, nextStarted().getIntExtra("type", -1));
        tap(R.id.tv_provider);
        assertEquals(IcpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The feed ad goes through the queue into fl_feed. */
    @Test
    public void feedAdFillsTheSlot() {
        FrameLayout feed = mine.getView().findViewById(R.id.fl_feed);
        // 100 ms of virtual time lets the load pass through the queue and add exactly one view.
        idle(100);
        assertEquals(1, feed.getChildCount());
    }
}
