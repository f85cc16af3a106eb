/*
 * Binds each AttendanceRecord to an item_attendance row through BaseQuickAdapter's convert. The
 * stored date is shown as is, the schedule as two zero-padded times, and each punch is turned from
 * millis into a local hour and minute.
 */
package record.app.core.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Calendar;

import record.app.core.AppIds;
import record.app.core.AppLayouts;

import quick.recall.hsx.model.AttendanceRecord;

/**
 * Attendance rows: the date, that day's schedule, and the punch times ("--" when not punched).
 */
public class AttendanceAdapter extends BaseQuickAdapter<AttendanceRecord, BaseViewHolder> {

    public AttendanceAdapter() {
        super(AppLayouts.item_attendance);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AttendanceRecord item) {
        holder.setText(AppIds.attendance_date, item.date);
        // For example, 9, 0, 18, 30 shows "09:00 - 18:30", because %02d pads single digits.
        holder.setText(AppIds.attendance_schedule, String.format("%02d:%02d - %02d:%02d",
                item.startHour, item.startMinute, item.endHour, item.endMinute));
        holder.setText(AppIds.attendance_in, punchTime(item.inTime));
        holder.setText(AppIds.attendance_out, punchTime(item.outTime));
    }

    private static String punchTime(long time) {
        // 0 marks a missing punch, so the row shows "--" rather than a time worked out from the
        // epoch.
        if (time == 0) {
            return "--";
        }
        // Calendar.getInstance uses the default time zone, so punches appear in device local time
        // on a 24-hour clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
