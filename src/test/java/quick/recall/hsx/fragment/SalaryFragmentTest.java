/*
 * Robolectric tests that put SalaryFragment into a bare activity and drive its week strip, ledger
 * panel, day list, month summary and weekly trend chart. Ledger state is set through LedgerUtil
 * and SalaryRecord rows are saved before start(), so the fragment reads them when it first
 * resumes; later changes are picked up by calling the fragment's onResume() directly. fling()
 * builds touch sequences on the week strip, and idle() advances the main looper so animations and
 * posted work finish before views are read.
 */
package quick.recall.hsx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import quick.recall.hsx.activity.LedgerConfigActivity;
import quick.recall.hsx.activity.SalaryAddActivity;
import quick.recall.hsx.model.SalaryRecord;
import record.app.core.data.LedgerUtil;
import salary.ledger.core.AppIds;
import salary.ledger.core.AppIcons;

@RunWith(RobolectricTestRunner.class)
public class SalaryFragmentTest {

    /** Stands in for MainActivity, whose first tab is SalaryFragment. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A FrameLayout with a generated id serves as the container, since a fragment is added
            // into a view id; commitNow makes the fragment present as soon as onCreate returns.
            FrameLayout box = new FrameLayout(this);
            box.setId(View.generateViewId());
            setContentView(box);
            getSupportFragmentManager().beginTransaction()
                    .add(box.getId(), new SalaryFragment()).commitNow();
        }
    }

    /**
     * The application context, shared by LedgerUtil and the fragment, so ledger settings written
     * here are what the fragment reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Host host;

    private View start() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Zero milliseconds runs only the tasks already due, without moving the clock.
        idle(0);
        return host.getWindow().getDecorView();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; the padded yyyy-MM-dd form is also what the add
     * intent carries as "date".
     */
    private static String date(Calendar c) {
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * bookType decides which ledger sees the record; the trailing number in detail supplies the
     * hours the summary adds up.
     */
    private static void record(int type, String date, float amount, float ot, String detail) {
        SalaryRecord r = new SalaryRecord();
        r.setBookType(type);
        r.setDate(date);
        r.setAmount(amount);
        r.setOvertime(ot);
        r.setDetail(detail);
        r.save();
    }

    private void ledger(int type, String name) {
        LedgerUtil.setBookType(ctx, type);
        LedgerUtil.setBookName(ctx, name);
    }

    /**
     * The first day of the week is set before DAY_OF_WEEK, so the result is the Sunday that starts
     * the Sunday-first week holding today.
     */
    private static Calendar sunday() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return c;
    }

    /**
     * Reads the adapter's count rather than laid-out children, so no measure or layout is needed.
     */
    private int listSize() {
        RecyclerView list = host.findViewById(AppIds.recordList);
        return list.getAdapter().getItemCount();
    }

    // a rightward fling shows the previous week, a leftward one the next; a tap picks a day
    @Test
    public void flingBrowsesWeeksAndTapPicksDay() {
        start();
        ViewGroup days = host.findViewById(AppIds.dayRow);
        View strip = host.findViewById(AppIds.weekContainer);
        Calendar sun = sunday();
        assertEquals(7, days.getChildCount());
        assertEquals(String.valueOf(sun.get(Calendar.DAY_OF_MONTH)),
                ((TextView) days.getChildAt(0)).getText());

        // Starting on a day button checks that a swipe which begins over a child still pages the
        // strip; the first day then moves back seven days.
        fling(strip, days.getChildAt(1), 300);
        sun.add(Calendar.DATE, -7);
        assertEquals(String.valueOf(sun.get(Calendar.DAY_OF_MONTH)),
                ((TextView) days.getChildAt(0)).getText());
        fling(strip, days.getChildAt(1), 30); // too short: no change
        assertEquals(String.valueOf(sun.get(Calendar.DAY_OF_MONTH)),
                ((TextView) days.getChildAt(0)).getText());

        // Wednesday of the shown week
        days.getChildAt(3).performClick();
        idle(0);
        Calendar wed = (Calendar) sun.clone();
        wed.add(Calendar.DATE, 3);
        // The title shows month and day without zero padding, followed by the weekday text.
        assertEquals((wed.get(Calendar.MONTH) + 1) + "-" + wed.get(Calendar.DAY_OF_MONTH)
                + "  星期三", text(AppIds.dateTitle));
        // Drawable instances differ, so backgrounds are compared by the resource id they were
        // created from.
        assertEquals(shadowOf(ctx.getResources().getDrawable(AppIcons.bgDaySelected, null))
                        .getCreatedFromResId(),
                shadowOf(days.getChildAt(3).getBackground()).getCreatedFromResId());

        // A leftward swipe of the same length moves forward one week.
        fling(strip, days.getChildAt(5), -300);
        sun.add(Calendar.DATE, 7);
        assertEquals(String.valueOf(sun.get(Calendar.DAY_OF_MONTH)),
                ((TextView) days.getChildAt(0)).getText());

        // five weeks back cross a month: the title follows the shown week's Sunday
        for (int i = 0; i < 5; i++) {
            // Five weeks back is 35 days, which always crosses at least one month boundary, so the
            // month title changes at least once inside the loop.
            fling(strip, days.getChildAt(1), 300);
            sun.add(Calendar.DATE, -7);
            assertEquals(sun.get(Calendar.YEAR) + "年" + (sun.get(Calendar.MONTH) + 1) + "月",
                    text(AppIds.monthTitle));
        }
    }

