package com.github.mikephil.charting.components;

/** Stand-in: the colour key (one box and label per named data set) under the chart. */
public class Legend extends ComponentBase {
    public Legend() {}
}
