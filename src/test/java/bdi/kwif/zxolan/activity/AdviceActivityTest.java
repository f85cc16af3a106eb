/*
 * Checks the feedback screen. Submitting with only whitespace in both fields is refused with a
 * toast and the screen stays open. Text in either field submits and finishes the screen. The top
 * bar's back image also finishes it. Every click goes through tap, which idles the main looper
 * afterwards.
 */
package bdi.kwif.zxolan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yud.aksf.fhzhaoz.R;

/** The feedback screen as MineFragment's qib_advice opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    private static void tap(AdviceActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the debounced listener is enabled again
    }

    @Test
    public void blankIsRefusedTextIsSubmitted() {
        AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        QMUITopBarLayout topBar = a.findViewById(R.id.topBar);
        // The top bar must have its back image, which backButtonCloses taps.
        assertTrue(topBar.findViewById(R.id.top_bar_left_image) != null);

        EditText first = a.findViewById(R.id.etContent);
        EditText second = a.findViewById(R.id.etContent2);
        // Spaces and a newline both count as blank, so both fields are treated as empty.
        first.setText("  ");
        second.setText("\n");
        tap(a, R.id.btnSubmit);
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // one field with text is enough
        second.setText("13800000000");
        tap(a, R.id.btnSubmit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backButtonCloses() {
        AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        tap(a, R.id.top_bar_left_image);
        assertTrue(a.isFinishing());
    }
}
