/*
 * Drives the bill history screen under Robolectric against the real bill table. It seeds bills,
 * opens the screen on the current month and switches month through the calendar dialog. It then
 * deletes a row with a confirmed long press and finally closes the screen. Each step reads the
 * list adapter or the database left by the one before, so the steps must run in this order.
 */
package bill.keep.zero;

import static bill.keep.zero.Bills.MONTH;
import static bill.keep.zero.Bills.OTHER_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.IdRes;

import bill.keep.zero.activity.BillHistoryActivity;
import bill.keep.zero.model.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import yud.aksf.fhzhaoz.R;

@RunWith(RobolectricTestRunner.class)
public class BillHistoryActivityTest {

    @Before
    public void setUp() {
        // Starts from an empty bill table, so only the three bills added below are counted.
        Bills.reset();
    }

    /** This month's bills of all books, another month from the calendar, delete after 确定. */
    @Test
    public void monthsFromTheCalendarAndConfirmedDelete() {
        Bills.add(1, "餐饮", 0, 12f, MONTH, 1);
        Bills.add(5, "薪资", 1, 800f, MONTH, 2);
        // Books 1 and 5 are in this month and book 3 is in the other month, so the first count of
        // 2 shows that bills of every book are listed.
        Bills.add(3, "交通", 0, 6f, OTHER_MONTH, 3);
        BillHistoryActivity activity = Robolectric.buildActivity(BillHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(IdRes.history_list);
        TextView month = activity.findViewById(IdRes.history_month);
        assertEquals(Bills.YEAR + "年" + MONTH + "月", month.getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(IdRes.history_calendar).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        GridView months = calendar.findViewById(R.id.bill_calendar_months);
        // Grid positions are zero-based, so month 7 would be position 6.
        months.performItemClick(null, OTHER_MONTH - 1, OTHER_MONTH - 1);
        assertFalse(calendar.isShowing());
        assertEquals(Bills.YEAR + "年" + OTHER_MONTH + "月", month.getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so the work that follows the confirmed delete
        // finishes before the list is counted.
        Bills.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(DBManager.getAccountListOneMonthFromAccounttb(Bills.YEAR, OTHER_MONTH).isEmpty());

        activity.findViewById(IdRes.history_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
