package application.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareCopyTest {

    /** The chooser's inner intent. */
    static Intent sent(Activity a, String chooserTitle) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsFilesThroughTheFileProvider() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File pdf = new File(a.getCacheDir(), "report.pdf");
        File img = new File(a.getFilesDir(), "pic.png");
        Files.write(pdf.toPath(), new byte[]{1});
        Files.write(img.toPath(), new byte[]{1});

        ShareUtils.share(a, pdf.getPath());
        Intent one = sent(a, "分享文件");
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("application/pdf", one.getType());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("yud.aksf.fhzhaoz.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/report.pdf"));
        assertTrue((one.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((one.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // a missing path among several is skipped; one left goes out as a single send
        ShareUtils.sharePicture(a, Arrays.asList(img.getPath(), "/nowhere/x.png", pdf.getPath()));
        Intent many = sent(a, "分享图片");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        assertEquals("image/*", many.getType());
        ArrayList<Uri> uris = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        ShareUtils.shareVideo(a, Arrays.asList(pdf.getPath()));
        assertEquals(Intent.ACTION_SEND, sent(a, "分享视频").getAction());

        ShareUtils.shareText(a, "hello");
        Intent text = sent(a, "记账工资本");
        assertEquals("text/plain", text.getType());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        ShareUtils.sharePdf(a, "/nowhere/gone.pdf");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ShareUtils.share(a, Arrays.asList("/nowhere/a", "/nowhere/b"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipboardCopyClearAndRead() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(CopyUtils.hasClipboardText(a));
        assertEquals("", CopyUtils.getClipboardText(a));

        CopyUtils.copyText(a, "订单号123");
        assertEquals("订单号123", CopyUtils.getClipboardText(a));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        CopyUtils.copyText(a, "x", "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        CopyUtils.copyText(a, null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("x", CopyUtils.getClipboardText(a));

        assertTrue(CopyUtils.copyTextSilently(a, "静默"));
        assertEquals("静默", CopyUtils.getClipboardText(a));
        assertFalse(CopyUtils.copyTextSilently(null, "y"));

        CopyUtils.clearClipboard(a);
        assertEquals("", CopyUtils.getClipboardText(a));
        assertTrue(CopyUtils.hasClipboardText(a));
        CopyUtils.copyTextSilently(a, "z");
        assertTrue(CopyUtils.clearClipboardSilently(a));
        assertEquals("", CopyUtils.getClipboardText(a));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
