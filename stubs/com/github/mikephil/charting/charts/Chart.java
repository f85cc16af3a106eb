/*
 * Base chart view. onDraw shows a centred no-data text when there is no data or no entry.
 * Otherwise it takes the padded and offset content box and reserves a strip at its bottom for the
 * legend. It then calls drawChart, drawLegend and drawDescription in that order.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in: a plain view that keeps its data, x axis, legend and description and draws them with
 * Canvas calls. No gestures, zoom or animation.
 */
public abstract class Chart<T extends ChartData<? extends BaseDataSet<? extends Entry>>> extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private boolean mTouchEnabled = true;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    /** Drops the data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Utils.convertDpToPixel(left);
        mExtraTop = Utils.convertDpToPixel(top);
        mExtraRight = Utils.convertDpToPixel(right);
        mExtraBottom = Utils.convertDpToPixel(bottom);
    }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public boolean isTouchEnabled() { return mTouchEnabled; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + mExtraLeft, getPaddingTop() + mExtraTop,
                getWidth() - getPaddingRight() - mExtraRight,
                getHeight() - getPaddingBottom() - mExtraBottom);
        float legendHeight = legendHeight();
        content.bottom -= legendHeight;
        // A view left with no width or height after padding, extra offsets and legend draws
        // nothing at all, not even the legend.
        if (content.width() <= 0 || content.height() <= 0) return;
        drawChart(canvas, content);
        drawLegend(canvas, content.bottom + legendHeight);
        drawDescription(canvas);
    }

    /** Draws axes and data inside the given area. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    private float legendHeight() {
        if (!mLegend.isEnabled()) return 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            String label = mData.getDataSetByIndex(i).getLabel();
            // Room is kept only when some data set has a non-empty label, the same test drawLegend
            // uses to skip sets. The height is the text size plus the y offset above and below it.
            if (label != null && !label.isEmpty()) return mLegend.getTextSize() + 2 * mLegend.getYOffset();
        }
        return 0f;
    }

    private void drawLegend(Canvas canvas, float bottom) {
        if (legendHeight() == 0f) return;
        float box = mLegend.getTextSize();
        float x = getPaddingLeft() + mExtraLeft + mLegend.getXOffset();
        float y = bottom - mLegend.getYOffset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mLegend.getTextSize());
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BaseDataSet<?> set = mData.getDataSetByIndex(i);
            String label = set.getLabel();
            if (label == null || label.isEmpty()) continue;
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, mPaint);
            x += box + mLegend.getXOffset();
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + 2 * mLegend.getXOffset();
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!mDescription.isEnabled() || mDescription.getText() == null) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mDescription.getTextColor());
        mPaint.setTextSize(mDescription.getTextSize());
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - mExtraRight - mDescription.getXOffset(),
                getHeight() - getPaddingBottom() - mExtraBottom - mDescription.getYOffset(), mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}
