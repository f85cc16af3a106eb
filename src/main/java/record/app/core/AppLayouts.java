package record.app.core;

import yud.aksf.fhzhaoz.R;

/** Layouts of the record.app.core screens. */
public final class AppLayouts {
    public static final int activity_ledger_config = R.layout.activity_ledger_config;
    public static final int activity_salary_add = R.layout.activity_salary_add;

    private AppLayouts() {
    }
}
