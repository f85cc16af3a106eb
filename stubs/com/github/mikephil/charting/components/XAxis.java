/*
 * Horizontal axis with labels on top and 4 dp off by default.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** Stand-in: the horizontal axis; labels on top unless moved. */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() {
        mYOffset = Utils.convertDpToPixel(4f);
    }

    public void setPosition(XAxisPosition pos) { mPosition = pos; }
    public XAxisPosition getPosition() { return mPosition; }
}
