package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** Stand-in: the points of one line with its width and circle settings. */
public class LineDataSet extends BaseDataSet<Entry> {

    /** How points are joined; straight lines only here. */
    public enum Mode { LINEAR }

    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = Utils.convertDpToPixel(8f);
    private boolean mDrawCircleHole = true;
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Width in dp, kept between 0.2 and 10. */
    public void setLineWidth(float width) {
        width = Math.max(0.2f, Math.min(10f, width));
        mLineWidth = Utils.convertDpToPixel(width);
    }
    public float getLineWidth() { return mLineWidth; }

    public void setCircleColor(int color) { mCircleColor = color; }
    /**
     * The index is ignored in this stub; MPAndroidChart keeps a list of circle colors and returns
     * the one at that index.
     */
    public int getCircleColor(int index) { return mCircleColor; }

    /** Radius in dp; below 1 is ignored. */
    public void setCircleRadius(float radius) {
        if (radius >= 1f) mCircleRadius = Utils.convertDpToPixel(radius);
    }
    public float getCircleRadius() { return mCircleRadius; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

    public void setMode(Mode mode) { mMode = mode; }
    public Mode getMode() { return mMode; }
}
