/*
 * Robolectric tests that host DabFragment in a bare activity and drive it through its views: the
 * ticking clock digits, the check-in and check-out buttons, the schedule sheet, the attendance
 * history and the meeting list. Each test first seeds state (the "dab_attendance"
 * SharedPreferences, rows through AttendanceDao, or saved MeetingModel objects) and then calls
 * open(), so the fragment reads that state when its view is built. Clicks go through click(),
 * which idles the main looper so posted work and toasts have landed before the assertions run. The
 * assertions check both what the views show and what the fragment wrote back to prefs and to the
 * stored AttendanceRecord for today's date string.
 */
package quick.recall.hsx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.main.AppIds;
import app.core.main.dao.AttendanceDao;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import quick.recall.hsx.activity.AttendanceRecordActivity;
import quick.recall.hsx.activity.DabEditActivity;
import quick.recall.hsx.model.AttendanceRecord;
import quick.recall.hsx.model.MeetingModel;

@RunWith(RobolectricTestRunner.class)
public class DabFragmentTest {

    // The fragment's own escaped texts, kept escaped.
    static final String IN_NOT_PUNCHED = "\u4e0a\u73ed\u672a\u6253\u5361";
    static final String IN_PUNCHED = "\u4e0a\u73ed\u5df2\u6253\u5361";
    /**
     * IN_LATE and OUT_EARLY begin with the same escapes as IN_PUNCHED and OUT_PUNCHED, so a
     * startsWith check on the punched text also passes for a late or early punch, while
     * assertEquals tells the two apart.
     */
    static final String IN_LATE = "\u4e0a\u73ed\u5df2\u6253\u5361 \u00b7 \u8fdf\u5230";
    static final String OUT_PUNCHED = "\u4e0b\u73ed\u5df2\u6253\u5361";
    static final String OUT_EARLY = "\u4e0b\u73ed\u5df2\u6253\u5361 \u00b7 \u65e9\u9000";

