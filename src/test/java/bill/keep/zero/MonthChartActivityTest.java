/*
 * Checks the monthly chart screen. Bills are seeded across two months and the screen opens on the
 * current month. Each pager fragment's view is a ListView whose first row holds the bar chart,
 * followed by one row per type. The same ListView objects are read again after the calendar
 * switches month, so their contents are refreshed in place.
 */
package bill.keep.zero;

import static bill.keep.zero.Bills.MONTH;
import static bill.keep.zero.Bills.OTHER_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.IdRes;

import bill.keep.zero.activity.MonthChartActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import yud.aksf.fhzhaoz.R;

@RunWith(RobolectricTestRunner.class)
public class MonthChartActivityTest {

    /**
     * Set by the test before page() is called.
     */
    private MonthChartActivity activity;

    @Before
    public void setUp() {
        Bills.reset();
    }

    private ListView page(int index) {
        return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static BarChart chart(ListView page) {
        return page.findViewById(IdRes.barChart);
    }

    private static float bar(ListView page, int day) {
        BarDataSet set = chart(page).getData().getDataSetByIndex(0);
        // There is one entry per slot of a 31-day axis, whatever the month's length, so day n sits
        // at index n - 1.
        assertEquals(31, set.getEntryCount());
        return set.getEntryForIndex(day - 1).getY();
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Daily bars, axis top and per-type shares for the month; another month from the calendar. */
    @Test
    public void expenseAndIncomeChartsOfAMonth() {
        Bills.add(1, "餐饮", 0, 12.25f, MONTH, 3);
        // Day 3 holds 12.25 from book 1 and 7.5 from book 2, giving one bar of 19.75, so the
        // charts sum all books.
        Bills.add(2, "交通", 0, 7.5f, MONTH, 3);
        Bills.add(3, "餐饮", 0, 5f, MONTH, 10);
        Bills.add(1, "薪资", 1, 1000f, MONTH, 5);
        Bills.add(1, "住宅", 0, 300f, OTHER_MONTH, 1);
        activity = Robolectric.buildActivity(MonthChartActivity.class).setup().get();
        Bills.idle();
        TextView date = activity.findViewById(R.id.bill_chart_date);
        assertEquals(Bills.YEAR + "年" + MONTH + "月", date.getText().toString());

        ListView out = page(0);
        assertTrue(chart(out).getHeight() > 0); // the header keeps the chart's height
        assertEquals(19.75f, bar(out, 3), 0.001);
        assertEquals(5f, bar(out, 10), 0);
        assertEquals(20f, chart(out).getAxisLeft().getAxisMaximum(), 0); // ceil of the top day
        // Index 14 is the fifteenth day, labelled as month-day.
        assertEquals(MONTH + "-15", chart(out).getXAxis().getValueFormatter().getFormattedValue(14));
        assertEquals(3, out.getAdapter().getCount()); // the chart header and two types
        View first = out.getAdapter().getView(1, null, out);
        assertEquals("餐饮", cell(first, IdRes.chartItemType));
        // 17.25 / 24.75 = 0.69697, which is shown with two decimals as 69.70%.
        assertEquals("69.70%", cell(first, IdRes.chartItemRatio)); // 17.25 of 24.75
        // 17.25 is the two 餐饮 bills, 12.25 on day 3 and 5 on day 10, joined across books 1 and 3.
        assertEquals("￥ 17.25", cell(first, IdRes.chartItemMoney));

        activity.findViewById(R.id.bill_chart_in).performClick();
        Bills.idle();
        ListView in = page(1);
        assertEquals(1000f, bar(in, 5), 0);
        // The only income type carries the whole month's income.
        assertEquals("100.00%", cell(in.getAdapter().getView(1, null, in), IdRes.chartItemRatio));

        activity.findViewById(R.id.bill_chart_calendar).performClick();
        GridView months = ShadowDialog.getLatestDialog().findViewById(R.id.bill_calendar_months);
        // The month grid uses zero-based positions, as on the history screen.
        months.performItemClick(null, OTHER_MONTH - 1, OTHER_MONTH - 1);
        Bills.idle();
        assertEquals(Bills.YEAR + "年" + OTHER_MONTH + "月", date.getText().toString());
        // The expense page now shows the other month's single 300 bill on day 1.
        assertEquals(300f, bar(out, 1), 0);
        assertEquals("住宅", cell(out.getAdapter().getView(1, null, out), IdRes.chartItemType));
        // no income that month: the empty text instead of the chart
        assertEquals(View.GONE, chart(in).getVisibility());
        assertEquals(View.VISIBLE, in.findViewById(IdRes.chartEmptyText).getVisibility());
    }
}
