/*
 * Holds the pen settings for one stroke: colour, width, line cap and pen type. The defaults are
 * black "#000000", width 3, a round cap and the fountain-pen name. SignaturePath keeps one of
 * these as a Serializable field. Instances come from the no-argument constructor or from the
 * nested Builder. The Builder repeats the same defaults, so both ways of creating settings start
 * alike.
 */
package com.zennevo.base.notepad;

import java.io.Serializable;

/**
 * 画布配置
 */
public class CanvasSettings implements Serializable {
    private String strokeStyle = "#000000";
    private Integer lineWidth = 3;
    private String lineCap = "round";
    private String inputType = PenType.FOUNTAIN_PEN.getName();

    public CanvasSettings(){}

    /**
     * Copies each builder field, so later changes to the builder do not affect this instance.
     */
    public CanvasSettings(Builder builder) {
        this.strokeStyle = builder.strokeStyle;
        this.lineWidth = builder.lineWidth;
        this.lineCap = builder.lineCap;
        this.inputType = builder.inputType;
    }

    public String getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(String strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    /**
     * Widens the stored Integer to float. A null set through setLineWidth would throw
     * NullPointerException here on unboxing.
     */
    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(Integer lineWidth) {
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

    public static class Builder{
        private String strokeStyle = "#000000";
        private Integer lineWidth = 3;
        private String lineCap = "round";
        private String inputType = PenType.FOUNTAIN_PEN.getName();

        public Builder setStrokeStyle(String strokeStyle) {
            this.strokeStyle = strokeStyle;
            return this;
        }

        public Builder setLineWidth(Integer lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setLineCap(String lineCap) {
            this.lineCap = lineCap;
            return this;
        }

        public Builder setInputType(String inputType) {
            this.inputType = inputType;
            return this;
        }

        public CanvasSettings build(){
            return new CanvasSettings(this);
        }

    }
}
