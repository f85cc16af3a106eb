/*
 * Tests BillFragment, the home bill screen. It shows a header row above the list, with today's and
 * the month's sums over all books and the budget left, plus a toolbar and a more menu. Most taps
 * go through tapThroughAd, which clicks and then idles so the video ad plays and closes before the
 * target screen or dialog appears. The budget is stored under bmoney in the "budget" preferences
 * and is cleared before every test, so each test starts without one. start must run before host or
 * list is used, because it sets both fields and returns the header nested in the list's first row.
 */
package bill.keep.zero;

import static bill.keep.zero.Bills.DAY;
import static bill.keep.zero.Bills.MONTH;
import static bill.keep.zero.Bills.OTHER_DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.adapter.BillAccountAdapter;
import app.res.IdRes;

import bill.keep.zero.activity.BillHistoryActivity;
import bill.keep.zero.activity.BillRecordActivity;
import bill.keep.zero.activity.MonthChartActivity;
import bill.keep.zero.fragment.BillFragment;
import bill.keep.zero.view.bill.MoreDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillFragmentTest {

    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void setUp() {
        Bills.reset();
        budget().edit().clear().commit();
    }

    private static android.content.SharedPreferences budget() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("budget", Context.MODE_PRIVATE);
    }

    /** BillFragment in a plain host; answers the header (inside the list's header row). */
    private View start() {
        host = Bills.host(new BillFragment());
        list = host.findViewById(R.id.recycler_view);
        // The header is the first child of row 0, so bill rows begin at index 1.
        return ((ViewGroup) Bills.row(list, 0)).getChildAt(0);
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /** Taps a view, lets the video ad play and close. */
    private static void tapThroughAd(View view) {
        view.performClick();
        Bills.idle();
    }

    private String nextStarted() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Returns the class name, or null, so a test can assert that nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Today's bills of all books, day and month sums, budget left, delete. */
    @After
    public void tearDown() {
        Bills.settleAds();
    }

    @Test
    public void daySummaryMonthSummaryBudgetLeftAndConfirmedDelete() {
        Bills.add(1, "餐饮", 0, 30f, MONTH, DAY);
        Bills.add(3, "薪资", 1, 200f, MONTH, DAY);
        // Another day of this month: not in today's list, but counted in the month sums.
        Bills.add(2, "交通", 0, 10f, MONTH, OTHER_DAY);
        budget().edit().putFloat("bmoney", 100f).commit();
        View header = start();

        assertEquals(2, ((BillAccountAdapter) list.getAdapter()).getData().size());
        // Today over all books: expense 30 from book 1 and income 200 from book 3.
        assertEquals("今日支出 ￥30.0  收入 ￥200.0", text(header, R.id.tv_day));
        assertEquals("￥40.0", text(header, R.id.tv_month_expense));
        assertEquals("￥200.0", text(header, R.id.tv_month_income));
        assertEquals("￥60.0", text(header, R.id.tv_budget)); // 100 - month expense 40

        Bills.row(list, 1).performLongClick(); // 薪资, the newest (row 0 is the header)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the list and header reload after the confirmed delete.
        Bills.idle();
        assertEquals(1, ((BillAccountAdapter) list.getAdapter()).getData().size());
        assertEquals("今日支出 ￥30.0  收入 ￥0.0", text(header, R.id.tv_day));
        assertEquals("￥0.0", text(header, R.id.tv_month_income));
    }

    /** No budget shows ￥ 0; a budget set after the ad; amounts hidden and shown. */
    @Test
    public void budgetAfterTheAdAndHiddenAmounts() {
        Bills.add(1, "餐饮", 0, 50f, MONTH, DAY);
        View header = start();
        // With no budget the label shows this fixed text rather than a computed amount.
        assertEquals("￥ 0", text(header, R.id.tv_budget));

        tapThroughAd(header.findViewById(R.id.tv_budget));
        // The budget dialog appears only after the ad, so it is fetched after tapThroughAd
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(yud.aksf.fhzhaoz.R.id.bill_budget_input)).setText("500");
        dialog.findViewById(yud.aksf.fhzhaoz.R.id.bill_budget_ensure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(500f, budget().getFloat("bmoney", 0), 0);
        // Budget left is 500 minus the month's expense of 50.
        assertEquals("￥450.0", text(header, R.id.tv_budget));

        TextView income = header.findViewById(R.id.tv_month_income);
        tapThroughAd(header.findViewById(R.id.iv_eye));
        // The first eye tap masks the amounts and the second shows them again.
        assertTrue(income.getTransformationMethod() instanceof PasswordTransformationMethod);
        tapThroughAd(header.findViewById(R.id.iv_eye));
        assertTrue(income.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    /** Query opens the month history; add, header and the more menu open their screens. */
    @Test
    public void toolbarHeaderAndMoreMenu() {
        Bills.add(1, "餐饮", 0, 50f, MONTH, DAY);
        View header = start();

        tapThroughAd(host.findViewById(R.id.iv_query));
        assertEquals(BillHistoryActivity.class.getName(), nextStarted());
        // Query goes straight to the history screen, with no dialog on the way.
        assertNull(ShadowDialog.getLatestDialog());

        tapThroughAd(host.findViewById(R.id.iv_new_add));
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(BillRecordActivity.class.getName(), add.getComponent().getClassName());
        // From this toolbar the record screen opens with no book, unlike BillActivity, which
        // passes its book_id.
        assertFalse(add.hasExtra("book_id"));

        // The header itself is clickable and opens the month chart.
        tapThroughAd(header);
        assertEquals(MonthChartActivity.class.getName(), nextStarted());

        tapThroughAd(host.findViewById(R.id.iv_bill_more));
        MoreDialog more = (MoreDialog) ShadowDialog.getLatestDialog();
        // History closes the menu and opens the history screen; info, below, opens the month
        // chart.
        more.findViewById(IdRes.historyBtn).performClick();
        assertFalse(more.isShowing());
        assertEquals(BillHistoryActivity.class.getName(), nextStarted());

        tapThroughAd(host.findViewById(R.id.iv_bill_more));
        ((MoreDialog) ShadowDialog.getLatestDialog()).findViewById(IdRes.infoBtn).performClick();
        assertEquals(MonthChartActivity.class.getName(), nextStarted());

        tapThroughAd(host.findViewById(R.id.iv_bill_more));
        more = (MoreDialog) ShadowDialog.getLatestDialog();
        // errorIv only closes the menu and starts nothing.
        more.findViewById(IdRes.errorIv).performClick();
        assertFalse(more.isShowing());
        assertNull(nextStarted());
    }
}
