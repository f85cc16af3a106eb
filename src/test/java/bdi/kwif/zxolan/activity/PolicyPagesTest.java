/*
 * Drives the policy and ICP screens under Robolectric, with a local MockWebServer answering the
 * policy requests. Before each test the server starts and its /m/ URL is published through the
 * RxHttp base-URL system property, so the activity's request reaches it. After each test the
 * property is cleared and the server shut down. open builds PrivacyActivity with a type extra,
 * loadedUrl waits until the WebView has received a URL, and asset reads bundled HTML so its
 * contents can be checked.
 */
package bdi.kwif.zxolan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowWebView;

import rxhttp.wrapper.param.RxHttp;

import yud.aksf.fhzhaoz.R;

/** The policy pages (policy server on this machine) and the ICP page. */
@RunWith(RobolectricTestRunner.class)
public class PolicyPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void server() throws Exception {
        server = new MockWebServer();
        server.start();
        // This has to be set before any activity is built, because open() is what sends the policy
        // request.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.url("/m/").toString());
    }

    @After
    public void stop() throws Exception {
        // System properties are process-wide, so this one is cleared to keep later tests from
        // inheriting an address that is about to shut down.
        System.clearProperty(RxHttp.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /** As PrivacyActivity.start makes it (MineFragmentTest and StartActivityTest tap the entries). */
    private PrivacyActivity open(int type) {
        // Type 0 opens the privacy policy and type 1 the user agreement, as the fallback pages in
        // the second test show.
        Intent intent = new Intent(app, PrivacyActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static String loadedUrl(WebView web) throws InterruptedException {
        ShadowWebView shadow = shadowOf(web);
        // Polls up to 500 rounds. Each round sleeps 10 ms of real time so the background response
        // can arrive, then advances the main looper 10 ms so the posted load runs. After about 5 s
        // it gives up and returns whatever was last loaded, possibly null.
        for (int i = 0; i < 500 && shadow.getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return shadow.getLastLoadedUrl();
    }

    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverPageIsLoadedAndNamesAreFilledIn() throws Exception {
        // The answer carries a relative pageUrl. The expected URL below joins it to a /m/ base on
        // another host, so it is not resolved against the mock server's own address.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"obj\":{\"pageUrl\":\"policy/7.html\"}}"));
        PrivacyActivity a = open(0);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/m/api/getPolicyInfo", request.getPath());
        // The form body names the package and the channel; the agreement page sends the same
        // package with a UserRule suffix.
        assertEquals("umengid=yud.aksf.fhzhaoz&channelId=8", request.getBody().readUtf8());
        assertEquals("https://ads.example/m/policy/7.html", loadedUrl(a.webView));

        // The shadow WebView fires no page callbacks, so onPageFinished is called by hand; the
        // activity's client then fills in the app name through textModify.
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, "https://ads.example/m/policy/7.html");
        assertEquals("textModify('记账工资本')", shadowOf(a.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void withoutServerTheBundledPagesLoad() throws Exception {
        // A body whose code is not 200 counts as a failure, just as an HTTP 500 does below, and
        // both fall back to the bundled assets.
        server.enqueue(new MockResponse().setBody("{\"code\":404}"));
        PrivacyActivity policy = open(0);
        assertEquals("file:///android_asset/privacy_policy.html", loadedUrl(policy.webView));

        // Three error responses, so that every request the agreement page sends is answered
        // instead of waiting on an empty queue.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
        PrivacyActivity agreement = open(1);
        assertEquals("file:///android_asset/user_agreement.html", loadedUrl(agreement.webView));
        // The first recorded request is the policy page's from above, which is still unread; the
        // second is the agreement's.
        server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("umengid=yud.aksf.fhzhaoz.UserRule&channelId=8", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());

        for (String page : new String[]{"privacy_policy.html", "privacy_policy_oppo.html", "user_agreement.html"}) {
            String html = asset(page);
            // Every bundled page must define the script functions the activity evaluates;
            // otherwise textModify on a fallback page would find nothing to call.
            assertTrue(page, html.contains("function setCompany(") && html.contains("function textModify("));
        }
    }

    /** The ICP page; back walks the page history before closing. */
    @Test
    public void icpPageBackWalksHistory() {
        IcpActivity icp = Robolectric.buildActivity(IcpActivity.class).setup().get();
        assertEquals("https://beian.miit.gov.cn/#/home", shadowOf(icp.webView).getLastLoadedUrl());
        // With history, the back key steps the WebView back once and keeps the activity. With no
        // history, the top bar's back button finishes it.
        shadowOf(icp.webView).setCanGoBack(true);
        icp.onBackPressed();
        assertEquals(1, shadowOf(icp.webView).getGoBackInvocations());
        assertFalse(icp.isFinishing());
        shadowOf(icp.webView).setCanGoBack(false);
        icp.findViewById(R.id.topBar).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(icp.isFinishing());
    }
}
