package app.res;

/**
 * Constant ids that MonthAdapter passes to setBackgroundResource for normal and selected cells.
 */
public final class ColorRes {
    /**
     * 选中项背景颜色
     */
    public static final int selectedItemBackground = 2131034313;
    public static final int itemBackground = 2131034316;
}
