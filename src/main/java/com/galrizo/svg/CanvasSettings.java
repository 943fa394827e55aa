/*
 * Per-stroke pen settings that SvgConvertUtils writes into each path element's stroke,
 * stroke-width, stroke-linecap and data-input-type attributes.
 */
package com.galrizo.svg;

/**
 * 单条笔迹的画笔设置
 */
public class CanvasSettings {
    /**
     * Copied as it is into the stroke attribute, so it must be a colour string that SVG accepts.
     */
    private String strokeStyle;
    /**
     * Written as stroke-width in the note's own coordinate units.
     */
    private int lineWidth;
    /**
     * Copied as it is into stroke-linecap; if it is null, StringBuilder writes the text null.
     */
    private String lineCap;
    private String inputType;

    public String getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(String strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getLineCap() {
        return lineCap;
    }

    public void setLineCap(String lineCap) {
        this.lineCap = lineCap;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
