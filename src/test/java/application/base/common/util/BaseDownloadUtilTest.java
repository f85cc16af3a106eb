/*
 * Tests BaseDownloadUtil against a local MockWebServer: retries, progress reports, where files
 * land, reuse of an existing file, giving up after four tries, failure texts and the cleanup of
 * old files. A Recorder listener logs callbacks in order, and its await polls while idling the
 * main looper so that callbacks posted there are delivered. Toasts and scanned media paths are
 * read from Robolectric shadows.
 */
package application.base.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import application.base.common.app.BaseApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloadUtilTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private BaseApplication app;

    /** Records what a download reports, in order. */
    static class Recorder implements BaseDownloadUtil.DownloadListener {
        final List<Object> events = new ArrayList<>();
        String path, error;

        /**
         * Records whether onStart ran on the main thread; a start from any other thread logs a
         * different string and breaks the order checks.
         */
        public void onStart() { events.add(Looper.myLooper() == Looper.getMainLooper() ? "start" : "start off the UI thread"); }
        public void onProgress(int p) { events.add(p); }
        public void onSuccess(String p) { path = p; events.add("success"); }
        public void onFail(String e) { error = e; events.add("fail"); }

        /**
         * Polls up to 500 times with 20 ms sleeps, about 10 s, until success or failure. Sleeping
         * alone would not run tasks queued on the paused main looper, so each turn also idles it.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 500 && path == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = BaseApplication.getInstance();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsWithProgressIntoTheAppFolderAfterARetry() throws Exception {
        // A 64 KB body with one non-zero byte, so a wrong or partial copy shows up in the byte
        // comparison.
        byte[] body = new byte[64 * 1024];
        body[100] = 7;
        // The first attempt gets a 500 and the second gets the body, which forces exactly one
        // retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        Recorder r = new Recorder();
        // The saved name comes from the decoded last path segment with the query dropped:
        // "my%20photo.png?x=1" becomes "my photo.png" under getImgPath().
        BaseDownloadUtil.download(activity, server.url("/files/my%20photo.png?x=1").toString(), r);
        r.await();

        assertEquals(app.getImgPath() + "/my photo.png", r.path);
        assertArrayEquals(body, Files.readAllBytes(new File(r.path).toPath()));
        List<Object> ev = r.events;
        // One start per attempt gives two starts; the log ends with 100 and then success.
        assertEquals(List.of("start", "start"), ev.subList(0, 2));
        assertEquals(List.of(100, "success"), ev.subList(ev.size() - 2, ev.size()));
        assertTrue(ev.size() > 5);
        // Index 2 holds the first progress value; from index 3 up to the final 100, each value
        // must be strictly higher than the one before.
        for (int i = 3; i < ev.size() - 1; i++) assertTrue((int) ev.get(i) > (int) ev.get(i - 1));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(r.path));
        assertTrue(ShadowToast.showedToast("下载失败，正在重试..."));
        assertEquals("图片下载成功", ShadowToast.getTextOfLatestToast());

        // a file of that name is done at once, nothing asked
        Recorder again = new Recorder();
        // The same file name under another path is served from the existing file: start, 100 and
        // success come at once, and the server still counts two requests.
        BaseDownloadUtil.downloadImage(activity, server.url("/other/my%20photo.png").toString(), again);
        assertEquals(List.of("start", 100, "success"), again.events);
        assertEquals(r.path, again.path);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void givesUpAfterFourAttemptsAndLeavesNoPartialFile() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Every attempt drops the connection partway through the body.
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[50_000]))
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        }
        Recorder r = new Recorder();
        BaseDownloadUtil.downloadVideo(activity, server.url("/clip").toString(), r);
        // Progress numbers are removed, leaving one start per attempt and a single fail at the
        // end.
        r.await().events.removeIf(e -> e instanceof Integer);
        assertEquals(List.of("start", "start", "start", "start", "fail"), r.events);
        assertTrue(r.error.startsWith("下载失败："));
        assertEquals(0, new File(app.getVideoPath()).listFiles().length);
        // Four toasts in all, the last being the video failure message.
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频下载失败："));

        // A 404 is retried as well, so four more requests bring the count to 8.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(404));
        Recorder notFound = new Recorder();
        BaseDownloadUtil.download(activity, server.url("/doc.pdf").toString(), notFound);
        assertEquals("服务器响应异常：404", notFound.await().error);
        assertEquals(8, server.getRequestCount());

        Recorder empty = new Recorder();
        // An empty URL fails at once, before any request; no await is needed.
        BaseDownloadUtil.download(activity, "", empty);
        assertEquals("下载链接为空", empty.error);
        boolean[] failed = {false};
        // The simple listener is told of the failure synchronously as well.
        BaseDownloadUtil.downloadFile(activity, "", new BaseDownloadUtil.SimpleDownloadListener() {
            public void success(String path) { }
            public void fail() { failed[0] = true; }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void cleanDeletesOnlyFilesOlderThanAWeek() throws Exception {
        // Eight days back, past the one-week cutoff.
        long old = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        File oldImg = new File(app.getImgPath(), "old.jpg");
        File oldDownload = new File(app.getDownloadPath(), "old.bin");
        File fresh = new File(app.getAudioPath(), "new.mp3");
        File folder = new File(app.getVideoPath(), "keep");
        folder.mkdirs();
        for (File f : new File[]{oldImg, oldDownload, fresh}) Files.write(f.toPath(), new byte[]{1});
        // The folder is aged too but must survive, because only files are deleted.
        for (File f : new File[]{oldImg, oldDownload, folder}) f.setLastModified(old);

        BaseDownloadUtil.cleanDownloadDir();
        assertFalse(oldImg.exists() || oldDownload.exists());
        assertTrue(fresh.exists() && folder.exists());
        // Below 1024 the size is plain bytes; 1536 is 1536/1024 = 1.5, shown with two decimals as
        // 1.50KB.
        assertEquals("512B", BaseDownloadUtil.formatFileSize(512));
        assertEquals("1.50KB", BaseDownloadUtil.formatFileSize(1536));
    }
}
