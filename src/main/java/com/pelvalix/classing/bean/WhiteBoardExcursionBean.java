/*
 * Mutable holder of whiteboard layout measurements: top and bottom margins, whiteboard height,
 * image height, a fractional dy and an integer excursionY. Every field is read and written through
 * its own getter and setter with no derivation or validation, and all of them start at zero.
 */
package com.pelvalix.classing.bean;

public class WhiteBoardExcursionBean {

    private int marginTop;
    private int marginBottom;
    private int whiteBoardHeight;
    /**
     * dy is the only float field. This class never converts between dy and the int excursionY, so
     * any rounding happens in the caller.
     */
    private float dy;
    private int excursionY;
    private int imageHeight;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getWhiteBoardHeight() {
        return whiteBoardHeight;
    }

    public void setWhiteBoardHeight(int whiteBoardHeight) {
        this.whiteBoardHeight = whiteBoardHeight;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public int getExcursionY() {
        return excursionY;
    }

    public void setExcursionY(int excursionY) {
        this.excursionY = excursionY;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
