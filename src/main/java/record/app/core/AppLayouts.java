package record.app.core;

import yud.aksf.fhzhaoz.R;

/**
 * Layouts of the record screens.
 */
public class AppLayouts {
    public static final int activity_attendance_record = R.layout.activity_attendance_record;
    public static final int activity_dab_edit = R.layout.activity_dab_edit;
    public static final int item_attendance = R.layout.item_attendance;
}
