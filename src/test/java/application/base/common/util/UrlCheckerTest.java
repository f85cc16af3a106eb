/*
 * Drives UrlChecker's asynchronous filters against a local MockWebServer. Its dispatcher serves
 * each path with a fixed content type, size or status, and records every request in asked as
 * "METHOD path". A filter call returns at once and its callback runs on the main looper. await
 * therefore sleeps and idles the main looper until answer is set, then clears answer for the next
 * call. The checker's cache is cleared before each method so that neither results nor request
 * counts carry over.
 */
package application.base.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import application.base.common.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlCheckerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write, because the server's dispatcher thread appends while the test thread reads.
     */
    private final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    private List<DataModel> answer;

    /**
     * For a HEAD request only the Content-Length header carries the size. For a GET the body has
     * that many bytes.
     */
    static MockResponse image(String type, int size, boolean head) {
        MockResponse r = new MockResponse().setHeader("Content-Type", type);
        return head ? r.setHeader("Content-Length", size) : r.setBody(new Buffer().write(new byte[size]));
    }

    @Before
    public void start() throws Exception {
        UrlChecker.clearCache();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                boolean head = "HEAD".equals(req.getMethod());
                asked.add(req.getMethod() + " " + req.getPath());
                switch (req.getPath()) {
                    case "/good.jpg": return image("image/jpeg", 500, head);
                    case "/small.png": return image("image/png", 100, head);
                    case "/page.jpg": return image("text/html", 500, head);
                    // refuses HEAD, answers GET
                    case "/get.webp": return head ? new MockResponse().setResponseCode(405) : image("image/webp", 300, false);
                    case "/slow1.jpg": case "/slow2.jpg": case "/slow3.jpg": case "/slow4.jpg":
                        // The headers are held back for half a second, so these requests keep the
                        // check threads busy.
                        return image("image/jpeg", 500, head).setHeadersDelay(500, TimeUnit.MILLISECONDS);
                    case "/clip.mp4": return new MockResponse().setResponseCode(206);
                    // This redirects to the clip, yet the video filter rejects this entry, as
                    // videoFilterAlsoNeedsTheVideoToAnswer shows.
                    case "/moved.mp4": return new MockResponse().setResponseCode(302).setHeader("Location", "/clip.mp4");
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    DataModel model(String img, String video) {
        DataModel m = new DataModel();
        // Null paths stay null, so a model can lack an image URL or a video URL.
        m.img = img == null ? null : server.url(img).toString();
        m.movieContentType = video == null ? null : server.url(video).toString();
        return m;
    }

    List<DataModel> await() throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 s, before the assertion reports that no answer came.
        for (int i = 0; i < 300 && answer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<DataModel> a = answer;
        answer = null;
        assertNotNull("no answer", a);
        return a;
    }

    @Test
    public void imageFilterKeepsOnlyRealImagesAndCachesTheAnswers() throws Exception {
        DataModel good = model("/good.jpg", null);
        DataModel viaGet = model("/get.webp", null);
        // Seven models: too small, good, HTML, 404, HEAD refused, no extension, and no image. Only
        // good and viaGet survive, and they keep their input order.
        List<DataModel> in = Arrays.asList(model("/small.png", null), good, model("/page.jpg", null),
                model("/gone.png", null), viaGet, model("/noext", null), model(null, null));
        List<String> progress = new ArrayList<>();
        UrlChecker.filterImageOnlyProgress(in, r -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answer = r;
        }, (cur, total) -> progress.add(cur + "/" + total));
        assertEquals(Arrays.asList(good, viaGet), await());
        // The total is 5, not 7, because the entry without an extension and the one without a URL
        // are not counted. In this run progress was reported once, at 5 of 5.
        assertEquals(Arrays.asList("5/5"), progress);
        assertTrue(asked.contains("GET /get.webp"));
        // good.jpg was settled by HEAD alone. A GET happens only as the fallback after the 405.
        assertFalse(asked.contains("GET /good.jpg"));
        assertTrue(asked.stream().noneMatch(r -> r.contains("noext")));

        // cached: the same list asks nothing until the cache is cleared
        int count = asked.size();
        // The same list again is answered from the cache, so the request count does not change.
        UrlChecker.filterImageOnly(in, r -> answer = r);
        assertEquals(Arrays.asList(good, viaGet), await());
        assertEquals(count, asked.size());
        UrlChecker.clearCache();
        UrlChecker.filterImageOnly(in, r -> answer = r);
        await();
        assertTrue(asked.size() > count);
    }

    /** Five lists that arrive while the check threads are busy each keep their real image. */
    @Test
    public void filtersQueuedTogetherEachFinish() throws Exception {
        List<List<DataModel>> answers = new ArrayList<>();
        // Four slow images occupy the check threads. The 100 ms sleep lets them start before the
        // five one-item lists are queued behind them.
        UrlChecker.filterImageOnly(Arrays.asList(model("/slow1.jpg", null), model("/slow2.jpg", null),
                model("/slow3.jpg", null), model("/slow4.jpg", null)), answers::add);
        Thread.sleep(100);
        DataModel good = model("/good.jpg", null);
        for (int i = 0; i < 5; i++) {
            UrlChecker.filterImageOnly(Arrays.asList(good), answers::add);
        }
        for (int i = 0; i < 300 && answers.size() < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, answers.size());
        // All six callbacks arrive: five one-item lists holding the good image, and the four-item
        // slow list.
        assertEquals(5, answers.stream().filter(a -> a.equals(Arrays.asList(good))).count());
        assertTrue(answers.stream().anyMatch(a -> a.size() == 4));
    }

    @Test
    public void videoFilterAlsoNeedsTheVideoToAnswer() throws Exception {
        DataModel imageOnly = model("/good.jpg", null);
        DataModel withVideo = model("/good.jpg", "/clip.mp4");
        // An entry is kept only if it has a good image and either no video or a video URL that
        // answers 206. The 404, the redirect, the video path without an extension, and the image
        // URL that is really the clip are all rejected.
        UrlChecker.filterImageVideo(Arrays.asList(imageOnly, withVideo, model("/good.jpg", "/missing.mp4"),
                model("/good.jpg", "/moved.mp4"), model("/good.jpg", "/notavideo"), model("/clip.mp4", null)), r -> answer = r);
        assertEquals(Arrays.asList(imageOnly, withVideo), await());
        assertTrue(asked.stream().noneMatch(r -> r.contains("notavideo")));
        // no candidate at all still answers, with an empty list
        UrlChecker.filterImageVideo(Arrays.asList(model("/noext", "/clip.mp4")), r -> answer = r);
        assertTrue(await().isEmpty());
    }
}
