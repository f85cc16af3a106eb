/*
 * Layout ids for the bill feature. Most fields reuse the resource name, but several are renamed,
 * so look here by resource name when changing a layout file.
 */
package app.res;

import yud.aksf.fhzhaoz.R;

/**
 * Layouts of the bill screens, adapters and dialogs.
 */
public final class LayoutIds {
    public static final int activity_bill = R.layout.activity_bill;
    /**
     * bill_empty points at empty_layout, and recordFragment below at bill_record_input; the field
     * names differ from the file names.
     */
    public static final int bill_empty = R.layout.empty_layout;
    public static final int activity_bill_record = R.layout.activity_bill_record;
    public static final int activity_bill_history = R.layout.activity_bill_history;
    public static final int recordFragment = R.layout.bill_record_input;
    public static final int billTypeItem = R.layout.bill_type_item;
    public static final int billRecyclerItem = R.layout.bill_recycler_item;
    public static final int billListItem = R.layout.bill_list_item;
    public static final int chartFragment = R.layout.chart_fragment;
    public static final int chartHeader = R.layout.chart_header;
    public static final int chartItem = R.layout.chart_item;
    public static final int monthItem = R.layout.month_item;
    public static final int moreDialog = R.layout.more_dialog;
}
