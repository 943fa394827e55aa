/* Stand-in for MPAndroidChart (not served): maps values of one axis pair to pixels. */
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXMax = 1f, mYMin, mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin;
        mYMax = yMax;
    }

    public float pixelX(float x) {
        return mViewPortHandler.contentLeft()
                + (x - mXMin) / (mXMax - mXMin) * (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
    }

    public float pixelY(float y) {
        return mViewPortHandler.contentBottom()
                - (y - mYMin) / (mYMax - mYMin) * (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
    }

    public float valueX(float px) {
        return mXMin + (px - mViewPortHandler.contentLeft())
                / (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) * (mXMax - mXMin);
    }
}
