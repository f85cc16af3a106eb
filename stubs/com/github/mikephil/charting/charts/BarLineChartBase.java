package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Stand-in: a chart with an x axis and left/right y axes. Draws grid lines and axis labels; the
 * data itself is drawn by the subclass against the left axis range.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends BaseDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;

    /** Current drawing area and ranges, set in drawChart before drawData runs. */
    protected RectF mContent;
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public boolean isPinchZoomEnabled() { return mPinchZoom; }

    /** Room added on each side of the x range (bars use half their width). */
    protected float xPadding() { return 0f; }

    /** Draws the data sets inside mContent with the ranges mXMin..mXMax and mYMin..mYMax. */
    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        if (mXMax == mXMin) return mContent.centerX();
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** Text for a value of a data set: its formatter, else one decimal. */
    protected String valueText(BaseDataSet<?> set, float value) {
        ValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(value) : new DecimalFormat("###,###,##0.0").format(value);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float[] left = yRange(mAxisLeft);
        float[] right = yRange(mAxisRight);
        float dataXMin = mData.getXMin(), dataXMax = mData.getXMax();

        // Room for the labels.
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        boolean xBottom = pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xTop = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED;
        float xLabelRoom = mXAxis.isEnabled() ? mXAxis.getTextSize() + mXAxis.getYOffset() : 0f;
        if (xBottom) content.bottom -= xLabelRoom;
        if (xTop) content.top += xLabelRoom;
        if (mAxisLeft.isEnabled()) content.left += labelWidth(mAxisLeft, left) + mAxisLeft.getXOffset();
        if (mAxisRight.isEnabled()) content.right -= labelWidth(mAxisRight, right) + mAxisRight.getXOffset();
        if (content.width() <= 0 || content.height() <= 0) return;

        mContent = content;
        mXMin = dataXMin - xPadding();
        mXMax = dataXMax + xPadding();
        mYMin = left[0];
        mYMax = left[1];

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        drawYAxis(canvas, mAxisLeft, left, true);
        drawYAxis(canvas, mAxisRight, right, false);

        if (mXAxis.isEnabled()) {
            float step = step(mXAxis, dataXMax - dataXMin);
            mPaint.setTextSize(mXAxis.getTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            int n = 0;
            for (float x = first(dataXMin, step); x <= dataXMax + step * 1e-3f && n < 200; x = first(dataXMin, step) + step * ++n) {
                float sx = px(x);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(sx, content.top, sx, content.bottom, mPaint);
                }
                String label = axisText(mXAxis, x, step);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                if (xBottom) canvas.drawText(label, sx, content.bottom + mXAxis.getYOffset() + mXAxis.getTextSize(), mPaint);
                if (xTop) canvas.drawText(label, sx, content.top - mXAxis.getYOffset(), mPaint);
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            if (xBottom) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
            if (xTop) canvas.drawLine(content.left, content.top, content.right, content.top, mPaint);
        }

        drawData(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean leftSide) {
        if (!axis.isEnabled()) return;
        float step = step(axis, range[1] - range[0]);
        mPaint.setTextSize(axis.getTextSize());
        mPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int n = 0;
        for (float v = first(range[0], step); v <= range[1] + step * 1e-3f && n < 200; v = first(range[0], step) + step * ++n) {
            float sy = mContent.bottom - (v - range[0]) / (range[1] - range[0]) * mContent.height();
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(mContent.left, sy, mContent.right, sy, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            float tx = leftSide ? mContent.left - axis.getXOffset() : mContent.right + axis.getXOffset();
            canvas.drawText(axisText(axis, v, step), tx, sy + axis.getTextSize() / 3f, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        float lx = leftSide ? mContent.left : mContent.right;
        canvas.drawLine(lx, mContent.top, lx, mContent.bottom, mPaint);
    }

    /** The axis range: fixed ends where set, else the data range (taking in 0) plus 10% headroom. */
    private float[] yRange(YAxis axis) {
        // Unlike this stub, the library's YAxis reads only the data sets bound to that axis. It
        // does not stretch the range to reach 0, and it adds 10% of the range below the data
        // minimum as well as above the maximum. Here both axes use the range of all data sets.
        float dataMin = mData.getYMin(), dataMax = mData.getYMax();
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, dataMin);
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : Math.max(0f, dataMax);
        if (!axis.isAxisMaxCustom()) max += (max - min) * 0.1f;
        if (max <= min) max = min + 1f;
        return new float[] {min, max};
    }

    /** Label step: range / label count rounded up to 1, 2, 5 or 10 times a power of ten. */
    private static float step(AxisBase axis, float range) {
        float raw = range / axis.getLabelCount();
        float step;
        if (raw <= 0) {
            step = 1f;
        } else {
            float mag = (float) Math.pow(10, Math.floor(Math.log10(raw)));
            float sig = raw / mag;
            step = (sig <= 1f ? 1f : sig <= 2f ? 2f : sig <= 5f ? 5f : 10f) * mag;
        }
        if (axis.isGranularityEnabled()) step = Math.max(step, axis.getGranularity());
        return step;
    }

    private static float first(float min, float step) {
        return (float) Math.ceil(min / step - 1e-4f) * step + 0f; // + 0f turns -0 into 0
    }

    private String axisText(AxisBase axis, float value, float step) {
        ValueFormatter f = axis.getValueFormatter();
        if (f != null) return f.getAxisLabel(value, axis);
        int decimals = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder pattern = new StringBuilder("###,###,##0");
        if (decimals > 0) pattern.append('.');
        for (int i = 0; i < decimals; i++) pattern.append('0');
        return new DecimalFormat(pattern.toString()).format(value);
    }

    private float labelWidth(YAxis axis, float[] range) {
        mPaint.setTextSize(axis.getTextSize());
        float step = step(axis, range[1] - range[0]);
        return Math.max(mPaint.measureText(axisText(axis, range[0], step)),
                mPaint.measureText(axisText(axis, range[1], step)));
    }
}
