/*
 * Drawing settings for one marking stroke: colour, line width, line end style and input mode,
 * stored and returned unchanged with no checks.
 */
package com.pelvalix.classing.bean;

/**
 * 描述：智能阅卷协议
 */
public class RemarkCanvasSettingsBean {
    private String strokeStyle;  //颜色
    /**
     * 0 until set; no range check is applied.
     */
    private float  lineWidth;        //线条宽度
    private String lineCap;  //线条端点样式
    private String inputType;        //录入方式;ctor、moveto、lineto

    public String getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(String strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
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
