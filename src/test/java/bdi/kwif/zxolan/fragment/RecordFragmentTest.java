/*
 * Tests RecordFragment, which lists this month's bills of the six books and shows a year balance
 * over them. Each test starts with Bills.reset, and Bills.host places the fragment in an activity.
 * Bills.add takes the book, type name, kind, amount, month and day; judging by the expected sums,
 * kind 0 is an expense and 1 an income.
 */
package bdi.kwif.zxolan.fragment;

import static bill.keep.zero.Bills.DAY;
import static bill.keep.zero.Bills.MONTH;
import static bill.keep.zero.Bills.OTHER_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BillAccountAdapter;
import app.res.IdRes;

import bill.keep.zero.Bills;
import bill.keep.zero.activity.BillActivity;
import bill.keep.zero.model.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import yud.aksf.fhzhaoz.R;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @Before
    public void setUp() {
        Bills.reset();
    }

    /** This month's bills of the six books, the year balance, quick delete. */
    @After
    public void tearDown() {
        Bills.settleAds();
    }

    @Test
    public void monthListYearBalanceAndQuickDelete() {
        Bills.add(1, "餐饮", 0, 20f, MONTH, DAY);
        Bills.add(2, "薪资", 1, 100f, MONTH, DAY);
        // A bill from another month stays out of the list but still counts toward the year
        // balance.
        Bills.add(6, "交通", 0, 5f, OTHER_MONTH, 1);
        Bills.add(7, "交通", 0, 1000f, MONTH, DAY); // not one of the six books
        FragmentActivity host = Bills.host(new RecordFragment());

        RecyclerView rv = host.findViewById(R.id.rv);
        BillAccountAdapter adapter = (BillAccountAdapter) rv.getAdapter();
        // Only the bills of books 1 and 2 are listed: book 6's bill is from another month, and
        // book 7 is not counted at all.
        assertEquals(2, adapter.getData().size());
        assertEquals("薪资", adapter.getData().get(0).getTypename()); // newest first
        TextView total = host.findViewById(R.id.title4);
        // year income - year expense over the six books: 100 - 20 - 5
        assertEquals("￥75.0", total.getText().toString());
        TextView time = Bills.row(rv, 0).findViewById(IdRes.billItemTime);
        // A bill from today shows 今天 before its time.
        assertEquals("今天 09:30", time.getText().toString());

        Bills.row(rv, 0).performLongClick();
        // Unlike BillActivity, a long press here deletes at once, with no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, adapter.getData().size());
        // Book 2's income sum for the month drops to 0, so the bill was removed from the database,
        // not just from the list.
        assertEquals(0f, DBManager.getSumMoneyOneMonth(2, Bills.YEAR, MONTH, 1), 0);
        // The balance is recomputed without the 100 income: 0 - 20 - 5 = -25.
        assertEquals("￥-25.0", total.getText().toString());
    }

    /** Empty state: no bills show the empty view and a zero balance. */
    @Test
    public void noBills() {
        FragmentActivity host = Bills.host(new RecordFragment());
        RecyclerView rv = host.findViewById(R.id.rv);
        // With no data, row 0 is the empty view, and its first child holds the text.
        TextView empty = (TextView) ((ViewGroup) Bills.row(rv, 0)).getChildAt(0);
        assertEquals("暂无账单", empty.getText().toString());
        assertEquals("￥0.0", ((TextView) host.findViewById(R.id.title4)).getText().toString());
    }

    /** A book button opens BillActivity with that book's id and name. */
    @Test
    public void bookButtonOpensItsBook() {
        FragmentActivity host = Bills.host(new RecordFragment());
        host.findViewById(R.id.qib3).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BillActivity.class.getName(), started.getComponent().getClassName());
        // qib3 maps to book 3 and passes that book's name along.
        assertEquals(3, started.getIntExtra("book_id", 0));
        assertEquals("旅行账本", started.getStringExtra("book_name"));
    }
}
