/*
 * Immutable row of the monthly type chart, built by DBManager.getChartListFromAccounttb from a
 * grouped sum: totalMoney is the type's sum, and ratio is that sum divided by the month's total,
 * or 0 when that total is 0.
 */
package bill.keep.zero.model;

/**
 * One type's total in a month, with its share (0..1) of the month's total of that kind.
 */
public class ChartItemBean {
    private final int sImageId;
    private final String type;
    private final float ratio;
    private final float totalMoney;

    public ChartItemBean(int sImageId, String type, float ratio, float totalMoney) {
        this.sImageId = sImageId;
        this.type = type;
        this.ratio = ratio;
        this.totalMoney = totalMoney;
    }

    public int getsImageId() { return sImageId; }
    public String getType() { return type; }
    public float getRatio() { return ratio; }
    public float getTotalMoney() { return totalMoney; }
}
