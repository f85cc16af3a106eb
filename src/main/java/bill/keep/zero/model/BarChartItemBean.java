/*
 * Immutable point of the daily bar chart, built by DBManager.getSumMoneyOneDayInMonth from one
 * grouped row.
 */
package bill.keep.zero.model;

/**
 * One day's total of a kind; day is 1-31.
 */
public class BarChartItemBean {
    private final int day;
    private final float summoney;

    public BarChartItemBean(int day, float summoney) {
        this.day = day;
        this.summoney = summoney;
    }

    public int getDay() { return day; }
    public float getSummoney() { return summoney; }
}
