/*
 * Names the five pay category icons and the normal and selected backgrounds of the day buttons on
 * the salary ledger page. They are aliased from the R table in a class that cannot be
 * instantiated.
 */
package salary.ledger.core;

import yud.aksf.fhzhaoz.R;

/** Category icons and day-button backgrounds of the salary ledger page. */
public final class AppIcons {
    public static final int bgDayNormal = R.drawable.salary_day_normal;
    public static final int bgDaySelected = R.drawable.salary_day_selected;
    public static final int iconComprehensive = R.drawable.salary_icon_comprehensive;
    public static final int iconContract = R.drawable.salary_icon_contract;
    public static final int iconDaily = R.drawable.salary_icon_daily;
    public static final int iconHourly = R.drawable.salary_icon_hourly;
    public static final int iconPiecework = R.drawable.salary_icon_piecework;

    private AppIcons() {
    }
}
