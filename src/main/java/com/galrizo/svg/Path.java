/*
 * Immutable point of a stroke with integer coordinates and a pressure value.
 */
package com.galrizo.svg;

/**
 * 笔迹上的一个点：坐标与压感
 */
public class Path {
    private final int x;
    private final int y;
    /**
     * Carried with the point, but the SVG converter does not read it.
     */
    private final int p;

    public Path(int x, int y, int p) {
        this.x = x;
        this.y = y;
        this.p = p;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getP() {
        return p;
    }
}
