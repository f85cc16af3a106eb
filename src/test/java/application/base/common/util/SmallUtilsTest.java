/*
 * Checks three static helpers in the Robolectric host. ToastUtil posts toasts from any thread and
 * suppresses quick repeats. BaseSharedPreferencesUtils gives typed access to preferences shared by
 * file name. ChannelUtils answers channel predicates from a process-wide channel set through init.
 * The channel method changes global state, so it restores the channel in a finally block for the
 * methods that run after it.
 */
package application.base.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import bdi.kwif.zxolan.entity.ChannelIdConfig;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

    @Test
    public void toastUtilShowsOnTheMainThreadAndDropsQuickRepeats() throws Exception {
        // Two identical toasts are sent from a background thread. They are posted to the main
        // looper, so nothing shows until the idle below, and only one survives because the second
        // is a quick repeat.
        Thread worker = new Thread(() -> {
            ToastUtil.showShort("已保存");
            ToastUtil.showShort("已保存");
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        ToastUtil.showLong(yud.aksf.fhzhaoz.R.string.app_name);
        // An empty message shows nothing. After both calls the count only rises from 1 to 2, and
        // the new toast is the one from the string resource.
        ToastUtil.show("", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("记账工资本", ShadowToast.getTextOfLatestToast());
        ToastUtil.showWithActivity(Robolectric.buildActivity(Activity.class).setup().get(), "来自页面", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preferencesAreSharedByNameAndTyped() {
        // Two instances over the same file name see each other's writes, because both read the
        // same named preferences of the application.
        BaseSharedPreferencesUtils one = new BaseSharedPreferencesUtils(RuntimeEnvironment.getApplication(), "sp");
        BaseSharedPreferencesUtils two = new BaseSharedPreferencesUtils(RuntimeEnvironment.getApplication(), "sp");
        one.putValue("times", 3);
        one.putValue("size", 5L);
        one.putValue("ratio", 0.5f);
        one.putValue("name", "账本");
        one.putValue("tags", Collections.singleton("a"));
        one.putValue("exif", true);
        assertEquals(3, two.getValue("times", 0));
        assertEquals(5L, two.getValue("size", 0L));
        assertEquals(0.5f, two.getValue("ratio", 0f), 0);
        assertEquals("账本", two.getValue("name", (String) null));
        assertEquals(Collections.singleton("a"), two.getValue("tags", (Set<String>) null));
        assertTrue(two.getValue("exif", false));
        assertEquals(6, two.getAll().size());
        // the default's type picks the getter: an int read as a long throws
        assertThrows(ClassCastException.class, () -> two.getValue("times", 0L));
        // A different file name is a separate store with none of these keys.
        assertFalse(new BaseSharedPreferencesUtils(RuntimeEnvironment.getApplication(), "other").contains("times"));

        two.remove("name");
        // A removal through one instance is visible through the other, and a clear through one
        // empties what the other reads.
        assertFalse(one.contains("name"));
        one.clear();
        assertTrue(two.getAll().isEmpty());
        one.showError();
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelChecksFollowTheInitialisedChannel() {
        // Before init is called here, the channel is the one set when the application started.
        assertTrue(ChannelUtils.isHuawei());
        assertEquals(Integer.valueOf(8), ChannelIdConfig.getValue());
        try {
            ChannelUtils.init(ChannelUtils.CHANNEL_360);
            assertTrue(ChannelUtils.is360() && ChannelUtils.isChannel("qihu360"));
            assertFalse(ChannelUtils.isHuawei() || ChannelUtils.isXiaomi() || ChannelUtils.isVivo()
                    || ChannelUtils.isOppo() || ChannelUtils.isHonor() || ChannelUtils.isTecent() || ChannelUtils.isMeizu());
            // With no channel set every predicate fails, and isChannel(null) throws
            // NullPointerException.
            ChannelUtils.init(null);
            assertFalse(ChannelUtils.is360());
            assertThrows(NullPointerException.class, () -> ChannelUtils.isChannel(null));
        } finally {
            // Puts back the channel that the rest of the suite expects.
            ChannelUtils.init("huawei");
        }
    }
}
