package com.github.mikephil.charting.components;

/** Stand-in: a vertical axis (the chart has a left and a right one). */
public class YAxis extends AxisBase {
    public YAxis() {}
}
