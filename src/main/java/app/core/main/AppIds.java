/*
 * One int per view id, each field named exactly like its resource. The attendance tab and its
 * adapter reach views through this class instead of through R.
 */
package app.core.main;

import yud.aksf.fhzhaoz.R;

/**
 * View ids of the attendance tab (fragment_dab) and its meeting rows.
 */
public class AppIds {
    public static final int ad_container = R.id.ad_container;
    public static final int add_button = R.id.add_button;
    /**
     * Check-in and check-out each pair an action view with a status view.
     */
    public static final int check_in = R.id.check_in;
    public static final int check_in_status = R.id.check_in_status;
    public static final int check_out = R.id.check_out;
    public static final int check_out_status = R.id.check_out_status;
    public static final int duration = R.id.duration;
    public static final int edit_button = R.id.edit_button;
    public static final int end_picker = R.id.end_picker;
    /**
     * Six digit views: tens and ones for hours, minutes and seconds, each with its own id.
     */
    public static final int hour_ones = R.id.hour_ones;
    public static final int hour_tens = R.id.hour_tens;
    /**
     * meeting_title, meeting_content and meeting_time are the row views MeetingAdapter fills;
     * edit_button is its child-click target.
     */
    public static final int meeting_content = R.id.meeting_content;
    public static final int meeting_time = R.id.meeting_time;
    public static final int meeting_title = R.id.meeting_title;
    public static final int minute_ones = R.id.minute_ones;
    public static final int minute_tens = R.id.minute_tens;
    public static final int record_list = R.id.record_list;
    public static final int records_button = R.id.records_button;
    public static final int save_button = R.id.save_button;
    public static final int second_ones = R.id.second_ones;
    public static final int second_tens = R.id.second_tens;
    public static final int settings_button = R.id.settings_button;
    public static final int settings_sheet = R.id.settings_sheet;
    public static final int sheet_view = R.id.sheet_view;
    public static final int start_picker = R.id.start_picker;
    public static final int work_end = R.id.work_end;
    public static final int work_start = R.id.work_start;
}
