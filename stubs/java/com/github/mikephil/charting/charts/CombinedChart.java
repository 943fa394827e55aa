/* Stand-in for MPAndroidChart (not served): draws line and bar data over two y axes, tells a tap on an entry. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Axis ranges come straight from the data, without the 10% top and bottom space that
 * MPAndroidChart's y axes add. Content offsets are fixed instead of measured from label widths,
 * and the description is never drawn.
 */
public class CombinedChart extends Chart {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData mData;
    /**
     * The scale and drag flags and the scale minima are only stored. Touch here never pans or
     * zooms, whereas MPAndroidChart's pinch and drag move the viewport.
     */
    private boolean mScaleXEnabled = true, mScaleYEnabled = true;
    private boolean mDragEnabled = true, mDragXEnabled = true, mDragYEnabled = true;
    /**
     * Only stored here. MPAndroidChart uses them to draw the grid background, borders and bar
     * shadows, and to pick whole stacked bars on a tap.
     */
    private boolean mDrawGridBackground, mDrawBorders, mDrawBarShadow, mHighlightFullBar;
    private float mScaleMinX = 1f, mScaleMinY = 1f;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedData getData() { return mData; }
    public void setData(CombinedData data) { mData = data; invalidate(); }
    public void clear() { mData = null; invalidate(); }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }
    public XAxisRenderer getXAxisRenderer() { return mXAxisRenderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setScaleMinima(float scaleX, float scaleY) { mScaleMinX = scaleX; mScaleMinY = scaleY; }
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public boolean isScaleXEnabled() { return mScaleXEnabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public boolean isScaleYEnabled() { return mScaleYEnabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragXEnabled() { return mDragXEnabled; }
    public void setDragXEnabled(boolean enabled) { mDragXEnabled = enabled; }
    public boolean isDragYEnabled() { return mDragYEnabled; }
    public void setDragYEnabled(boolean enabled) { mDragYEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBar = enabled; }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private float dp(float v) {
        return Utils.convertDpToPixel(v);
    }

    /** Sets the axis ranges from the data and the content area from the offsets. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE}, right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? right : left;
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                range[0] = Math.min(range[0], e.getY());
                range[1] = Math.max(range[1], e.getY());
            }
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(left[0] > left[1] ? 0f : left[0], left[0] > left[1] ? 1f : left[1]);
        mAxisRight.calculate(right[0] > right[1] ? 0f : right[0], right[0] > right[1] ? 1f : right[1]);
        float top = dp(getExtraTopOffset()) + (mLegend.isEnabled() ? dp(mLegend.getTextSize()) + dp(12) : dp(8));
        float bottom = dp(getExtraBottomOffset()) + (mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) * 2 + dp(8) : dp(8));
        mViewPortHandler.setContent(mAxisLeft.isEnabled() ? dp(40) : dp(8), top,
                getWidth() - (mAxisRight.isEnabled() ? dp(40) : dp(8)), getHeight() - bottom);
        mLeftTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mRightTransformer.prepare(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, whereas MPAndroidChart paints its no-data text.
        if (!hasData()) return;
        prepare();
        drawYAxis(canvas, mAxisLeft, mLeftTransformer, true);
        drawYAxis(canvas, mAxisRight, mRightTransformer, false);
        if (mData.getBarData() != null) {
            float half = mData.getBarData().getBarWidth() / 2f;
            for (BarDataSet set : mData.getBarData().getDataSets()) {
                Transformer t = getTransformer(set.getAxisDependency());
                YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                for (BarEntry e : set.getValues()) {
                    canvas.drawRect(t.pixelX(e.getX() - half), t.pixelY(e.getY()), t.pixelX(e.getX() + half),
                            t.pixelY(Math.max(axis.mAxisMinimum, 0f)), mPaint);
                }
            }
        }
        if (mData.getLineData() != null) {
            // Every mode except STEPPED is drawn as straight segments, so MPAndroidChart's cubic
            // and horizontal bezier modes come out unsmoothed here.
            for (LineDataSet set : mData.getLineData().getDataSets()) drawLine(canvas, set);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer t, boolean isLeft) {
        if (!axis.isEnabled()) return;
        mPaint.setPathEffect(null);
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = isLeft ? mViewPortHandler.contentLeft() - dp(4) : mViewPortHandler.contentRight() + dp(4);
        for (float value : axis.labelValues()) {
            float y = t.pixelY(value);
            if (axis.isDrawGridLinesEnabled() && isLeft) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(1f);
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mPaint);
            }
            mPaint.setColor(axis.getTextColor());
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), x, y + mPaint.getTextSize() / 3, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float y = t.pixelY(line.getLimit());
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            mPaint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(dp(line.getTextSize()));
            String label = line.getLabel() == null ? "" : line.getLabel();
            boolean below = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM
                    || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean atLeft = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP
                    || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            float lx = atLeft ? mViewPortHandler.contentLeft() + dp(4)
                    : mViewPortHandler.contentRight() - dp(4) - mPaint.measureText(label);
            canvas.drawText(label, lx, below ? y + mPaint.getTextSize() + dp(2) : y - dp(4), mPaint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        Transformer t = getTransformer(set.getAxisDependency());
        List<Entry> values = set.getValues();
        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            float x = t.pixelX(values.get(i).getX()), y = t.pixelY(values.get(i).getY());
            if (i == 0) path.moveTo(x, y);
            else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, t.pixelY(values.get(i - 1).getY()));
                path.lineTo(x, y);
            } else path.lineTo(x, y);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        for (Entry e : values) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(t.pixelX(e.getX()), t.pixelY(e.getY()), dp(set.getCircleRadius()), mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(t.pixelX(e.getX()), t.pixelY(e.getY()), dp(set.getCircleHoleRadius()), mPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) return;
        List<DataSet<? extends Entry>> sets = mData.getDataSets();
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize()), gap = dp(8), width = 0;
        for (DataSet<? extends Entry> set : sets) width += form + gap / 2 + mPaint.measureText(set.getLabel()) + gap;
        // The legend is always centred at the top and its alignment settings are ignored, unlike
        // MPAndroidChart, which places it by them (bottom left by default).
        float x = (getWidth() - width) / 2f, y = dp(getExtraTopOffset()) + mPaint.getTextSize();
        for (DataSet<? extends Entry> set : sets) {
            float size = Float.isNaN(set.getFormSize()) ? form : dp(set.getFormSize());
            mPaint.setColor(set.getColor());
            mPaint.setStyle(Paint.Style.FILL);
            switch (set.getForm()) {
                case CIRCLE:
                    canvas.drawCircle(x + size / 2, y - size / 2, size / 2, mPaint);
                    break;
                case LINE:
                    mPaint.setStrokeWidth(dp(Float.isNaN(set.getFormLineWidth()) ? mLegend.getFormLineWidth() : set.getFormLineWidth()));
                    mPaint.setPathEffect(set.getFormLineDashEffect());
                    canvas.drawLine(x, y - size / 2, x + size, y - size / 2, mPaint);
                    mPaint.setPathEffect(null);
                    break;
                case NONE:
                case EMPTY:
                    break;
                default:
                    canvas.drawRect(x, y - size, x + size, y, mPaint);
            }
            x += size + gap / 2;
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, mPaint);
            x += mPaint.measureText(set.getLabel()) + gap;
        }
    }

    /** A tap selects the nearest highlightable entry (by x) and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action is acted on, and no highlight is drawn afterwards, unlike
        // MPAndroidChart, which also pans, zooms and draws a highlight indicator.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        performClick();
        if (mSelectionListener == null) return true;
        if (!hasData()) {
            mSelectionListener.onNothingSelected();
            return true;
        }
        prepare();
        Entry best = null;
        // Entries more than 24dp away in x are never picked, while MPAndroidChart's default
        // highlight distance is 500dp.
        float bestDistance = dp(24), bestX = 0, bestY = 0;
        int bestIndex = -1;
        List<DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            DataSet<? extends Entry> set = sets.get(i);
            if (!set.isHighlightEnabled()) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            for (Entry e : set.getValues()) {
                float px = t.pixelX(e.getX()), py = t.pixelY(e.getY());
                float distance = Math.abs(px - event.getX());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestX = px;
                    bestY = py;
                    bestIndex = i;
                }
            }
        }
        if (best == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestX, bestY, bestIndex));
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
