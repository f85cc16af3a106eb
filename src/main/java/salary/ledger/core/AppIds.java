/*
 * Aliases the views of fragment_salary under camelCase names. They cover the month and day strip,
 * the category grid, the record list and totals, the trend chart, and the overlay panel with its
 * close button.
 */
package salary.ledger.core;

import yud.aksf.fhzhaoz.R;

/** View ids of the salary ledger page (fragment_salary). */
public final class AppIds {
    public static final int adContainer = R.id.adContainer;
    public static final int addButton = R.id.addButton;
    public static final int categoryGrid = R.id.categoryGrid;
    public static final int dateTitle = R.id.dateTitle;
    public static final int dayRow = R.id.dayRow;
    public static final int editButton = R.id.editButton;
    public static final int ledgerName = R.id.ledgerName;
    public static final int monthTitle = R.id.monthTitle;
    public static final int overlay = R.id.overlay;
    public static final int overtimeIncome = R.id.overtimeIncome;
    public static final int panel = R.id.panel;
    public static final int panelClose = R.id.panelClose;
    public static final int recordList = R.id.recordList;
    public static final int totalAmount = R.id.totalAmount;
    public static final int trendChart = R.id.trendChart;
    public static final int weekContainer = R.id.weekContainer;
    public static final int weekdayRow = R.id.weekdayRow;
    public static final int workHours = R.id.workHours;

    /**
     * Private constructor keeps this a holder of constants only.
     */
    private AppIds() {
    }
}
