/*
 * Short aliases of R view ids used by the record screens, gathered in one holder that cannot be
 * instantiated. The value, label and field-layout ids come in three sets with matching numeric
 * suffixes.
 */
package record.app.core;

import yud.aksf.fhzhaoz.R;

/** View ids of the record.app.core screens. */
public final class AppIds {
    public static final int attendance_date = R.id.attendance_date;
    public static final int attendance_in = R.id.attendance_in;
    public static final int attendance_out = R.id.attendance_out;
    public static final int attendance_schedule = R.id.attendance_schedule;
    public static final int btn_save = R.id.btn_save;
    public static final int et_content = R.id.et_content;
    public static final int et_title = R.id.et_title;
    /**
     * et_value, tv_label and layout_field each share the suffixes 1 to 3.
     */
    public static final int et_value1 = R.id.et_value1;
    public static final int et_value2 = R.id.et_value2;
    public static final int et_value3 = R.id.et_value3;
    public static final int layout_field1 = R.id.layout_field1;
    public static final int layout_field2 = R.id.layout_field2;
    public static final int layout_field3 = R.id.layout_field3;
    public static final int recycler_view = R.id.recycler_view;
    public static final int topbar = R.id.topbar;
    public static final int tv_date = R.id.tv_date;
    public static final int tv_income = R.id.tv_income;
    public static final int tv_label1 = R.id.tv_label1;
    public static final int tv_label2 = R.id.tv_label2;
    public static final int tv_label3 = R.id.tv_label3;

    /**
     * Private constructor: the class only holds constants.
     */
    private AppIds() {
    }
}
