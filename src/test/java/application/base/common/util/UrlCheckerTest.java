package application.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import application.base.common.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    private final List<String> requests = new ArrayList<>();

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
                String path = req.getPath();
                boolean head = "HEAD".equals(req.getMethod());
                requests.add(req.getMethod() + " " + path);
                switch (path) {
                    case "/good.jpg": return image("image/jpeg", 500, head);
                    case "/small.png": return image("image/png", 100, head);
                    case "/page.jpg": return image("text/html", 500, head);
                    // answers GET only, as servers that refuse HEAD do
                    case "/gethead.webp": return head ? new MockResponse().setResponseCode(405) : image("image/webp", 300, false);
                    case "/clip.mp4": return new MockResponse().setResponseCode(206).setHeader("Content-Length", 0);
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
        m.img = img == null ? null : server.url(img).toString();
        m.movieContentType = video == null ? null : server.url(video).toString();
        m.title = img + "|" + video;
        return m;
    }

    static List<DataModel> await(List<DataModel>[] box) throws InterruptedException {
        for (int i = 0; i < 300 && box[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", box[0]);
        return box[0];
    }

    @Test
    public void imageFilterKeepsOnlyRealImagesAndCachesTheAnswers() throws Exception {
        DataModel good = model("/good.jpg", null);
        DataModel viaGet = model("/gethead.webp", null);
        List<DataModel> in = Arrays.asList(model("/small.png", null), good, model("/page.jpg", null),
                model("/gone.png", null), viaGet, model("/noext", null), model(null, null));
        @SuppressWarnings("unchecked") List<DataModel>[] box = new List[1];
        List<int[]> progress = new ArrayList<>();
        UrlChecker.filterImageOnlyProgress(in, r -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            box[0] = r;
        }, (cur, total) -> progress.add(new int[]{cur, total}));
        List<DataModel> out = await(box);
        assertEquals(Arrays.asList(good, viaGet), out);
        assertEquals(1, progress.size());
        assertEquals(5, progress.get(0)[0]);
        assertEquals(5, progress.get(0)[1]);
        // HEAD first, GET again for what HEAD did not answer with 200; the URL without an image
        // extension is never asked
        assertTrue(requests.contains("GET /gethead.webp"));
        assertTrue(requests.contains("GET /gone.png"));
        assertTrue(requests.stream().noneMatch(r -> r.contains("noext")));
        assertTrue(requests.stream().noneMatch(r -> r.startsWith("GET /good.jpg")));

        // answers are cached: the same list asks the server nothing
        int asked = requests.size();
        box[0] = null;
        UrlChecker.filterImageOnly(in, r -> box[0] = r);
        assertEquals(Arrays.asList(good, viaGet), await(box));
        assertEquals(asked, requests.size());
        UrlChecker.clearCache();
        box[0] = null;
        UrlChecker.filterImageOnly(in, r -> box[0] = r);
        await(box);
        assertTrue(requests.size() > asked);
    }

    @Test
    public void videoFilterAlsoNeedsTheVideoToAnswer() throws Exception {
        DataModel imageOnly = model("/good.jpg", null);
        DataModel withVideo = model("/good.jpg", "/clip.mp4");
        List<DataModel> in = Arrays.asList(imageOnly, withVideo, model("/good.jpg", "/missing.mp4"),
                model("/good.jpg", "/moved.mp4"), model("/good.jpg", "/notavideo"), model("/clip.mp4", null));
        @SuppressWarnings("unchecked") List<DataModel>[] box = new List[1];
        UrlChecker.filterImageVideo(in, r -> box[0] = r);
        assertEquals(Arrays.asList(imageOnly, withVideo), await(box));
        assertTrue(requests.stream().noneMatch(r -> r.contains("notavideo")));

        // no candidate at all still answers, with an empty list
        box[0] = null;
        UrlChecker.filterImageVideo(Arrays.asList(model("/noext", "/clip.mp4")), r -> box[0] = r);
        assertTrue(await(box).isEmpty());
    }
}
