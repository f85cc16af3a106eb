/*
 * Draws the expense side of the monthly chart with red bars. Each day's expense sum fills one of
 * 31 bars, and the Y range runs from 0 to the month's largest daily sum rounded up. The item list
 * reloads on resume and whenever the month changes, and every DBManager call here passes kind 0,
 * the expense kind.
 */
package bill.keep.zero.fragment.bill;

import android.graphics.Color;
import android.view.View;

import bill.keep.zero.model.BarChartItemBean;
import bill.keep.zero.model.DBManager;

import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出图表界面
 */
public class OutcomChartFragment extends BaseChartFragment {
    int kind = 0;

    /**
     * 设置一个月中每一天的统计数据
     *
     * @param year
     * @param month
     */
    @Override
    protected void setChartData(int year, int month) {
        //1.获取数据
        List barDataSets = new ArrayList<>();

        //查询指定年，月中每一天的总支出
        List<BarChartItemBean> data = DBManager.getSumMoneyOneDayInMonth(year, month, kind);

        //如果data的size=0
        if (data.size() == 0) {
            //不显示图表，显示空图表文本
            chart.setVisibility(View.GONE);
            // An empty result for the month shows only the empty-text view.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            //显示图表
            chart.setVisibility(View.VISIBLE);
            //不显示空图表文本
            emptyView.setVisibility(View.GONE);

            //2.实例化保存支出数值的实体类bardata
            List<BarEntry> barEntries = new ArrayList<>();

            //3.对barEntries赋默认值为0
            for (int i = 0; i < 31; i++) {
                // All 31 bars start at 0, so each day of any month has a slot, and the loop below
                // overwrites only the days that have expenses.
                BarEntry barEntry = new BarEntry(i, 0);
                barEntries.add(barEntry);
            }

            //4.对barEntries赋实际值
            //每一天有统计数
            for (int i = 0; i < data.size(); i++) {
                // getDay is 1-based, so a sum of 45.0 on day 31 sets the bar at index 30; a day
                // outside 1 to 31 would fall outside the list.
                BarChartItemBean entity = data.get(i);
                //在moneys中的该位置上添加
                barEntries.get(entity.getDay() - 1).setY(entity.getSummoney());
            }

            BaseDataSet<BarEntry> barDataSet = new BarDataSet(barEntries, "");
            //设置数值文本颜色
            barDataSet.setValueTextColor(Color.BLACK);
            //设置数值文本字体大小
            barDataSet.setValueTextSize(8f);
            //设置柱子颜色
            barDataSet.setColor(Color.RED);
            //自定义柱子上的数值显示
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Days with no expense show no number above the bar, and other values print
                    // with Java's float formatting, so 12.5 shows as "12.5".
                    if (value == 0) {
                        return "";
                    }
                    return value + "";
                }
            });

            //将barDataSet添加到barDataSets中
            barDataSets.add(barDataSet);
            //5.实例化BarData
            BarData barData = new BarData(barDataSets);
            // Narrow bars at 0.2 of the unit spacing keep 31 daily bars readable.
            barData.setBarWidth(0.2f);
            //6.显示
            chart.setData(barData);
        }

    }

    /**
     * 设置当前的年/月
     *
     * @param year
     * @param month
     */
    @Override
    public void setYearMonth(int year, int month) {
        // super updates the year, month, axes and bars, and the item list needs this separate
        // reload.
        super.setYearMonth(year, month);

        //显示统计列表
        loadChartItems(year, month, kind);
    }

    /**
     * 重新加载统计列表
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes the item rows using the year and month the base class currently
        // holds.
        loadChartItems(year, month, kind);
    }

    /**
     * 设置Y轴数据
     * @param year
     * @param month
     */
    @Override
    protected void setAxisLimits(int year,int month) {
        //Y轴
        //1. 查询当前年月的某一天统计数的最大值
        float maxMoneyOneDayInMonth = DBManager.getMaxMoneyOneDayInMonth(year, month, kind);
        //2.给Y轴设置最大值
//        设置向上取整
        float ceil = (float) Math.ceil(maxMoneyOneDayInMonth);
        // Rounding up, for example 249.01 to 250, keeps the tallest bar within the axis maximum.
        YAxis yAxis = chart.getAxisRight();
        //设置右侧最大数
        yAxis.setAxisMaximum(ceil);

        //设置右侧数轴最小值
        yAxis.setAxisMinimum(0f);
        //不显示
        yAxis.setEnabled(false);

        // The left axis gets the same limits as the right, and both are hidden along with the
        // legend.
        yAxis = chart.getAxisLeft();
        //设置左侧最大数
        yAxis.setAxisMaximum(ceil);
        //设置左侧数轴最小值
        yAxis.setAxisMinimum(0f);
        //不显示
        yAxis.setEnabled(false);
        //不显示图例
        chart.getLegend().setEnabled(false);
    }
}
