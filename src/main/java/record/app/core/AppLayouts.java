/*
 * Aliases the record screens' layouts, including the attendance row used by AttendanceAdapter, in
 * a class that cannot be instantiated.
 */
package record.app.core;

import yud.aksf.fhzhaoz.R;

/** Layouts of the record.app.core screens. */
public final class AppLayouts {
    public static final int activity_attendance_record = R.layout.activity_attendance_record;
    public static final int activity_dab_edit = R.layout.activity_dab_edit;
    public static final int activity_ledger_config = R.layout.activity_ledger_config;
    public static final int activity_salary_add = R.layout.activity_salary_add;
    public static final int item_attendance = R.layout.item_attendance;

    private AppLayouts() {
    }
}
