/*
 * Drives the ad paths end to end under Robolectric. Each test builds a real AdviceActivity,
 * attaches an empty FrameLayout as the banner host, and moves the main looper's paused clock
 * forward with idle so that delayed pop-up and banner work runs. A DialogCloses subscriber on
 * EventBus counts pop-up closes; it is registered before each test and unregistered after.
 * AdConfig and AdActivity keep pacing and mode state in static fields, so the @Before resets them
 * to a fresh launch and the @After puts back the code ids that some tests blank, which keeps the
 * tests independent of their order.
 */
package application.base.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bdi.kwif.zxolan.activity.AdviceActivity;
import bdi.kwif.zxolan.ad.AdManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ads through a real AdActivity screen (the feedback page) and the AdManager that App puts
 * behind AdProxy; the ad network is the CSJ stand-in. Channel is huawei (strings.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPathsTest {

    /**
     * Read when the instance is built, before any test changes them, so that restore() can put the
     * configured ids back after a test blanks one.
     */
    private final String videoCodeId = AdConfig.getVideoCodeId();
    private final String dialogCodeId = AdConfig.getDialogCodeId();
    /**
     * JUnit builds a new test instance for each test, so this counter starts at zero every time.
     */
    private final DialogCloses closes = new DialogCloses();
    private AdviceActivity activity;
    private FrameLayout banner;

    /** Counts the pop-up's close events. */
    public static class DialogCloses {
        int count;

        /**
         * With ThreadMode.MAIN, delivery happens on the main thread: a post from that thread calls
         * this at once, and any other post waits until the looper is idled.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onClose(ADDialogCloseEvent e) {
            count++;
        }
    }

    @Before
    public void freshLaunch() {
        // Static state outlives a single test in the same JVM, so it is reset here: ads on,
        // off-work mode, no pop-up yet (time 0), the one-video allowance unused, and no pending
        // video screen.
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;
        AdActivity.curVideoClass = null;
        // setup() runs create, start and resume, so the screen is fully up before any ad is
        // requested.
        activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // The host is added to the content view so that ad views put into it sit inside the
        // window.
        banner = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        EventBus.getDefault().register(closes);
    }

    @After
    public void restore() {
        EventBus.getDefault().unregister(closes);
        AdConfig.setVideoCodeId(videoCodeId);
        AdConfig.setDialogCodeId(dialogCodeId);
    }

    /**
     * Advances the paused main looper by ms and runs every task that falls due in that span, in
     * time order.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pop-up at 0.5 s (shown, then closed), banner at 1 s, then nothing again until AdDelay has passed. */
    @Test
    public void bannerAndPopUpArePaced() {
        activity.showSecondPage_OneBanner(banner);
        // At 600 ms only the 500 ms pop-up has run, so it has closed once and the banner is still
        // empty; the next 600 ms passes the 1 s banner.
        idle(600);
        assertEquals("pop-up shown and closed", 1, closes.count);
        assertFalse(activity.isShowDialog);
        assertEquals(0, banner.getChildCount());
        idle(600);
        assertEquals(1, banner.getChildCount());

        // The banner and isShowDialog are cleared but lastShowDialog is left alone, so this second
        // request falls inside AdDelay and shows neither ad, even after 2 s.
        banner.removeAllViews();
        activity.isShowDialog = false;
        activity.showSecondPage_OneBanner(banner);
        idle(2000);
        assertEquals(1, closes.count);
        assertEquals(0, banner.getChildCount());

        // Moving the last pop-up time back by a full AdDelay makes the gap count as passed, so
        // both ads appear again.
        AdActivity.lastShowDialog -= AdActivity.AdDelay;
        activity.showSecondPage_OneBanner(banner);
        idle(2000);
        assertEquals(2, closes.count);
        assertEquals(1, banner.getChildCount());
    }

    /** Pop-up and banner rules: WORKING has no pop-up, huawei NOBANNERAD no banner, NOPOPAD no pop-up, off no ads. */
    @Test
    public void vacationModesPickTheAds() {
        // Each row gives a vacation mode, the expected number of new pop-up closes, and the
        // expected banner child count after 2 s.
        int[][] cases = {
                // vacation, pop-up, banner
                {AdConfig.VACATION_WORKING, 0, 1},
                {AdConfig.VACATION_OFF_WORK_NOBANNERAD, 1, 0},
                {AdConfig.VACATION_OFF_WORK_NOPOPAD, 0, 1},
        };
        for (int[] c : cases) {
            AdConfig.vacation = c[0];
            // Each case starts from no prior pop-up and an empty banner, so one case cannot pace
            // or fill the next.
            AdActivity.lastShowDialog = 0;
            activity.isShowDialog = false;
            banner.removeAllViews();
            int before = closes.count;
            activity.showSecondPage_OneBanner(banner);
            idle(2000);
            assertEquals("pop-up, vacation " + c[0], c[1], closes.count - before);
            assertEquals("banner, vacation " + c[0], c[2], banner.getChildCount());
        }
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        // With ads disabled, lastShowDialog staying at 0 shows that the pop-up path never started,
        // and not only that nothing was drawn.
        AdConfig.adDisable = true;
        AdActivity.lastShowDialog = 0;
        banner.removeAllViews();
        activity.showSecondPage_OneBanner(banner);
        idle(2000);
        assertEquals(0, AdActivity.lastShowDialog);
        assertEquals(0, banner.getChildCount());
    }

    /** Pop-up failures: a pop-up that fails to load, or whose screen finishes while it loads, still reports closed. */
    @Test
    public void popUpThatCannotShowStillCloses() {
        // With the code id blanked, the load fails. The close event must still be posted and
        // isShowDialog must drop to false, or later pop-ups would stay blocked.
        AdConfig.setDialogCodeId("");
        activity.isShowDialog = true;
        AdProxy.get().showDialogAd(activity);
        idle(100);
        assertEquals(1, closes.count);
        assertFalse(activity.isShowDialog);

        AdConfig.setDialogCodeId(dialogCodeId);
        AdProxy.get().showDialogAd(activity);
        // The screen finishes before the looper runs the load.
        activity.finish();
        idle(100);
        assertEquals(2, closes.count);
    }

    /** The caller's callback runs when the video closes, and only one video per launch. */
    @Test
    public void videoGateCallsBackAfterClose() {
        int[] calls = {0};
        // The first request does not call back right away; the callback waits until the video has
        // loaded and closed on the looper.
        AdProxy.get().showVideoAd(activity, () -> calls[0]++);
        assertEquals(0, calls[0]);
        idle(100);
        assertEquals(1, calls[0]);
        assertFalse(AdActivity.onlyOneVideo);

        // the second request of the launch goes straight on
        AdProxy.get().showVideoAd(activity, () -> calls[0]++);
        // Now that onlyOneVideo is false, the callback runs synchronously, before any idle.
        assertEquals(2, calls[0]);

        // through the screen: the close event clears the pending screen name
        activity.showVideoAd();
        assertNull(AdActivity.curVideoClass);
    }

    /** Video failure: a load error still calls back, once. */
    @Test
    public void videoLoadErrorStillCallsBack() {
        AdConfig.setVideoCodeId("");
        int[] calls = {0};
        AdProxy.get().showVideoAd(activity, () -> calls[0]++);
        idle(100);
        assertEquals(1, calls[0]);
    }

    /** The preload keeps the ad; the next video gate shows it and preloads again. */
    @Test
    public void preloadedVideoIsShownThenReplaced() throws Exception {
        AdManager manager = AdManager.getInstance();
        manager.withActivity(activity).loadFullVideo(false);
        idle(100);
        // fullVideoAd is private, so it is read through reflection. Comparing references before
        // and after the show proves that the shown ad was replaced by a new preload and not
        // reused.
        Field kept = AdManager.class.getDeclaredField("fullVideoAd");
        kept.setAccessible(true);
        Object first = kept.get(manager);
        assertNotNull(first);

        int[] calls = {0};
        manager.showVideoAd(activity, () -> calls[0]++);
        idle(100);
        assertEquals(1, calls[0]);
        Object next = kept.get(manager);
        assertNotNull(next);
        assertTrue(next != first);
    }
}
