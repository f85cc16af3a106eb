package com.github.mikephil.charting.components;

/** Stand-in: the small text drawn in the chart's lower right corner while enabled. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    /**
     * The text keeps the shared 10dp size, while the library's Description sets 8dp.
     */
    public Description() {}

    public String getText() { return text; }
}
