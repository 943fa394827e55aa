/*
 * One marking stroke: its canvas settings, its ordered path points, and a rectangle area held as a
 * list of Double values.
 */
package com.pelvalix.classing.bean;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 描述：智能阅卷协议
 */
public class RemarkContentBean {
    private RemarkCanvasSettingsBean canvasSettings;
    /**
     * There is no default list: getPath returns null until setPath is called.
     */
    private LinkedList<RemarkPathBean> path;
    /**
     * Stored and returned as given, with no check on how many values it holds.
     */
    private ArrayList<Double> rectArea;

    public RemarkCanvasSettingsBean getCanvasSettings() {
        return canvasSettings;
    }

    public void setCanvasSettings(RemarkCanvasSettingsBean canvasSettings) {
        this.canvasSettings = canvasSettings;
    }

    public LinkedList<RemarkPathBean> getPath() {
        return path;
    }

    public void setPath(LinkedList<RemarkPathBean> path) {
        this.path = path;
    }

    public ArrayList<Double> getRectArea() {
        return rectArea;
    }

    public void setRectArea(ArrayList<Double> rectArea) {
        this.rectArea = rectArea;
    }
}
