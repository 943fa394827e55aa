/*
 * Parameter object for whiteboard stroke parsing, built in one of three shapes: a parse request
 * naming the question, paper and parse type; an erasing request carrying the rectangles to erase;
 * or a bare finish flag. Each constructor fills only its own group of fields and leaves the rest
 * at their defaults (0, null or false). A reader should therefore check isFinishThread and
 * isErasing before relying on the other fields.
 */
package com.pelvalix.classing.bean;

import java.util.ArrayList;

/**
 * 描述：解析各个白板笔画数据的参数
 */
public class ParseWhiteBoardDataParamBean {

    private int curQuestion;
    private int curPaper;
    private String parseWhiteBoardDataType;
    private boolean isFinishThread = false;
    private ArrayList<ErasingRectBean> erasingRectBeans;

    private boolean isErasing = false;

    /**
     * Parse request: erasingRectBeans stays null and both flags stay false.
     */
    public ParseWhiteBoardDataParamBean(int curQuestion, int curPaper, String parseWhiteBoardDataType) {
        this.curQuestion = curQuestion;
        this.curPaper = curPaper;
        this.parseWhiteBoardDataType = parseWhiteBoardDataType;
    }

    /**
     * Erasing request: curQuestion and curPaper stay 0, the parse type stays null, and the list is
     * stored as given.
     */
    public ParseWhiteBoardDataParamBean(ArrayList<ErasingRectBean> erasingRectBeans, boolean isErasing) {
        this.erasingRectBeans = erasingRectBeans;
        this.isErasing = isErasing;
    }

    /**
     * Finish request: every other field keeps its default.
     */
    public ParseWhiteBoardDataParamBean(boolean isFinishThread) {
        this.isFinishThread = isFinishThread;
    }

    public int getCurQuestion() {
        return curQuestion;
    }

    public void setCurQuestion(int curQuestion) {
        this.curQuestion = curQuestion;
    }

    public int getCurPaper() {
        return curPaper;
    }

    public void setCurPaper(int curPaper) {
        this.curPaper = curPaper;
    }

    public String getParseWhiteBoardDataType() {
        return parseWhiteBoardDataType;
    }

    public void setParseWhiteBoardDataType(String parseWhiteBoardDataType) {
        this.parseWhiteBoardDataType = parseWhiteBoardDataType;
    }

    public boolean isFinishThread() {
        return isFinishThread;
    }

    public void setFinishThread(boolean finishThread) {
        this.isFinishThread = finishThread;
    }

    /**
     * Returns null unless the erasing constructor or the setter supplied a list.
     */
    public ArrayList<ErasingRectBean> getErasingRectBeans() {
        return erasingRectBeans;
    }

    public void setErasingRectBeans(ArrayList<ErasingRectBean> erasingRectBeans) {
        this.erasingRectBeans = erasingRectBeans;
    }

    public boolean isErasing() {
        return isErasing;
    }

    public void setErasing(boolean erasing) {
        isErasing = erasing;
    }
}
