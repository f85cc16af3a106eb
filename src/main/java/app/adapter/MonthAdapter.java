/*
 * Supplies a twelve-cell month picker for one year, with labels built as "year/month", so year Y
 * gives "Y/1" through "Y/12". setYear rebuilds the labels and refreshes the view. getView
 * highlights the cell at selectedPosition with the selected background and white text.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 月份的适配器
 */
public class MonthAdapter extends BaseAdapter {
    /**
     * context
     */
    Context context;
    /**
     * 月份集合
     */
    List<String> months;
    /**
     * 选中的月份
     */
    public int selectedPosition = -1;
    /**
     * 当前年
     */
    public int year;

    /**
     * Starts with no cell selected (-1) and the given year's twelve labels.
     */
    public MonthAdapter(Context context, int currentYear) {
        this.context = context;
        this.year = currentYear;
        months = new ArrayList<String>();
        addMonths(year);
    }

    /**
     * 添加月份到列表
     */
    private void addMonths(int year) {
        // i runs from 1 to 12, so labels use 1-based month numbers with no zero padding.
        for (int i = 1; i < 13; i++) {
            String monthLabel = year + "/" + i;
            months.add(monthLabel);
        }
    }

    /**
     * 设置年份
     */
    public void setYear(int year) {
        // Clearing first keeps the list at twelve entries. selectedPosition is left unchanged, so
        // the same month index stays highlighted in the new year.
        this.year = year;
        months.clear();
        addMonths(year);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated each time, so no state carries over
        // from recycled views.
        convertView = LayoutInflater.from(context).inflate(LayoutIds.monthItem, parent, false);
        TextView tvMonthItem = convertView.findViewById(IdRes.monthItemText);
        tvMonthItem.setText(months.get(position));
        // The normal colours are set first and then overridden for the selected cell, so every
        // other cell shows the unselected look.
        tvMonthItem.setBackgroundResource(ColorRes.itemBackground);
        tvMonthItem.setTextColor(Color.BLACK);
        if (position == selectedPosition) {
            tvMonthItem.setBackgroundResource(ColorRes.selectedItemBackground);
            tvMonthItem.setTextColor(Color.WHITE);
        }
        return convertView;
    }
}
