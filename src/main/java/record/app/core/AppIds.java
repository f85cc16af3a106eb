package record.app.core;

import yud.aksf.fhzhaoz.R;

/**
 * View ids of the record screens.
 */
public class AppIds {
    public static final int attendance_date = R.id.attendance_date;
    public static final int attendance_in = R.id.attendance_in;
    public static final int attendance_out = R.id.attendance_out;
    public static final int attendance_schedule = R.id.attendance_schedule;
    public static final int btn_save = R.id.btn_save;
    public static final int et_content = R.id.et_content;
    public static final int et_title = R.id.et_title;
    public static final int recycler_view = R.id.recycler_view;
    public static final int topbar = R.id.topbar;
}
