/*
 * Enters bills through the record screen the way a user would. It opens the screen with a book id
 * and picks the expense or income page of the pager. It sets the type, remark and time through
 * their dialogs and taps the on-screen number pad with synthetic touches, then checks what ends up
 * in the bill table. Every helper idles the main looper, so fragment, dialog and keypad work has
 * settled before the assertions read views or rows.
 */
package bill.keep.zero;

import static bill.keep.zero.Bills.MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.res.DrawableIds;
import app.res.IdRes;

import bill.keep.zero.activity.BillRecordActivity;
import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.DBManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import yud.aksf.fhzhaoz.R;

@RunWith(RobolectricTestRunner.class)
public class BillRecordActivityTest {

    @Before
    public void setUp() {
        Bills.reset();
    }

    private static BillRecordActivity open(int book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillRecordActivity.class);
        // The book id travels in the intent and must come back on the saved bill, as the first
        // test asserts.
        intent.putExtra("book_id", book);
        intent.putExtra("book_name", "宝宝账本");
        BillRecordActivity activity = Robolectric.buildActivity(BillRecordActivity.class, intent).setup().get();
        Bills.idle();
        return activity;
    }

    /** The page shown by the pager (0 支出, 1 收入). */
    private static View page(BillRecordActivity activity, int index) {
        ViewPager pager = activity.findViewById(IdRes.record_pager);
        pager.setCurrentItem(index);
        Bills.idle();
        // The fragment at the same list index as the pager position is taken as that page's
        // fragment.
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Taps the keys with these labels on the number pad, as a finger would. */
    private static void type(View page, String... labels) {
        KeyboardView pad = page.findViewById(IdRes.keyboard);
        for (String label : labels) {
            for (Keyboard.Key key : pad.getKeyboard().getKeys()) {
                if (label.contentEquals(key.label)) {
                    // Key coordinates leave out the view's padding, so the padding is added back
                    // to hit the key's centre.
                    float x = key.x + key.width / 2f + pad.getPaddingLeft();
                    float y = key.y + key.height / 2f + pad.getPaddingTop();
                    long t = SystemClock.uptimeMillis();
                    pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    // A down and an up at the same point, 50 ms apart, make one tap. Keys are
                    // matched by label rather than position, so the taps do not depend on the
                    // pad's layout.
                    pad.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
        Bills.idle();
    }

    private static List<BillAccountBean> saved(int month) {
        // Reads only the bills of book 4, the book that open(4) passes, in the given month of this
        // year.
        return DBManager.getAccountListOneMonthFromAccounttb(4, Bills.YEAR, month);
    }

    /** An expense with type, remark and time from the dialogs, saved with its book id. */
    @Test
    public void expenseWithTypeRemarkAndTime() {
        BillRecordActivity activity = open(4);
        View page = page(activity, 0);
        assertTrue(page.findViewById(IdRes.keyboard).isShown());

        GridView grid = page.findViewById(IdRes.typeGrid);
        grid.performItemClick(grid.getChildAt(9), 9, 9); // 餐饮
        assertEquals("餐饮", ((TextView) page.findViewById(IdRes.typeName)).getText().toString());

        page.findViewById(IdRes.remarkText).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.bill_remark_input)).setText(" 午饭 ");
        // The spaces typed around 午饭 are trimmed away when the dialog is confirmed, as the
        // assertion below shows.
        remark.findViewById(R.id.bill_remark_ensure).performClick();
        assertFalse(remark.isShowing());
        assertEquals("午饭", ((TextView) page.findViewById(IdRes.remarkText)).getText().toString());

        page.findViewById(IdRes.timeText).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((DatePicker) time.findViewById(R.id.bill_time_date)).updateDate(Bills.YEAR, 0, 15);
        ((EditText) time.findViewById(R.id.bill_time_hour)).setText("8");
        ((EditText) time.findViewById(R.id.bill_time_minute)).setText("5");
        // DatePicker months are zero-based, so 0 is January. Hour 8 and minute 5 come back
        // zero-padded as 08:05.
        time.findViewById(R.id.bill_time_ensure).performClick();
        String when = Bills.YEAR + "年01月15日 08:05";
        assertEquals(when, ((TextView) page.findViewById(IdRes.timeText)).getText().toString());

        // Typing gives "123", then 删除 drops the last digit to leave "12", then "." and "5" give
        // "12.5".
        type(page, "1", "2", "3", "删除", ".", "5");
        assertEquals("12.5", ((EditText) page.findViewById(IdRes.moneyInput)).getText().toString());
        type(page, "确定");
        assertTrue(activity.isFinishing());

        // The bill lands in January because the time dialog, not today's date, set its month.
        BillAccountBean bill = saved(1).get(0);
        assertEquals(4, bill.getBookId());
        assertEquals(0, bill.getKind());
        assertEquals("餐饮", bill.getTypename());
        assertEquals(DrawableIds.iconDiningSelected, bill.getsImageId());
        assertEquals(12.5f, bill.getMoney(), 0);
        assertEquals("午饭", bill.getBeizhu());
        assertEquals(when, bill.getTime());
        assertEquals(15, bill.getDay());
    }

    /** Income with the default type and time (now). */
    @Test
    public void incomeWithDefaults() {
        BillRecordActivity activity = open(4);
        View page = page(activity, 1);
        type(page, "3", "0", "0", "确定");
        assertTrue(activity.isFinishing());
        // Without the time dialog, the bill takes the current month and day.
        BillAccountBean bill = saved(MONTH).get(0);
        assertEquals(1, bill.getKind());
        assertEquals("其他", bill.getTypename());
        assertEquals(300f, bill.getMoney(), 0);
        assertEquals(Bills.DAY, bill.getDay());
    }

    /** A leading point writes "0.", a second point is ignored, so 确定 saves a number. */
    @Test
    public void pointKeysKeepTheAmountANumber() {
        BillRecordActivity activity = open(4);
        View page = page(activity, 0);
        // "." on empty input writes "0.", "5" makes it "0.5", the second "." is dropped, and "2"
        // gives "0.52".
        type(page, ".", "5", ".", "2");
        assertEquals("0.52", ((EditText) page.findViewById(IdRes.moneyInput)).getText().toString());
        type(page, "确定");
        assertEquals(0.52f, saved(MONTH).get(0).getMoney(), 0);
    }

    /** The keypad refuses an empty amount and "0": nothing is saved, the screen closes. */
    @Test
    public void emptyOrZeroAmountIsNotSaved() {
        BillRecordActivity activity = open(4);
        // 确定 on an empty amount still closes the screen.
        type(page(activity, 0), "确定");
        assertTrue(activity.isFinishing());

        // A fresh screen is needed because the first one has already finished.
        activity = open(4);
        View page = page(activity, 0);
        // 清零 empties the field, so the amount left to confirm is just "0".
        type(page, "5", "清零", "0", "确定");
        assertTrue(activity.isFinishing());
        // Neither attempt left a bill for book 4 in this month.
        assertTrue(saved(MONTH).isEmpty());
    }
}
