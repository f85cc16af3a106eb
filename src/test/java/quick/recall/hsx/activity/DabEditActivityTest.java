/*
 * Tests the meeting-note editor. start and startEdit launch it from a plain activity, and the
 * intent they start is handed to Robolectric to build the editor. Save either rejects blank fields
 * with a toast, or writes a MeetingModel through LitePal and finishes. The second test shows that
 * editing updates the existing row and refreshes its date, week, time and stamp.
 */
package quick.recall.hsx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quick.recall.hsx.model.MeetingModel;
import record.app.core.AppIds;

@RunWith(RobolectricTestRunner.class)
public class DabEditActivityTest {

    private static DabEditActivity open(Intent intent) {
        return Robolectric.buildActivity(DabEditActivity.class, intent).setup().get();
    }

    /** The screen the notes list runs in (an activity, as the tab's context is). */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The caller's shadow records the intents that start and startEdit fire. This pops the latest
     * unread one, so each call returns the next intent.
     */
    private Intent started() {
        return shadowOf(caller).getNextStartedActivity();
    }

    private static void fill(DabEditActivity activity, String title, String content) {
        ((EditText) activity.findViewById(AppIds.et_title)).setText(title);
        ((EditText) activity.findViewById(AppIds.et_content)).setText(content);
        activity.findViewById(AppIds.btn_save).performClick();
    }

    @Test
    public void addRefusesAnEmptyTitleOrContentThenSavesANewNote() {
        DabEditActivity.start(caller);
        DabEditActivity activity = open(started());

        // The title is checked before the content, and whitespace alone counts as empty.
        fill(activity, "", "notes");
        assertEquals("未输入会议标题", ShadowToast.getTextOfLatestToast());
        fill(activity, "   ", "notes");
        assertEquals("未输入会议标题", ShadowToast.getTextOfLatestToast());
        fill(activity, "Weekly", " ");
        assertEquals("未输入会议内容", ShadowToast.getTextOfLatestToast());
        // Rejected saves keep the screen open and write nothing.
        assertFalse(activity.isFinishing());
        assertTrue(LitePal.findAll(MeetingModel.class).isEmpty());

        // Taken before saving, so the stored stamp must not be earlier than this.
        long before = System.currentTimeMillis();
        fill(activity, " Weekly ", "Plan the release");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        List<MeetingModel> saved = LitePal.findAll(MeetingModel.class);
        assertEquals(1, saved.size());
        MeetingModel m = saved.get(0);
        // The title is stored trimmed.
        assertEquals("Weekly", m.getTitle());
        assertEquals("Plan the release", m.getContent());
        // Dates are stored without zero padding, with month and day counted from 1. Times use
        // two-digit hours and minutes.
        assertTrue(m.getDate().matches("\\d{4}-[1-9]\\d?-[1-9]\\d?"));
        assertTrue(m.getTime().matches("\\d\\d:\\d\\d"));
        assertTrue(m.getWeek().startsWith("周"));
        assertTrue(m.getTimestamp() >= before);
    }

    @Test
    public void editPrefillsAndUpdatesTheSameRowRestamped() {
        MeetingModel old = new MeetingModel();
        old.setTitle("Weekly");
        old.setContent("Plan");
        old.setDate("2000-1-1");
        old.setWeek("x");
        old.setTime("00:00");
        old.setTimestamp(1);
        // A stale row with timestamp 1, so the refreshed fields can be told apart.
        old.save();

        DabEditActivity.startEdit(caller, old);
        DabEditActivity activity = open(started());
        assertEquals("Weekly", ((EditText) activity.findViewById(AppIds.et_title)).getText().toString());
        assertEquals("Plan", ((EditText) activity.findViewById(AppIds.et_content)).getText().toString());

        fill(activity, "Weekly", "Plan and ship");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<MeetingModel> saved = LitePal.findAll(MeetingModel.class);
        assertEquals(1, saved.size());
        MeetingModel m = saved.get(0);
        // Same id and still one row: the edit updates the row instead of inserting a new one.
        assertEquals(old.getId(), m.getId());
        assertEquals("Plan and ship", m.getContent());
        assertNotEquals("2000-1-1", m.getDate());
        assertNotEquals("x", m.getWeek());
        assertTrue(m.getTimestamp() > 1);
    }
}
