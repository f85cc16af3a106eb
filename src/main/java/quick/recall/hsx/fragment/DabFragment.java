/*
 * Drives an attendance screen with a live clock, check-in and check-out buttons, a bottom sheet
 * for setting working hours, and a list of meetings. Check-in state is kept in two places. Date
 * and timestamp keys in a shared-preferences file decide whether today is already clocked and what
 * the status rows show. A per-date AttendanceRecord saved through AttendanceDao stores the same
 * timestamps together with that day's hours. Working hours are read from preferences, falling back
 * to 9:00 and 18:00, and init must bind the views before any later step touches them.
 */
package quick.recall.hsx.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.ad.AdFragment;
import application.base.common.util.BaseSharedPreferencesUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;
import java.util.List;

import app.core.main.AppIds;
import app.core.main.AppLayouts;
import app.core.main.adapter.MeetingAdapter;
import app.core.main.dao.AttendanceDao;

import org.litepal.LitePal;

import quick.recall.hsx.activity.AttendanceRecordActivity;
import quick.recall.hsx.activity.DabEditActivity;
import quick.recall.hsx.model.AttendanceRecord;
import quick.recall.hsx.model.MeetingModel;

public class DabFragment extends AdFragment {
    /**
     * Built on the main looper, so clockTask runs on the UI thread and may set the TextViews
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keys used below: work_start/end hour and minute, check_in/out_date as a zero-padded
     * year-month-day string from today(), and check_in/out_time as epoch milliseconds.
     */
    private BaseSharedPreferencesUtils preferences;
    private AttendanceDao attendanceDao;
    // Refreshes the clock once per second
    private final Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            updateClock();
            // Reposting itself keeps the tick going indefinitely; only the removeCallbacks in
            // onDestroyView ends it.
            handler.postDelayed(this, 1000);
        }
    };

    private FrameLayout adContainer;
    private TextView hourTensText;
    private TextView hourOnesText;
    private TextView minuteTensText;
    private TextView minuteOnesText;
    private TextView secondTensText;
    private TextView secondOnesText;
    private View checkInView;
    private View checkOutView;
    private TextView checkInStatus;
    private TextView checkOutStatus;
    private TextView workStartText;
    private TextView workEndText;
    private TextView durationText;
    private TextView settingsButton;
    private TextView recordsButton;
    private RecyclerView recordList;
    private MeetingAdapter meetingAdapter;
    private View addButton;
    private View settingsSheet;
    private View sheetView;
    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected int getLayoutId() {
        return AppLayouts.fragment_dab;
    }

    @Override
    protected void init() {
        preferences = new BaseSharedPreferencesUtils(mActivity, "dab_attendance");
        attendanceDao = new AttendanceDao(mContext);
        // Must run first, since every later step in init dereferences the fields it fills.
        bindViews();
        showFeedAd(adContainer);
        bindActions();
        // Creates meetingAdapter, so it has to run before loadMeetings.
        setupMeetingList();
        // Runs before refreshStatus and loadMeetings; it switches both pickers to 24-hour mode and
        // makes sure a record for today exists.
        prepareAttendanceData();
        refreshStatus();
        loadMeetings();
        // Paints the clock at once, because the first posted tick only arrives a second later.
        updateClock();
        handler.postDelayed(clockTask, 1000);
    }

    private void bindViews() {
        adContainer = find(AppIds.ad_container);
        hourTensText = find(AppIds.hour_tens);
        hourOnesText = find(AppIds.hour_ones);
        minuteTensText = find(AppIds.minute_tens);
        minuteOnesText = find(AppIds.minute_ones);
        secondTensText = find(AppIds.second_tens);
        secondOnesText = find(AppIds.second_ones);
        checkInView = find(AppIds.check_in);
        checkOutView = find(AppIds.check_out);
        checkInStatus = find(AppIds.check_in_status);
        checkOutStatus = find(AppIds.check_out_status);
        workStartText = find(AppIds.work_start);
        workEndText = find(AppIds.work_end);
        durationText = find(AppIds.duration);
        settingsButton = find(AppIds.settings_button);
        recordsButton = find(AppIds.records_button);
        recordList = find(AppIds.record_list);
        addButton = find(AppIds.add_button);
        settingsSheet = find(AppIds.settings_sheet);
        sheetView = find(AppIds.sheet_view);
        startPicker = find(AppIds.start_picker);
        endPicker = find(AppIds.end_picker);
    }

    private void bindActions() {
        settingsButton.setOnClickListener(this::onSettingsClick);
        recordsButton.setOnClickListener(this::openRecords);
        // The backdrop covers the screen behind the sheet, so a tap outside the sheet behaves like
        // cancel.
        settingsSheet.setOnClickListener(this::onCancelClick);
        // Consume clicks on the sheet so they don't close it
        sheetView.setOnClickListener(v -> { });
        find(AppIds.save_button).setOnClickListener(this::onSaveClick);
        checkInView.setOnClickListener(this::onCheckInClick);
        checkOutView.setOnClickListener(this::onCheckOutClick);
    }

    private void setupMeetingList() {
        meetingAdapter = new MeetingAdapter();
        recordList.setLayoutManager(new LinearLayoutManager(mContext));
        recordList.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(this::onItemClick);
        meetingAdapter.setOnItemChildClickListener(this::onItemChildClick);
        // Shown by the adapter whenever the loaded meeting list is empty.
        meetingAdapter.setEmptyView(AppLayouts.layout_empty);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void prepareAttendanceData() {
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        attendanceDao.prepare();
        String today = today();
        AttendanceRecord record = attendanceDao.findByDate(today);
        // An existing record for today is left untouched, so repeated init calls on one day add no
        // duplicate. inTime and outTime of 0 mean that side has not been clocked.
        if (record == null) {
            record = new AttendanceRecord();
            record.date = today;
            record.startHour = preferences.getValue("work_start_hour", 9);
            record.startMinute = preferences.getValue("work_start_minute", 0);
            record.endHour = preferences.getValue("work_end_hour", 18);
            record.endMinute = preferences.getValue("work_end_minute", 0);
            record.inTime = 0;
            record.outTime = 0;
            attendanceDao.save(record);
        }
    }

    private void onCheckInClick(View view) {
        checkIn();
    }

    private void onCheckOutClick(View view) {
        checkOut();
    }

    private void openRecords(View view) {
        AttendanceRecordActivity.start(mContext);
    }

    private void onCancelClick(View view) {
        hideSheet();
    }

    /**
     * The picked hours become the defaults for every later day through preferences. Today's record
     * takes them only for the sides not yet clocked.
     */
    private void onSaveClick(View view) {
        preferences.putValue("work_start_hour", startPicker.getHour());
        preferences.putValue("work_start_minute", startPicker.getMinute());
        preferences.putValue("work_end_hour", endPicker.getHour());
        preferences.putValue("work_end_minute", endPicker.getMinute());
        String date = today();
        AttendanceRecord record = attendanceDao.findByDate(date);
        if (record == null) {
            record = new AttendanceRecord();
            record.date = date;
        }
        // If check-in already happened, the record keeps the start time it had. For example, after
        // checking in at 9:05, saving a 10:00 start leaves the record's start unchanged.
        // refreshStatus, however, will judge lateness against 10:00, because it reads preferences.
        if (record.inTime == 0) {
            record.startHour = startPicker.getHour();
            record.startMinute = startPicker.getMinute();
        }
        if (record.outTime == 0) {
            record.endHour = endPicker.getHour();
            record.endMinute = endPicker.getMinute();
        }
        attendanceDao.save(record);
        refreshStatus();
        Toast.makeText(mContext, "\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show();
        // Toast first, then the sheet slides away and its backdrop hides.
        hideSheet();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A row tap and the row's edit button both open the same edit screen for the meeting at
        // that position.
        DabEditActivity.startEdit(mContext, meetingAdapter.getItem(position));
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == AppIds.edit_button) {
            DabEditActivity.startEdit(mContext, meetingAdapter.getItem(position));
        }
    }

    private void onAddClick(View view) {
        DabEditActivity.start(mContext);
    }

    @Override
    protected void fragmentAdClose() {
        adContainer.post(() -> { });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(clockTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // meetingAdapter is still null if onResume runs before init has set it up. Otherwise the
        // reload shows meetings added or edited in DabEditActivity after returning.
        if (meetingAdapter != null) {
            loadMeetings();
        }
    }

    private void slideSheetIn() {
        // Starts the sheet one full height below its resting place and slides it up over 260 ms.
        // It is reached through post so the height is already measured.
        sheetView.setTranslationY(sheetView.getHeight());
        sheetView.animate().translationY(0).setDuration(260).start();
    }

    private void loadMeetings() {
        // Newest first by timestamp; setNewInstance replaces the whole list rather than appending.
        List<MeetingModel> data = LitePal.order("timestamp desc").find(MeetingModel.class);
        meetingAdapter.setNewInstance(data);
    }

    /**
     * Status comes only from preferences, not from the DAO record. A side counts as clocked only
     * when its stored date equals today(), so the previous day's values drop back to the dimmed,
     * fixed-text state on the first refresh after the date changes.
     */
    private void refreshStatus() {
        boolean checkedIn = isToday(preferences.getValue("check_in_date", ""));
        boolean checkedOut = isToday(preferences.getValue("check_out_date", ""));
        int startHour = preferences.getValue("work_start_hour", 9);
        int startMinute = preferences.getValue("work_start_minute", 0);
        workStartText.setText(String.format("%02d : %02d", startHour, startMinute));

        if (checkedIn) {
            checkInView.setAlpha(1f);
            checkInStatus.setText(checkInStatusText(preferences.getValue("check_in_time", 0L)));
        } else {
            checkInView.setAlpha(0.4f);
            checkInStatus.setText("\u4e0a\u73ed\u672a\u6253\u5361");
        }
        int endHour = preferences.getValue("work_end_hour", 18);
        int endMinute = preferences.getValue("work_end_minute", 0);
        workEndText.setText(String.format("%02d : %02d", endHour, endMinute));
        if (checkedOut) {
            checkOutView.setAlpha(1f);
            checkOutStatus.setText(checkOutStatusText(preferences.getValue("check_out_time", 0L)));
        } else {
            checkOutView.setAlpha(0.4f);
            checkOutStatus.setText("\u4e0b\u73ed\u672a\u6253\u5361");
        }
        if (checkedIn && checkedOut) {
            long inTime = preferences.getValue("check_in_time", 0L);
            long outTime = preferences.getValue("check_out_time", 0L);
            // Shown only when both sides are clocked today. A check-out timestamp earlier than
            // check-in is clamped to zero instead of going negative.
            durationText.setText(formatDuration(Math.max(0, outTime - inTime)));
        } else {
            durationText.setText("00 : 00 : 00");
        }
    }

    private void showSettings() {
        // The pickers are reloaded from preferences each time, so edits made before a cancel are
        // discarded.
        startPicker.setHour(preferences.getValue("work_start_hour", 9));
        startPicker.setMinute(preferences.getValue("work_start_minute", 0));
        endPicker.setHour(preferences.getValue("work_end_hour", 18));
        endPicker.setMinute(preferences.getValue("work_end_minute", 0));
        settingsSheet.setVisibility(View.VISIBLE);
        sheetView.post(this::slideSheetIn);
    }

    private void updateClock() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Each digit has its own view. For example, 09:37:05 gives hour digits 0 and 9, minute
        // digits 3 and 7, and second digits 0 and 5.
        hourTensText.setText(String.valueOf(hour / 10));
        hourOnesText.setText(String.valueOf(hour % 10));
        minuteTensText.setText(String.valueOf(minute / 10));
        minuteOnesText.setText(String.valueOf(minute % 10));
        secondTensText.setText(String.valueOf(second / 10));
        secondOnesText.setText(String.valueOf(second % 10));
    }

    private void checkIn() {
        // A second tap on the same day only shows a toast; nothing is stored and the first
        // timestamp is kept.
        if (isToday(preferences.getValue("check_in_date", ""))) {
            Toast.makeText(mContext, "\u4eca\u65e5\u5df2\u6253\u4e0a\u73ed\u5361", Toast.LENGTH_SHORT).show();
            return;
        }
        long now = System.currentTimeMillis();
        // Preferences and the record receive the same now value, so the status rows and the stored
        // record agree.
        preferences.putValue("check_in_date", today());
        preferences.putValue("check_in_time", now);
        String date = today();
        AttendanceRecord record = attendanceDao.findByDate(date);
        // Today's record can be missing if the date changed after init seeded one. It is then
        // created with the current working hours.
        if (record == null) {
            record = new AttendanceRecord();
            record.date = date;
            record.startHour = preferences.getValue("work_start_hour", 9);
            record.startMinute = preferences.getValue("work_start_minute", 0);
            record.endHour = preferences.getValue("work_end_hour", 18);
            record.endMinute = preferences.getValue("work_end_minute", 0);
        }
        // Only inTime is set, so an existing outTime on the record is kept.
        record.inTime = now;
        attendanceDao.save(record);
        refreshStatus();
        Toast.makeText(mContext, "\u4e0a\u73ed\u6253\u5361\u6210\u529f", Toast.LENGTH_SHORT).show();
    }

    private void checkOut() {
        // Independent of check-in: check-out is accepted even if check-in has not happened today.
        if (isToday(preferences.getValue("check_out_date", ""))) {
            Toast.makeText(mContext, "\u4eca\u65e5\u5df2\u6253\u4e0b\u73ed\u5361", Toast.LENGTH_SHORT).show();
            return;
        }
        long now = System.currentTimeMillis();
        preferences.putValue("check_out_date", today());
        preferences.putValue("check_out_time", now);
        String date = today();
        AttendanceRecord record = attendanceDao.findByDate(date);
        if (record == null) {
            record = new AttendanceRecord();
            record.date = date;
            record.startHour = preferences.getValue("work_start_hour", 9);
            record.startMinute = preferences.getValue("work_start_minute", 0);
            record.endHour = preferences.getValue("work_end_hour", 18);
            record.endMinute = preferences.getValue("work_end_minute", 0);
        }
        // Only outTime is set; the record's inTime is kept.
        record.outTime = now;
        attendanceDao.save(record);
        refreshStatus();
        Toast.makeText(mContext, "\u4e0b\u73ed\u6253\u5361\u6210\u529f", Toast.LENGTH_SHORT).show();
    }

    private String today() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Zero padding gives a fixed-width string that
        // isToday and the DAO compare by exact text.
        return String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private boolean isToday(String date) {
        // Called as today().equals(date), so a null or empty stored date simply yields false.
        return today().equals(date);
    }

    private String formatDuration(long millis) {
        // Example: 30,605,000 ms gives 30,605 s, which is 8 h, then 1,805 s left gives 30 min and
        // 5 s, shown as "08 : 30 : 05". Hours are not wrapped at 24.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long remainingSeconds = seconds % 60;
        return String.format("%02d : %02d : %02d", hours, minutes, remainingSeconds);
    }

    private String checkInStatusText(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Compares at minute resolution, so seconds are ignored. With a 9:00 start, a check-in at
        // 9:00:59 gives 540 <= 540 and the plain text, while 9:01 gives 541 and the text with the
        // extra suffix.
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int target = preferences.getValue("work_start_hour", 9) * 60 + preferences.getValue("work_start_minute", 0);
        return minutes <= target ? "\u4e0a\u73ed\u5df2\u6253\u5361" : "\u4e0a\u73ed\u5df2\u6253\u5361 \u00b7 \u8fdf\u5230";
    }

    private String checkOutStatusText(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Mirror of the check-in rule: at or after the end minute gives the plain text, and
        // anything earlier gives the suffixed variant.
        int target = preferences.getValue("work_end_hour", 18) * 60 + preferences.getValue("work_end_minute", 0);
        return minutes >= target ? "\u4e0b\u73ed\u5df2\u6253\u5361" : "\u4e0b\u73ed\u5df2\u6253\u5361 \u00b7 \u65e9\u9000";
    }

    private void hideSheet() {
        // Slides the sheet down by its own height over 220 ms. The backdrop becomes GONE only in
        // the end action, so the slide stays visible while it runs.
        sheetView.animate().translationY(sheetView.getHeight()).setDuration(220).withEndAction(this::onSheetHidden).start();
    }

    private void onSheetHidden() {
        settingsSheet.setVisibility(View.GONE);
    }

    private void onSettingsClick(View view) {
        showSettings();
    }
}
