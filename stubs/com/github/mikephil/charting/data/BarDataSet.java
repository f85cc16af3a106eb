package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in: the bars of one series. */
public class BarDataSet extends BaseDataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
