/*
 * Immutable handwriting sample: x, y and pressure are fixed by the constructor and only read
 * through the getters.
 */
package com.galbero.epdhelper;

/**
 * 笔迹点：坐标与压感
 */
public class Point {
    private final int x;
    private final int y;
    private final int pressure;

    public Point(int x, int y, int pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPressure() {
        return pressure;
    }
}
