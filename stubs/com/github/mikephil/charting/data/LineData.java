/*
 * The given sets go into a fresh ArrayList.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;

/** Stand-in: line data sets. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }
}
