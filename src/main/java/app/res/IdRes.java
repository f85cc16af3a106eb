/*
 * Collects the view ids of the bill feature in one class, grouped by prefix. Each field is named
 * exactly like its resource, so a renamed view id must be renamed in both places.
 */
package app.res;

import yud.aksf.fhzhaoz.R;

/**
 * View ids of the bill screens, adapters and dialogs.
 */
public final class IdRes {
    /**
     * The bill_ ids share their prefix with the activity_bill layout in LayoutIds.
     */
    public static final int bill_top_bar = R.id.bill_top_bar;
    public static final int bill_recycler = R.id.bill_recycler;
    public static final int bill_balance = R.id.bill_balance;
    public static final int bill_expense = R.id.bill_expense;
    public static final int bill_income = R.id.bill_income;
    public static final int bill_add = R.id.bill_add;
    /**
     * record_ ids share their prefix with activity_bill_record, and the history_ ids below with
     * activity_bill_history.
     */
    public static final int record_tabs = R.id.record_tabs;
    public static final int record_pager = R.id.record_pager;
    public static final int record_back = R.id.record_back;
    public static final int history_list = R.id.history_list;
    public static final int history_month = R.id.history_month;
    public static final int history_back = R.id.history_back;
    public static final int history_calendar = R.id.history_calendar;
    public static final int keyboard = R.id.keyboard;
    public static final int moneyInput = R.id.moneyInput;
    public static final int typeIcon = R.id.typeIcon;
    public static final int typeGrid = R.id.typeGrid;
    public static final int typeName = R.id.typeName;
    public static final int remarkText = R.id.remarkText;
    public static final int timeText = R.id.timeText;
    /**
     * typeItemIcon and typeItemName are separate ids from typeIcon and typeName above; using one
     * set in place of the other finds the wrong view or none.
     */
    public static final int typeItemIcon = R.id.typeItemIcon;
    public static final int typeItemName = R.id.typeItemName;
    public static final int billItemLayout = R.id.billItemLayout;
    public static final int billItemIcon = R.id.billItemIcon;
    public static final int billItemType = R.id.billItemType;
    public static final int billItemRemark = R.id.billItemRemark;
    public static final int billItemMoney = R.id.billItemMoney;
    public static final int billItemTime = R.id.billItemTime;
    public static final int chartListView = R.id.chartListView;
    public static final int barChart = R.id.barChart;
    public static final int chartEmptyText = R.id.chartEmptyText;
    public static final int chartItemType = R.id.chartItemType;
    public static final int chartItemRatio = R.id.chartItemRatio;
    public static final int chartItemMoney = R.id.chartItemMoney;
    public static final int chartItemIcon = R.id.chartItemIcon;
    public static final int monthItemText = R.id.monthItemText;
    public static final int historyBtn = R.id.historyBtn;
    public static final int infoBtn = R.id.infoBtn;
    public static final int errorIv = R.id.errorIv;
}
