/* Stand-in for MPAndroidChart (not served): the radar chart's settings (no data is given to it). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;

/**
 * Draws nothing itself, unlike MPAndroidChart's radar chart, which draws its web and data.
 */
public class RadarChart extends Chart {
    private final YAxis mYAxis = new YAxis();
    private boolean mRotateEnabled = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() { return mYAxis; }
    public boolean isRotationEnabled() { return mRotateEnabled; }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
}
