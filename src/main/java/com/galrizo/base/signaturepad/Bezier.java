/*
 * Cubic Bezier segment over four TimedPoints. set overwrites all four points and returns this, so
 * one instance can be reused and chained. length approximates the arc length by sampling point()
 * at evenly spaced parameter values and summing the straight chords between neighbouring samples.
 */
package com.galrizo.base.signaturepad;

import com.zennevo.base.notepad.TimedPoint;

class Bezier {
    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public Bezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
        return this;
    }

    public float length() {
        // 10 steps give 11 samples and 10 chords. Chords never exceed the curve, so the result can
        // only undershoot; a straight segment from (0,0) to (30,40) with collinear controls gives
        // exactly 50.
        int steps = 10;
        float length = 0;
        double cx;
        double cy;
        double px = 0;
        double py = 0;

        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            // The first sample only seeds the previous point; no chord ends there.
            if (i > 0) {
                double xDiff = cx - px;
                double yDiff = cy - py;

                length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }
            px = cx;
            py = cy;
        }

        return length;
    }

    /**
     * Bernstein form: (1-t)^3 weights start, 3(1-t)^2 t weights c1, 3(1-t) t^2 weights c2, and t^3
     * weights end. So t = 0 returns start and t = 1 returns end.
     */
    public double point(float t, float start, float c1, float c2, float end) {
        return 1.0 * (start * (1.0 - t) * (1.0 - t) * (1.0 - t))
                + (3.0 * c1 * (1.0 - t) * (1.0 - t) * t)
                + (3.0 * c2 * (1.0 - t) * t * t)
                + (end * t * t * t);
    }
}
