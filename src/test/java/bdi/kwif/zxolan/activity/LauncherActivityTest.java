/*
 * Runs LauncherActivity against a local MockWebServer by pointing RxHttp's base URL property at it
 * and queuing JSON replies. Each method checks what a reply leaves in the static AdConfig and
 * AdActivity fields, and that the activity finishes after starting MainActivity. Those fields are
 * process-wide. The ids and the ad delay are therefore captured when the test object is built and
 * written back after each method, and the ad switches and vacation mode are reset before each one.
 * consent writes the privacy preference, and without it the ad SDK is not started.
 */
package bdi.kwif.zxolan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import application.base.common.ad.AdActivity;
import application.base.common.ad.AdConfig;

import bdi.kwif.zxolan.MainActivity;
import bdi.kwif.zxolan.ad.AdSdkHelper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rxhttp.wrapper.param.RxHttp;

import yud.aksf.fhzhaoz.R;

/**
 * The launcher fetches the ad config from a server on this machine, starts the ad SDK
 * (CSJ stand-in) and ends on MainActivity on every path. MainActivity is not launched: the test
 * reads the intent the launcher starts. Channel is huawei, versionName 1.0.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are read once per test instance, before any method changes them, so that restore can
     * put them back.
     */
    private final String[] ids = {AdConfig.getAdAppId(), AdConfig.getSplashCodeId(), AdConfig.getVideoCodeId(),
            AdConfig.getDialogCodeId(), AdConfig.getBannerCodeId(), AdConfig.getFeedCodeId()};
    private final long adDelay = AdActivity.AdDelay;
    private MockWebServer server;

    @Before
    public void server() throws Exception {
        AdConfig.adDisable = false;
        AdConfig.isShowSplashAd = true;
        AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
        server = new MockWebServer();
        server.start();
        // The base URL ends in /m/, so request paths come out as /m/api/...
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.url("/m/").toString());
    }

    @After
    public void restore() throws Exception {
        System.clearProperty(RxHttp.BASE_URL_PROPERTY);
        server.shutdown();
        AdConfig.setAdAppId(ids[0]);
        AdConfig.setSplashCodeId(ids[1]);
        AdConfig.setVideoCodeId(ids[2]);
        AdConfig.setDialogCodeId(ids[3]);
        AdConfig.setBannerCodeId(ids[4]);
        AdConfig.setFeedCodeId(ids[5]);
        AdActivity.AdDelay = adDelay;
    }

    private void consent() {
        // commit rather than apply, so the value is written before the activity is built.
        app.getSharedPreferences("LuckyPrivacy", 0).edit().putBoolean("first", false).commit();
    }

    private void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the reply has been handled (the 0.5 s step then ran too). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep for the HTTP thread plus 10 ms of looper time,
        // about 5 s in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private void assertWentToMain(LauncherActivity a) throws InterruptedException {
        until(a::isFinishing);
        // nextStarted pops the intent from the application's queue, so each call returns the next
        // intent.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private String form(RecordedRequest request) {
        // Requests are form-encoded, so the body reads as key=value.
        return request.getBody().readUtf8();
    }

    /** App-id path, then the start without consent: no SDK, straight to MainActivity. */
    @Test
    public void appIdConfigReachesAdConfig() throws Exception {
        // After this reply AdConfig.vacation is 2 and AdDelay is 3 × 60 × 1000 = 180000 ms.
        reply("{\"code\":200,\"closeAd\":0,\"vacation\":1,\"obj\":{\"adMode\":\"2\",\"adDelay\":\"3\",\"status\":\"1\",\"huawei\":\"1.0\"}}");
        LauncherActivity a = launch();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/m/api/queryConfigByKey", request.getPath());
        // The key is the current ad app id. In packageConfigSetsCodeIds, after setAdAppId("1"),
        // the key is the package name instead.
        assertEquals("key=YOUR_AD_APP_ID", form(request));
        assertWentToMain(a);
        assertEquals(2, AdConfig.vacation);
        assertEquals(3 * 60 * 1000, AdActivity.AdDelay);
        assertTrue(AdConfig.isShowSplashAd);
        assertEquals("891947419", AdConfig.getSplashCodeId());
        assertTrue("no consent: the SDK refuses to start", AdConfig.adDisable);
    }

    /** Ad config rules: review switch (status 0 + this version under the channel), closeAd, zol, adMode 3. */
    @Test
    public void switchesTurnAdsAndSplashOff() throws Exception {
        // Two replies disable ads: status 0 with this build's version listed under the channel,
        // and closeAd 1 even with code 500. Two others keep ads on but drop the splash: zol 1, and
        // an adMode that is not a number.
        String[][] cases = {
                // reply obj, adDisable, isShowSplashAd
                {"{\"code\":200,\"obj\":{\"status\":\"0\",\"huawei\":\"1.0\"}}", "true", "true"},
                {"{\"code\":200,\"closeAd\":1,\"obj\":{\"status\":\"1\"}}", "true", "true"},
                {"{\"code\":500,\"closeAd\":1}", "true", "true"},
                {"{\"code\":200,\"obj\":{\"zol\":\"1\"}}", "false", "false"},
                {"{\"code\":200,\"vacation\":3,\"obj\":{\"adMode\":\"x\"}}", "false", "false"},
        };
        consent();
        for (String[] c : cases) {
            AdConfig.adDisable = false;
            AdConfig.isShowSplashAd = true;
            reply(c[0]);
            LauncherActivity a = launch();
            assertWentToMain(a);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), AdConfig.adDisable);
            assertEquals(c[0], Boolean.parseBoolean(c[2]), AdConfig.isShowSplashAd);
        }
        // The last row's vacation 3 is what remains afterwards.
        assertEquals(AdConfig.VACATION_OFF_WORK_NOSPLASHAD, AdConfig.vacation);
    }

    /** Package path: the obj keys become the app id and the five code ids. */
    @Test
    public void packageConfigSetsCodeIds() throws Exception {
        // A non-default app id makes the launcher ask by package name. appName becomes the app id,
        // and the five other keys become the splash, video, dialog, banner and feed ids, in that
        // order.
        AdConfig.setAdAppId("1");
        reply("{\"code\":200,\"obj\":{\"appName\":\"app7\",\"huawei\":\"s7\",\"vivo\":\"v7\",\"xiaomi\":\"d7\",\"oppo\":\"b7\",\"three\":\"f7\",\"adMode\":\"5\"}}");
        LauncherActivity a = launch();
        assertEquals("key=yud.aksf.fhzhaoz", form(server.takeRequest(5, TimeUnit.SECONDS)));
        assertWentToMain(a);
        assertEquals("app7", AdConfig.getAdAppId());
        assertEquals("s7", AdConfig.getSplashCodeId());
        assertEquals("v7", AdConfig.getVideoCodeId());
        assertEquals("d7", AdConfig.getDialogCodeId());
        assertEquals("b7", AdConfig.getBannerCodeId());
        assertEquals("f7", AdConfig.getFeedCodeId());
        assertEquals(AdConfig.VACATION_OFF_WORK_NOBANNERAD, AdConfig.vacation);
    }

    /** Ad config failure: three tries, then on with what AdConfig holds. */
    @Test
    public void threeFailuresMoveOn() throws Exception {
        // Four failures are queued but only three requests arrive. The launcher stops after the
        // third and leaves vacation as it was.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(500));
        LauncherActivity a = launch();
        assertWentToMain(a);
        assertEquals(3, server.getRequestCount());
        assertEquals(AdConfig.VACATION_OFF_WORK, AdConfig.vacation);
    }

    /** Start with consent: SDK start, splash ad in splash_container, closed by itself, then MainActivity. */
    @Test
    public void splashAdShowsThenMain() throws Exception {
        consent();
        reply("{\"code\":200,\"obj\":{\"status\":\"1\"}}");
        LauncherActivity a = launch();
        FrameLayout splash = a.findViewById(R.id.splash_container);
        // Waits until the splash container is visible, by which point the SDK has started and the
        // splash ad is in place.
        until(() -> splash.getVisibility() == View.VISIBLE);
        assertTrue(AdSdkHelper.isSdkInitialized());
        assertFalse(AdConfig.adDisable);
        assertEquals(1, splash.getChildCount());
        assertFalse(a.isFinishing());
        // While the splash is showing, MainActivity has not been started yet.
        assertNull(nextStarted());
        // 1.6 s of looper time lets the splash ad close itself, after which the container is
        // emptied and MainActivity starts.
        idle(1600);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, splash.getChildCount());
    }

    /** Start, other paths: no splash wanted (zol), splash id empty (ads off), splash load failure. */
    @Test
    public void everyOtherPathEndsOnMain() throws Exception {
        consent();
        // zol 1 skips the splash with ads still on. An empty splash id turns ads off. A blank id
        // keeps ads on, but no splash gets added. Every case still ends on MainActivity with an
        // empty container.
        String[][] cases = {
                // splash id from the reply ("huawei"), zol, adDisable after
                {"s", "1", "false"},
                {"", "", "true"},
                {" ", "", "false"},
        };
        for (String[] c : cases) {
            // Setting an app id selects the package path, so the reply's channel key becomes the
            // splash id.
            AdConfig.setAdAppId("1");
            AdConfig.adDisable = false;
            reply("{\"code\":200,\"obj\":{\"appName\":\"a\",\"huawei\":\"" + c[0] + "\",\"zol\":\"" + c[1] + "\"}}");
            LauncherActivity a = launch();
            assertWentToMain(a);
            assertEquals(0, ((FrameLayout) a.findViewById(R.id.splash_container)).getChildCount());
            assertEquals("splash id '" + c[0] + "'", Boolean.parseBoolean(c[2]), AdConfig.adDisable);
        }
    }

    /** Brought to front by the launcher icon: it only closes, no request. */
    @Test
    public void broughtToFrontOnlyFinishes() {
        // The brought-to-front flag marks a relaunch into a task that is already running.
        Intent intent = new Intent(app, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        // The activity finishes during setup, before any config request is sent.
        assertEquals(0, server.getRequestCount());
        assertNull(nextStarted());
    }
}
