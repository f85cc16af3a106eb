/*
 * Runs a minimal BaseActivity subclass under Robolectric to check the base screen's helpers: the
 * init hook, view lookups and setters, toasts, jumps with their transition animations, and how
 * long loading dialogs and tips stay up. Timed behavior is checked by moving the paused main
 * looper forward and inspecting the latest shadow dialog.
 */
package application.base.common.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import application.base.common.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityHelpersTest {

    public static class Screen extends BaseActivity {
        /**
         * Counts init() calls; creation is expected to make exactly one.
         */
        int inits;

        @Override
        protected int getContentViewId() {
            return R.layout.activity_detail_self;
        }

        @Override
        protected void init() {
            inits++;
        }
    }

    @Test
    public void helpersFindSetAndJump() {
        Screen a = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(1, a.inits);
        // Creating the screen sets the push-left enter transition.
        assertEquals(R.anim.push_left_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        a.setText(R.id.tv_title, "标题");
        assertEquals("标题", a.findText(R.id.tv_title).getText().toString());
        // This id is not in the layout; the call only has to return without throwing.
        a.setText(R.id.webView, "not in this layout");
        a.setVisible(R.id.tv_rating, View.GONE);
        assertEquals(View.GONE, a.find(R.id.tv_rating).getVisibility());
        int[] clicks = {0};
        // findAndClick returns the view it found, so performClick reaches the listener that was
        // just set.
        a.findAndClick(R.id.tv_content, v -> clicks[0]++).performClick();
        assertEquals(1, clicks[0]);
        a.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // The second argument travels as the "type" string extra.
        a.startJumpActivity(Screen.class, "1");
        Intent jump = shadowOf(a).getNextStartedActivity();
        assertEquals(Screen.class.getName(), jump.getComponent().getClassName());
        assertEquals("1", jump.getStringExtra("type"));
        a.finish();
        // finish() replaces the transition with the back enter and exit animations.
        assertEquals(R.anim.back_enter, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.back_exit, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void loadingStaysUntilHiddenAndTipsCloseAfterASecond() {
        Screen a = Robolectric.buildActivity(Screen.class).setup().get();
        a.showLoading("加载中");
        Dialog loading = ShadowDialog.getLatestDialog();
        // After five seconds the loading dialog is still up, since it has no timeout and stays
        // until it is hidden or replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(loading.isShowing());
        // a second loading takes the place of the first
        a.showLoadingC("再等等");
        assertFalse(loading.isShowing());
        loading = ShadowDialog.getLatestDialog();
        a.hideLoading();
        assertFalse(loading.isShowing());

        a.showSuccessTip(a.find(R.id.tv_title), "成功");
        Dialog tip = ShadowDialog.getLatestDialog();
        // At 900 ms the tip is still showing, just short of its one-second close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(tip.isShowing());
        // a second tip keeps its own second
        a.showErrorTip(a.find(R.id.tv_title), "失败");
        Dialog next = ShadowDialog.getLatestDialog();
        // Another 200 ms puts the first tip at 1100 ms, so it has closed, while the second is only
        // 200 ms old; the final 900 ms takes it past its own second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(tip.isShowing());
        assertTrue(next.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(next.isShowing());
    }
}