    /** A horizontal swipe of dx pixels starting on a day button, then time for the slide. */
    private static void fling(View strip, View startOn, float dx) {
        int[] at = new int[2];
        startOn.getLocationInWindow(at);
        int[] base = new int[2];
        strip.getLocationInWindow(base);
        // Coordinates are relative to the strip and 10 px inside the starting button, since
        // dispatchTouchEvent expects the strip's own coordinates.
        float x = at[0] - base[0] + 10, y = at[1] - base[1] + 10;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves at quarter steps, 10 ms apart, then the release at full dx after 40 ms: 300
        // px pages the week, while 30 px is too short to do so.
        for (int i = 1; i <= 3; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 4, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second lets the slide animation finish before the caller reads the day row.
        idle(1000);
    }

    // with no ledger, "创建账本" and + open the category panel, a category opens its config
    @Test
    public void noLedgerOpensPanelAndCategoryOpensConfig() {
        start();
        View overlay = host.findViewById(AppIds.overlay);
        assertEquals("点击创建账本", text(AppIds.ledgerName));
        assertEquals("创建账本", text(AppIds.editButton));
        // Without a ledger the total shows zero, the overtime line is hidden and the chart has no
        // data.
        assertEquals("￥ 0", text(AppIds.totalAmount));
        assertEquals(View.GONE, host.findViewById(AppIds.overtimeIncome).getVisibility());
        assertNull(((LineChart) host.findViewById(AppIds.trendChart)).getData());

        // The add button with no ledger opens the overlay panel instead of starting an activity.
        host.findViewById(AppIds.addButton).performClick();
        idle(500);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNull(shadowOf(host).getNextStartedActivity());
        host.findViewById(AppIds.panelClose).performClick();
        idle(500);
        assertEquals(View.GONE, overlay.getVisibility());

        host.findViewById(AppIds.editButton).performClick();
        idle(500);
        ViewGroup grid = host.findViewById(AppIds.categoryGrid);
        assertEquals(5, grid.getChildCount());
        // Each grid cell is a ViewGroup whose second child holds the label; the fifth cell passes
        // type 4 to the config screen and closes the panel.
        assertEquals("计件", ((TextView) ((ViewGroup) grid.getChildAt(4)).getChildAt(1)).getText());
        grid.getChildAt(4).performClick();
        idle(500);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LedgerConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", -1));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    // with a ledger, + adds for the selected day and the edit button opens its config
    @Test
    public void ledgerOpensAddAndConfig() {
        ledger(2, "日结账本");
        start();
        assertEquals("编辑账本", text(AppIds.editButton));
        host.findViewById(AppIds.addButton).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(SalaryAddActivity.class.getName(), add.getComponent().getClassName());
        // The selected day defaults to today, so the add screen receives today's date.
        assertEquals(date(Calendar.getInstance()), add.getStringExtra("date"));
        host.findViewById(AppIds.editButton).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(LedgerConfigActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("type", -1));
    }

    // the day's records of this ledger type, and the month summary
    @Test
    public void dayListAndMonthSummary() {
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastMonth = (Calendar) first.clone();
        lastMonth.add(Calendar.DATE, -1);
        ledger(0, "合同工账本");
        record(0, date(today), 260, 60, "今天加班几小时 2.0");
        record(0, date(first), 290, 90, "今天加班几小时 3.0");
        record(0, date(lastMonth), 500, 300, "今天加班几小时 10.0");
        record(1, date(today), 100, 0, "今天干了几小时 5.0");
        start();

        assertEquals("合同工账本", text(AppIds.ledgerName));
        boolean sameDay = today.get(Calendar.DAY_OF_MONTH) == 1;
        // Only type-0 rows of the current month count: 260 + 290 = 550, overtime 60 + 90 = 150,
        // hours 2.0 + 3.0 = 5. The last-month row and the type-1 row are excluded.
        assertEquals("￥ 550.0", text(AppIds.totalAmount));
        assertEquals("工时 5h", text(AppIds.workHours));
        assertEquals("加班收入 ￥150.0", text(AppIds.overtimeIncome));
        assertEquals(View.VISIBLE, host.findViewById(AppIds.overtimeIncome).getVisibility());
        // On the 1st, today and first share a date, so both rows are listed.
        assertEquals(sameDay ? 2 : 1, listSize());

        // another day of the week: only its own records
        ViewGroup days = host.findViewById(AppIds.dayRow);
        // idx is the zero-based weekday from Sunday; (idx + 1) % 7 is the next cell, and a
        // Saturday wraps to the same week's Sunday, which can coincide with first or lastMonth,
        // hence the extra counts below.
        int idx = today.get(Calendar.DAY_OF_WEEK) - 1;
        Calendar other = sunday();
        other.add(Calendar.DATE, (idx + 1) % 7);
        record(0, date(other), 200, 0, "今天加班几小时 0.5");
        days.getChildAt((idx + 1) % 7).performClick();
        idle(0);
        String o = date(other);
        assertEquals(1 + (o.equals(date(first)) ? 1 : 0) + (o.equals(date(lastMonth)) ? 1 : 0),
                listSize());

        // a type without overtime hides the overtime line
        ledger(1, "小时工账本");
        // Calling onResume directly makes the fragment reread the ledger without a lifecycle
        // change; type 1 has only the 100 record, with 5.0 hours.
        host.getSupportFragmentManager().getFragments().get(0).onResume();
        assertEquals(View.GONE, host.findViewById(AppIds.overtimeIncome).getVisibility());
        assertEquals("￥ 100.0", text(AppIds.totalAmount));
        assertEquals("工时 5h", text(AppIds.workHours));
    }

    // seven daily totals of the week holding today, labelled M-d, zeros unlabelled
    @Test
    public void weeklyTrendChart() {
        Calendar sun = sunday();
        Calendar mon = (Calendar) sun.clone();
        mon.add(Calendar.DATE, 1);
        ledger(3, "综合工账本");
        // Monday holds 200 + 50.5 = 250.5, while the type-0 Sunday record is in another ledger, so
        // index 0 stays 0.
        record(3, date(mon), 200, 0, "今天加班几小时 0.5");
        record(3, date(mon), 50.5f, 0, "今天加班几小时 1.0");
        record(0, date(sun), 999, 0, "今天加班几小时 1.0");
        start();

        LineChart chart = host.findViewById(AppIds.trendChart);
        LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(7, set.getEntryCount());
        assertEquals(0f, set.getEntryForIndex(0).getY(), 0f);
        assertEquals(250.5f, set.getEntryForIndex(1).getY(), 0f);
        // The value formatter leaves zeros blank and drops a trailing ".0" on whole amounts; the
        // x-axis shows month-day without padding.
        assertEquals("", set.getValueFormatter().getFormattedValue(0f));
        assertEquals("250.5", set.getValueFormatter().getFormattedValue(250.5f));
        assertEquals("200", set.getValueFormatter().getFormattedValue(200f));
        assertEquals((mon.get(Calendar.MONTH) + 1) + "-" + mon.get(Calendar.DAY_OF_MONTH),
                chart.getXAxis().getValueFormatter().getFormattedValue(1f));

        // deleting the ledger empties the chart on return
        LedgerUtil.clearBook(ctx);
        host.getSupportFragmentManager().getFragments().get(0).onResume();
        assertNull(chart.getData());
        assertEquals(0, listSize());
        assertTrue(text(AppIds.workHours).isEmpty());
    }
}
