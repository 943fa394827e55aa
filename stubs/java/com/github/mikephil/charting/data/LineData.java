/* Stand-in for MPAndroidChart (not served). */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
