/*
 * Shows one month of daily totals as a bar chart that sits as the header of a list, and the list
 * below holds the item rows for the same month. onCreateView reads year and month from the
 * arguments and binds the list to chartItems through the adapter. initChart then builds the
 * header, which sets up the X axis, lets the subclass set the Y limits and loads the bars.
 * setYearMonth repeats the axis and data steps for a new month, and loadChartItems refills the
 * list. Subclasses supply setAxisLimits and setChartData, and both use the shared chart and
 * emptyView fields.
 */
package bill.keep.zero.fragment.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bill.keep.zero.model.ChartItemBean;
import bill.keep.zero.model.DBManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;

import app.res.IdRes;
import app.res.LayoutIds;
import app.adapter.ChartItemAdapter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽取图表的父界面
 */
public abstract class BaseChartFragment extends Fragment {
    //每年
     int year;
     //每月
     int month;
    //月份的每一天的数据
     List<ChartItemBean> chartItems;
     /**
      * Wraps the chartItems object itself, so the list must be refilled in place, not replaced,
      * for notifyDataSetChanged to show new rows.
      */
     private ChartItemAdapter adapter;
    //列表控件
     ListView listView;
     BarChart chart;
     TextView emptyView;

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         //1.加载视图，初始化列表
         View chartFragmentView = inflater.inflate(LayoutIds.chartFragment, container, false);
         //找到chart列表视图
         listView = chartFragmentView.findViewById(IdRes.chartListView);

         //2.得到传入的year和month
         Bundle bundle = getArguments();
         // The arguments must carry year and month before the view is created, because initChart
         // below reads these fields.
         year = bundle.getInt("year");
         month = bundle.getInt("month");
         //初始化列表数据和适配器
         chartItems = new ArrayList<>();
         adapter = new ChartItemAdapter(getContext(), chartItems);
         listView.setAdapter(adapter);

         //3.初始化图表
         initChart();
         return chartFragmentView;
    }
    /**
     * 初始化图表
     */
     protected void initChart() {
         //得到图表的视图
        View chartView = getLayoutInflater().inflate(LayoutIds.chartHeader, null);
        // The chart layout is added as a list header, so it scrolls together with the rows.
        listView.addHeaderView(chartView);
        //找到图表对象
        chart = chartView.findViewById(IdRes.barChart);
        emptyView = chartView.findViewById(IdRes.chartEmptyText);

        //设置描述内容
        chart.getDescription().setEnabled(false);
        //设置边距
        chart.setExtraOffsets(20, 20, 20, 20);

        //设置X轴数据
        setupXAxis(year, month);

        //设置初始数据
        setChartData(year, month);
    }

    /**
     * 查询指定年月的条目项并刷新列表
     * @param year
     * @param month
     */
    public void loadChartItems(int year, int month, int kind) {
        //1.得到指定年.月的条目项
        List<ChartItemBean> data = DBManager.getChartListFromAccounttb(year, month, kind);
        // Clearing and adding keeps the same list object that the adapter holds.
        chartItems.clear();
        chartItems.addAll(data);
        //3.更新数据，刷新视图
        adapter.notifyDataSetChanged();
    }
    /**
     * 设置X轴数据
     * @param year
     * @param month
     */
    protected void setupXAxis(final int year,final int month) {
        XAxis xAxis = chart.getXAxis();
        // 设置X轴位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 31 labels give one slot per possible day, matching the 31 bars the subclasses create;
        // the formatter below blanks most of them.
        xAxis.setDrawGridLines(true);
        //设置标签数量
        xAxis.setLabelCount(31);

        // 设置柱状图的字体
        xAxis.setTextSize(12f);
        //自定义X轴数据显示格式
        xAxis.setValueFormatter(new ValueFormatter() {
            // value is the zero-based day index, so day = pos + 1, and only the first, fifteenth
            // and last day get a label; for example, month 4 yields "4-1" at pos 0, "4-15" at pos
            // 14, "4-30" at pos 29 and "" elsewhere.
            @Override
            public String getFormattedValue(float value) {

                //得到点位
                int pos = (int) value;

                //只在月初、月中和月末显示日期
                if (pos == 0) {
                    return month +"-1";
                }
                //中间的同一写法，为15
                else if(pos==14){
                    return month +"-15";
                }
                //2月的特殊写法28
                else if (month == 2) {
                    // February is labelled at day 28 whatever the year.
                    if (pos == 27) {
                        return month + "-28";
                    }
                    return "";
                } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                    if (pos == 30) {
                        return month + "-31";
                    }
                    return "";
                } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                    if (pos == 29) {
                        return month + "-30";
                    }
                    return "";
                }
                // A month outside 1 to 12 gets labels only at pos 0 and 14.
                return "";
            }
        });
        // After the offset, setAxisLimits runs, so every X-axis setup also refreshes the
        // subclass's Y range for the same year and month.
        xAxis.setYOffset(10f);
        //设置Y轴数据范围
        setAxisLimits(year,month);
    }
    /**
     * 设置Y轴数据范围
     * @param year
     * @param month
     */
    protected abstract void setAxisLimits(int year, int month);
    /**
     * 设置当前的年/月
     * @param year
     * @param month
     */
    public void setYearMonth(int year, int month) {
        // The fields are updated first so that list reloads done after this method see the new
        // month.
        this.year = year;
        this.month = month;
        //清除图表旧数据
        chart.clear();
        //刷新图表
        chart.invalidate();
        //重新设置X轴,Y轴数据
        setupXAxis(year, month);

        //重新设置图表数据
        setChartData(year, month);
    }
    /**
     * Runs on first creation and on each month change, after the axes are set; implementations
     * here also switch between the chart and emptyView.
     */
    protected abstract void setChartData(int year, int month);
}
