/*
 * Tests BillActivity, the screen of a single book opened with the book_id and book_name extras.
 * Its list holds that book's bills for today, its summary totals the whole month of the same book,
 * and a long press asks for confirmation before deleting. open idles after setup, and each action
 * is followed by another idle, so queued loads and the video ad finish before the assertions read
 * the views.
 */
package bill.keep.zero;

import static bill.keep.zero.Bills.DAY;
import static bill.keep.zero.Bills.MONTH;
import static bill.keep.zero.Bills.OTHER_DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BillAccountAdapter;
import app.res.IdRes;

import bill.keep.zero.activity.BillActivity;
import bill.keep.zero.activity.BillRecordActivity;
import bill.keep.zero.model.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {

    @Before
    public void setUp() {
        Bills.reset();
    }

    private static BillActivity open(int book, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class);
        intent.putExtra("book_id", book);
        intent.putExtra("book_name", name);
        BillActivity activity = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
        // Runs queued work so the list and sums are loaded before the caller reads them.
        Bills.idle();
        return activity;
    }

    private static String text(BillActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Today's bills of the book, the month's summary by kind, delete after 确定. */
    @Test
    public void dayListMonthSummaryAndConfirmedDelete() {
        Bills.add(2, "餐饮", 0, 30f, MONTH, DAY);
        Bills.add(2, "薪资", 1, 200f, MONTH, DAY);
        // Book 2 on another day of this month: left out of the list, but counted in the month
        // summary.
        Bills.add(2, "交通", 0, 10f, MONTH, OTHER_DAY);
        // A bill of book 1, which this screen ignores entirely.
        Bills.add(1, "交通", 0, 7f, MONTH, DAY);
        BillActivity activity = open(2, "工作账本");

        RecyclerView list = activity.findViewById(IdRes.bill_recycler);
        BillAccountAdapter adapter = (BillAccountAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        // Month totals for book 2: expense 30 + 10 = 40, income 200, balance 200 - 40 = 160.
        assertEquals("结余: ￥160.0", text(activity, IdRes.bill_balance));
        assertEquals("支出: ￥40.0", text(activity, IdRes.bill_expense));
        assertEquals("收入: ￥200.0", text(activity, IdRes.bill_income));

        Bills.row(list, 0).performLongClick(); // 薪资, the newest
        // The delete waits for the alert dialog's positive button, and the idle that follows lets
        // the list and summary reload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Bills.idle();
        assertEquals(1, adapter.getData().size());
        // Zero income for book 2 this month confirms that the stored bill is gone, not only its
        // row.
        assertEquals(0f, DBManager.getSumMoneyOneMonth(2, Bills.YEAR, MONTH, 1), 0);
        // The balance without the income: 0 - 40 = -40.
        assertEquals("结余: ￥-40.0", text(activity, IdRes.bill_balance));
        assertEquals("收入: ￥0.0", text(activity, IdRes.bill_income));
    }

    /** Empty state: a book with no bills today. */
    @Test
    public void emptyBook() {
        BillActivity activity = open(5, "宠物账本");
        RecyclerView list = activity.findViewById(IdRes.bill_recycler);
        // An empty list shows one row, and that row's first child carries the empty text.
        TextView empty = (TextView) ((ViewGroup) Bills.row(list, 0)).getChildAt(0);
        assertEquals("暂无账单", empty.getText().toString());
        assertEquals("结余: ￥0.0", text(activity, IdRes.bill_balance));
    }

    /** 记一笔 plays the video ad and, once it closes, opens the record screen once. */
    @Test
    public void addOpensRecordScreenAfterTheAd() {
        BillActivity activity = open(2, "工作账本");
        activity.findViewById(IdRes.bill_add).performClick();
        // Nothing starts while the ad plays; the record screen opens only after idling.
        assertNull(shadowOf(activity).getNextStartedActivity()); // the ad plays first
        Bills.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillRecordActivity.class.getName(), started.getComponent().getClassName());
        // The book's id and name are passed on to the record screen.
        assertEquals(2, started.getIntExtra("book_id", 0));
        assertEquals("工作账本", started.getStringExtra("book_name"));
        // A second null shows the screen was opened exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
