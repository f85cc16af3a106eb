/*
 * Three bill-row background ids with no logic of their own; the code that uses them chooses the
 * order.
 */
package app.res;

import yud.aksf.fhzhaoz.R;

/**
 * Row backgrounds of the bill list, taken in turn.
 */
public final class DrawableRes {
    public static final int itemBackgroundFirst = R.drawable.bill_item_bg_first;
    public static final int itemBackgroundSecond = R.drawable.bill_item_bg_second;
    public static final int itemBackgroundThird = R.drawable.bill_item_bg_third;
}
