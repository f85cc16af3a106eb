/*
 * Exercises the sharing and clipboard helpers against a Robolectric activity and reads back what
 * they start or store, so no real UI appears. Each share call is expected to start a chooser. The
 * sent helper pops the next started intent from the activity's shadow queue, checks that it is a
 * chooser with the given title and unwraps the inner send intent. Every share must therefore be
 * followed by exactly one sent call, or later assertions read the wrong intent. Toast counts add
 * up across a test, so the shownToastCount assertions depend on the order of the calls.
 */
package application.base.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareCopyTest {
    private Activity a;

    @Before
    public void open() {
        // Each test gets its own activity and therefore its own started-activity queue. setup
        // drives it through create, start and resume.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent inside the chooser that was started. */
    Intent sent(String chooserTitle) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsFilesThroughTheFileProvider() throws Exception {
        // One file is in the cache dir and one in the files dir, so the cache/ segment of the
        // content URI shows which provider root matched. Each holds one byte so that it exists.
        File pdf = new File(a.getCacheDir(), "report.pdf");
        File img = new File(a.getFilesDir(), "pic.png");
        Files.write(pdf.toPath(), new byte[]{1});
        Files.write(img.toPath(), new byte[]{1});

        ShareUtils.share(a, pdf.getPath());
        Intent one = sent("分享文件");
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("application/pdf", one.getType());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://yud.aksf.fhzhaoz.fileprovider/cache/report.pdf", uri.toString());
        // The inner send intent itself must carry both the read grant for the stream URI and the
        // new-task flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, one.getFlags());

        // a missing path among several is skipped; a single path goes out as one send
        ShareUtils.sharePicture(a, Arrays.asList(img.getPath(), "/nowhere/x.png", pdf.getPath()));
        Intent many = sent("分享图片");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        assertEquals("image/*", many.getType());
        // Three paths go in and one is missing, so only the two existing files become streams: a
        // count of 2.
        assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        ShareUtils.shareVideo(a, Arrays.asList(pdf.getPath()));
        assertEquals("video/*", sent("分享视频").getType());

        ShareUtils.shareText(a, "hello");
        assertEquals("hello", sent("记账工资本").getStringExtra(Intent.EXTRA_TEXT));

        // from the application context, the chooser opens in a new task
        ShareUtils.share(a.getApplication(), pdf.getPath());
        Intent chooser = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ShareUtils.sharePdf(a, "/nowhere/gone.pdf");
        ShareUtils.share(a, Arrays.asList("/nowhere/a", "/nowhere/b"));
        // Neither call starts anything. No earlier share in this method showed a toast, so the
        // count of 2 is one toast from each of these two calls.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipboardCopyClearAndRead() {
        // The clipboard starts empty, and reading it then yields an empty string rather than null.
        assertFalse(CopyUtils.hasClipboardText(a));
        assertEquals("", CopyUtils.getClipboardText(a));
        CopyUtils.copyText(a, "订单号123");
        assertEquals("订单号123", CopyUtils.getClipboardText(a));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // A null text is neither copied nor toasted, so the count stays at the single toast from
        // the previous copy.
        CopyUtils.copyText(a, null, "已复制");
        assertEquals(1, ShadowToast.shownToastCount());

        assertTrue(CopyUtils.copyTextSilently(a, "静默"));
        assertEquals("静默", CopyUtils.getClipboardText(a));
        // A null context makes the silent copy return false instead of throwing.
        assertFalse(CopyUtils.copyTextSilently(null, "y"));
        CopyUtils.clearClipboard(a);
        assertEquals("", CopyUtils.getClipboardText(a));
        // After clearing, a clip with empty text remains, so hasClipboardText reports true even
        // though the read gives an empty string.
        assertTrue(CopyUtils.hasClipboardText(a));
        CopyUtils.copyTextSilently(a, "z");
        assertTrue(CopyUtils.clearClipboardSilently(a));
        assertEquals("", CopyUtils.getClipboardText(a));
        // Silent copy and silent clear never toast, so the only toast is still the one from the
        // first copyText.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
