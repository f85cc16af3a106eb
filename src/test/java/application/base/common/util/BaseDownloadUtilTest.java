package application.base.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import application.base.common.app.BaseApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

    /** Records what the download reports, in order. */
    static class Recorder implements BaseDownloadUtil.DownloadListener {
        final List<String> events = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        String path;
        String error;

        public void onStart() { events.add("start"); }
        public void onProgress(int p) { progress.add(p); }
        public void onSuccess(String p) { path = p; events.add("success"); }
        public void onFail(String e) { error = e; events.add("fail"); }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && path == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no end reported", path != null || error != null);
        }
    }

    @Before
    public void start() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsWithProgressIntoTheAppFolderAfterARetry() throws Exception {
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        Recorder r = new Recorder();
        BaseDownloadUtil.download(activity, server.url("/files/my%20photo.png?x=1").toString(), r);
        r.await();

        String imgDir = BaseApplication.getInstance().getImgPath();
        assertEquals(imgDir + "/my photo.png", r.path);
        assertArrayEquals(body, Files.readAllBytes(new File(r.path).toPath()));
        assertEquals(List.of("start", "start", "success"), r.events);
        assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
        for (int i = 1; i < r.progress.size(); i++) assertTrue(r.progress.get(i) > r.progress.get(i - 1));
        assertEquals(2, server.getRequestCount());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(r.path));
        assertTrue(ShadowToast.showedToast("下载失败，正在重试..."));
        assertEquals("图片下载成功", ShadowToast.getTextOfLatestToast());

        // the same name again: done at once, nothing asked
        Recorder again = new Recorder();
        BaseDownloadUtil.downloadImage(activity, server.url("/other/my%20photo.png").toString(), again);
        assertEquals(r.path, again.path);
        assertEquals(List.of("start", "success"), again.events);
        assertEquals(List.of(100), again.progress);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void givesUpAfterFourAttemptsAndLeavesNoPartialFile() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[50_000]))
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        }
        Recorder r = new Recorder();
        BaseDownloadUtil.downloadVideo(activity, server.url("/clip").toString(), r);
        r.await();
        assertEquals(4, server.getRequestCount());
        assertEquals(List.of("start", "start", "start", "start", "fail"), r.events);
        assertTrue(r.error.startsWith("下载失败："));
        File[] left = new File(BaseApplication.getInstance().getVideoPath()).listFiles();
        assertEquals(0, left.length);
        assertTrue(ShadowToast.showedToast("下载失败，正在重试..."));
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频下载失败："));

        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(404));
        Recorder notFound = new Recorder();
        BaseDownloadUtil.download(activity, server.url("/doc.pdf").toString(), notFound);
        notFound.await();
        assertEquals("服务器响应异常：404", notFound.error);
        assertEquals(8, server.getRequestCount());

        Recorder empty = new Recorder();
        BaseDownloadUtil.download(activity, "", empty);
        assertEquals("下载链接为空", empty.error);
        boolean[] failed = {false};
        BaseDownloadUtil.downloadFile(activity, "", new BaseDownloadUtil.SimpleDownloadListener() {
            public void success(String path) { }
            public void fail() { failed[0] = true; }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void cleanDeletesOnlyFilesOlderThanAWeek() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        long old = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        File oldImg = new File(app.getImgPath(), "old.jpg");
        File oldDownload = new File(app.getDownloadPath(), "old.bin");
        File fresh = new File(app.getAudioPath(), "new.mp3");
        File oldFolder = new File(app.getVideoPath(), "keep");
        oldFolder.mkdirs();
        for (File f : new File[]{oldImg, oldDownload, fresh}) Files.write(f.toPath(), new byte[]{1});
        oldImg.setLastModified(old);
        oldDownload.setLastModified(old);
        oldFolder.setLastModified(old);

        BaseDownloadUtil.cleanDownloadDir();
        assertFalse(oldImg.exists());
        assertFalse(oldDownload.exists());
        assertTrue(fresh.exists());
        assertTrue(oldFolder.exists());

        Locale.setDefault(Locale.US);
        assertEquals("512B", BaseDownloadUtil.formatFileSize(512));
        assertEquals("1.50KB", BaseDownloadUtil.formatFileSize(1536));
        assertEquals("2.00MB", BaseDownloadUtil.formatFileSize(2L * 1024 * 1024));
    }
}
