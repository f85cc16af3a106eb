/*
 * Defaults are 5 dp offsets and 10 dp black text. setTextSize clamps its input, so 30 becomes 24
 * dp.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/** Stand-in: what axes, legend and description share (sizes in px, set in dp). */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }

    /** Size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        size = Math.max(6f, Math.min(24f, size));
        mTextSize = Utils.convertDpToPixel(size);
    }
    public float getTextSize() { return mTextSize; }

    public void setYOffset(float dp) { mYOffset = Utils.convertDpToPixel(dp); }
    public float getYOffset() { return mYOffset; }
    public float getXOffset() { return mXOffset; }
    public int getTextColor() { return mTextColor; }
}