    /** A plain activity standing in for MainActivity, which hosts the tab. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously under the tag "dab", so open() can find it
            // by that tag as soon as setup() returns; a plain commit would still be pending at
            // that point.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DabFragment(), "dab").commitNow();
        }
    }

    /**
     * The same preferences file the fragment reads, so tests can write punch times and schedule
     * keys here before calling open().
     */
    private SharedPreferences prefs;
    /**
     * Kept so tests can remove the fragment, pause and resume the activity, and read the intents
     * it started.
     */
    private ActivityController<Host> host;
    private View root;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dab_attendance", 0);
    }

    /**
     * Every call builds a fresh activity and fragment, which reread prefs; tests that change prefs
     * call open() again rather than reuse the old view. root is replaced each time, so text() and
     * click() always act on the newest fragment.
     */
    private void open() {
        host = Robolectric.buildActivity(Host.class).setup();
        // setup() runs create, start and resume; idling afterwards runs any work the fragment
        // posted during those steps.
        shadowOf(Looper.getMainLooper()).idle();
        root = host.get().getSupportFragmentManager().findFragmentByTag("dab").getView();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets toasts, posted updates and started intents settle before the
     * caller asserts on them.
     */
    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: month index 2 is written as "03". This
     * yyyy-MM-dd form is what the fragment stores in check_out_date and uses as the record's date.
     */
    private static String today() {
        Calendar c = Calendar.getInstance();
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Milliseconds are zeroed so differences come out in whole seconds: 9:00:59 to 10:02:03 is
     * 3664 s, which the fragment shows as "01 : 01 : 04".
     */
    private static long todayAt(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * A new DAO reads the row straight from the database, so assertions see what the fragment
     * saved rather than any object it holds.
     */
    private static AttendanceRecord stored(String date) {
        AttendanceDao dao = new AttendanceDao(RuntimeEnvironment.getApplication());
        dao.open();
        return dao.findByDate(date);
    }

    @Test
    public void clockShowsTheTimeAndTicksUntilTheViewIsDestroyed() {
        open();
        int[] ids = {AppIds.hour_tens, AppIds.hour_ones, AppIds.minute_tens, AppIds.minute_ones,
                AppIds.second_tens, AppIds.second_ones};
        StringBuilder digits = new StringBuilder();
        for (int id : ids) {
            digits.append(text(id));
        }
        // Both sides are reduced to seconds since midnight.
        Calendar now = Calendar.getInstance();
        int shown = Integer.parseInt(digits.substring(0, 2)) * 3600
                + Integer.parseInt(digits.substring(2, 4)) * 60 + Integer.parseInt(digits.substring(4));
        int actual = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
                + now.get(Calendar.SECOND);
        // The modulo keeps a midnight rollover between render and check small: shown 86399 with
        // actual 1 gives (1 - 86399 + 86400) % 86400 = 2, within the allowed lag of two seconds.
        assertTrue(digits + " vs " + actual, (actual - shown + 86400) % 86400 <= 2);

        TextView seconds = root.findViewById(AppIds.second_ones);
        // Overwriting the digit proves that the next assertion sees a fresh tick, not the first
        // render.
        seconds.setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seconds.getText().toString().matches("\\d"));

        // Removing the fragment destroys its view; the "x" surviving three more seconds of idle
        // shows the ticking stopped with it.
        host.get().getSupportFragmentManager().beginTransaction()
                .remove(host.get().getSupportFragmentManager().findFragmentByTag("dab")).commitNow();
        seconds.setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("x", seconds.getText().toString());
    }

    @Test
    public void punchesOncePerDayOutWithoutInAndAnOldDayDoesNotCount() {
        // A check-in stored under a past date must not count as today's punch, so the check-in
        // status still reads as not punched.
        prefs.edit().putString("check_in_date", "2000-01-01").putLong("check_in_time", 5L).apply();
        open();
        // today's record is made at first open with the default schedule
        AttendanceRecord record = stored(today());
        assertNotNull(record);
        assertEquals(9, record.startHour);
        assertEquals(18, record.endHour);
        assertEquals(0, record.inTime);
        assertEquals(IN_NOT_PUNCHED, text(AppIds.check_in_status));
        assertEquals("09 : 00", text(AppIds.work_start));

        // Recorded before the click, so the stored out time must be no earlier than this.
        long before = System.currentTimeMillis();
        // Checking out is accepted even though no check-in exists yet today.
        click(AppIds.check_out);
        assertEquals("\u4e0b\u73ed\u6253\u5361\u6210\u529f", ShadowToast.getTextOfLatestToast());
        assertEquals(today(), prefs.getString("check_out_date", ""));
        long outTime = prefs.getLong("check_out_time", 0);
        assertTrue(outTime >= before);
        assertEquals(outTime, stored(today()).outTime);
        assertTrue(text(AppIds.check_out_status).startsWith(OUT_PUNCHED));

        click(AppIds.check_in);
        assertEquals("\u4e0a\u73ed\u6253\u5361\u6210\u529f", ShadowToast.getTextOfLatestToast());
        long inTime = prefs.getLong("check_in_time", 0);
        assertTrue(inTime >= outTime);
        record = stored(today());
        assertEquals(inTime, record.inTime);
        assertEquals(outTime, record.outTime);
        assertTrue(text(AppIds.check_in_status).startsWith(IN_PUNCHED));
        // After a successful check-in the button stays fully opaque.
        assertEquals(1f, root.findViewById(AppIds.check_in).getAlpha(), 0f);
        // out before in is clamped to zero
        assertEquals("00 : 00 : 00", text(AppIds.duration));

        // Repeat punches on the same day only show a toast; the assertions below confirm the
        // stored times are unchanged.
        click(AppIds.check_in);
        assertEquals("\u4eca\u65e5\u5df2\u6253\u4e0a\u73ed\u5361", ShadowToast.getTextOfLatestToast());
        click(AppIds.check_out);
        assertEquals("\u4eca\u65e5\u5df2\u6253\u4e0b\u73ed\u5361", ShadowToast.getTextOfLatestToast());
        assertEquals(inTime, prefs.getLong("check_in_time", 0));
        assertEquals(outTime, stored(today()).outTime);
    }

    /**
     * Lateness is judged to the second against the schedule: 9:00:59 counts as on time for a 9:00
     * start and 9:01:00 is late. Durations are out minus in: 18:00:00 - 9:01:00 = 8:59:00.
     */
    @Test
    public void lateAndEarlyFollowTheCurrentScheduleAndDurationIsOutMinusIn() {
        prefs.edit().putString("check_in_date", today()).putString("check_out_date", today())
                .putLong("check_in_time", todayAt(9, 0, 59))
                .putLong("check_out_time", todayAt(10, 2, 3)).apply();
        open();
        assertEquals(IN_PUNCHED, text(AppIds.check_in_status));
        // 10:02:03 is before the default 18:00 end, so the check-out counts as early.
        assertEquals(OUT_EARLY, text(AppIds.check_out_status));
        assertEquals("01 : 01 : 04", text(AppIds.duration));

        // Changed prefs only reach the fragment through a new open().
        prefs.edit().putLong("check_in_time", todayAt(9, 1, 0))
                .putLong("check_out_time", todayAt(18, 0, 0)).apply();
        open();
        assertEquals(IN_LATE, text(AppIds.check_in_status));
        assertEquals(OUT_PUNCHED, text(AppIds.check_out_status));
        assertEquals("08 : 59 : 00", text(AppIds.duration));

        // a later schedule makes the same punches on time and early
        prefs.edit().putInt("work_start_hour", 10).putInt("work_end_hour", 19).apply();
        // Only the hour keys are written; with a 10:00 start, 9:01 is on time, and with a 19:00
        // end, 18:00 is early.
        open();
        assertEquals(IN_PUNCHED, text(AppIds.check_in_status));
        assertEquals(OUT_EARLY, text(AppIds.check_out_status));
        assertEquals("10 : 00", text(AppIds.work_start));
        assertEquals("19 : 00", text(AppIds.work_end));
    }

    @Test
    public void scheduleSheetSavesPrefsAndOnlyTheUnpunchedSideOfToday() {
        open();
        // Checking in first fixes the start side of today's record, so saving the sheet may only
        // change the end side.
        click(AppIds.check_in);
        click(AppIds.settings_button);
        View sheet = root.findViewById(AppIds.settings_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        TimePicker start = root.findViewById(AppIds.start_picker);
        TimePicker end = root.findViewById(AppIds.end_picker);
        // The pickers open on the schedule in force, which is the 9 to 18 default here.
        assertEquals(9, start.getHour());
        assertEquals(18, end.getHour());

        start.setHour(8);
        start.setMinute(30);
        end.setHour(17);
        end.setMinute(45);
        click(AppIds.save_button);
        assertEquals("\u5df2\u4fdd\u5b58", ShadowToast.getTextOfLatestToast());
        assertEquals(8, prefs.getInt("work_start_hour", 0));
        assertEquals(30, prefs.getInt("work_start_minute", 0));
        assertEquals(17, prefs.getInt("work_end_hour", 0));
        assertEquals(45, prefs.getInt("work_end_minute", 0));
        assertEquals("08 : 30", text(AppIds.work_start));
        assertEquals("17 : 45", text(AppIds.work_end));
        AttendanceRecord record = stored(today());
        // checked in already: the start stays as it was at punch time
        assertEquals(9, record.startHour);
        assertEquals(0, record.startMinute);
        // The end side was not yet punched, so it takes the new 17:45.
        assertEquals(17, record.endHour);
        assertEquals(45, record.endMinute);

        // The sheet hides by itself after saving; one second of idle is enough for that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void historyListsTheRowsThePunchesSaved() {
        open();
        click(AppIds.check_in);
        long inTime = prefs.getLong("check_in_time", 0);
        AttendanceDao dao = new AttendanceDao(RuntimeEnvironment.getApplication());
        dao.open();
        // Written directly through the DAO with no out time and no minutes set, so its row shows
        // "08:00 - 17:00".
        AttendanceRecord old = new AttendanceRecord();
        old.date = "2000-01-02";
        old.startHour = 8;
        old.endHour = 17;
        old.inTime = todayAt(8, 5, 0);
        dao.save(old);

        click(AppIds.records_button);
        // getNextStartedActivity returns the records-button intent, which is then used to build
        // the history screen.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AttendanceRecordActivity.class.getName(), intent.getComponent().getClassName());
        AttendanceRecordActivity activity = Robolectric.buildActivity(AttendanceRecordActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The history screen's ids come from record.app.core.AppIds, not from the fragment's own
        // AppIds class.
        RecyclerView list = activity.findViewById(record.app.core.AppIds.recycler_view);
        // A RecyclerView creates its rows only during layout; the 1080 by 1920 size leaves room
        // for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Today's row comes before the 2000-01-02 row.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(inTime);
        assertEquals(today(), row(first, record.app.core.AppIds.attendance_date));
        assertEquals(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)),
                row(first, record.app.core.AppIds.attendance_in));
        // A record with no out time shows "--".
        assertEquals("--", row(first, record.app.core.AppIds.attendance_out));
        assertEquals("09:00 - 18:00", row(first, record.app.core.AppIds.attendance_schedule));
        assertEquals("2000-01-02", row(second, record.app.core.AppIds.attendance_date));
        assertEquals("08:05", row(second, record.app.core.AppIds.attendance_in));
        assertEquals("08:00 - 17:00", row(second, record.app.core.AppIds.attendance_schedule));
    }

    private static String row(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Saved through the model's own save(); the timestamp, not the date or time strings, decides
     * list order.
     */
    private static MeetingModel meeting(String title, long timestamp) {
        MeetingModel m = new MeetingModel();
        m.setTitle(title);
        m.setContent(title + " content");
        m.setDate("2024-3-5");
        m.setWeek("w");
        m.setTime("09:05");
        m.setTimestamp(timestamp);
        m.save();
        return m;
    }

    @Test
    public void meetingsAreListedNewestFirstAndRowOrEditButtonOpensTheEditor() {
        meeting("older", 1000);
        meeting("newer", 2000);
        open();
        RecyclerView list = root.findViewById(AppIds.record_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("newer", row(list.getChildAt(0), AppIds.meeting_title));
        assertEquals("2024-3-5 w 09:05", row(list.getChildAt(0), AppIds.meeting_time));
        assertEquals("older", row(list.getChildAt(1), AppIds.meeting_title));

        // Clicking a row starts DabEditActivity with that row's model as the Serializable extra
        // "model".
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DabEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("newer", ((MeetingModel) intent.getSerializableExtra("model")).getTitle());

        list.getChildAt(1).findViewById(AppIds.edit_button).performClick();
        intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("older", ((MeetingModel) intent.getSerializableExtra("model")).getTitle());

        // The add button starts the editor with no model extra.
        click(AppIds.add_button);
        intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DabEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(null, intent.getSerializableExtra("model"));

        // coming back to the tab reloads the list
        meeting("newest", 3000);
        // Pausing and resuming is what makes the fragment reload; the adapter data is read
        // directly because no new layout pass happens here.
        host.pause().resume();
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(3, data.size());
        assertEquals("newest", ((MeetingModel) data.get(0)).getTitle());
    }
}
