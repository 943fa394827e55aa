/*
 * Marking-protocol holder for one page of annotations: stroke style fields plus two ordered lists
 * of RemarkContentBean, the main content and a notes layer. content is created with the object,
 * while notesLayer is created only when it is first read or appended to. Callers can replace
 * either list, append to it, or take a merged copy of both through getAllDatas.
 */
package com.pelvalix.classing.bean;

import java.util.LinkedList;

/**
 * 描述：智能阅卷协议
 */
public class RemarkBean {

    private boolean update;          //是否是完整的数据;
    private String inputType;        //录入方式;ctor、erasing、moveing
    private String color;            //笔画颜色;十六进制 如"#000000"
    private int page;
    private float size;              //线条粗细
    private int zIndex;              //层级
    private RemarkOtherBean other;
    private RemarkContainerRectBean containerRect;
    /**
     * Created eagerly, so addContent and getAllDatas work on a new bean without a prior
     * setContent.
     */
    private LinkedList<RemarkContentBean> content = new LinkedList<>();
    private LinkedList<RemarkContentBean> notesLayer;

    /**
     * Creates and stores the layer list when it is missing, so this never returns null and
     * additions to the result stay in the bean.
     */
    public LinkedList<RemarkContentBean> getNotesLayer() {
        if (notesLayer == null)
            notesLayer = new LinkedList<>();
        return notesLayer;
    }

    public void setNotesLayer(LinkedList<RemarkContentBean> notesLayer) {
        this.notesLayer = notesLayer;
    }


    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public RemarkOtherBean getOther() {
        return other;
    }

    public void setOther(RemarkOtherBean other) {
        this.other = other;
    }

    public RemarkContainerRectBean getContainerRect() {
        return containerRect;
    }

    public void setContainerRect(RemarkContainerRectBean containerRect) {
        this.containerRect = containerRect;
    }

    /**
     * Returns the stored list itself, not a copy; it is null only after setContent(null).
     */
    public LinkedList<RemarkContentBean> getContent() {
        return content;
    }

    public void setContent(LinkedList<RemarkContentBean> content) {
        this.content = content;
    }

    /**
     * Appends every element of the argument to the existing list, in order. A null argument, or a
     * null content left by setContent(null), throws NullPointerException.
     */
    public void addContent(LinkedList<RemarkContentBean> content) {
        this.content.addAll(content);
    }
    /**
     * Creates the layer list on first use before appending, so it works on a fresh bean; the
     * argument must not be null.
     */
    public void addNotesLayer(LinkedList<RemarkContentBean> content) {
        if (notesLayer == null)
            notesLayer = new LinkedList<>();
        notesLayer.addAll(content);
    }
    /**
     * Builds a new list with content first and notesLayer after it; for example, 2 content items
     * and 3 layer items give 5 items in that order. Changing the result leaves both stored lists
     * untouched, though the items themselves are shared.
     */
    public LinkedList<RemarkContentBean> getAllDatas() {
        LinkedList<RemarkContentBean> linkedList = new LinkedList<>();
        linkedList.addAll(content);
       if (notesLayer != null && notesLayer.size() > 0)
            linkedList.addAll(notesLayer);
        return linkedList;
    }
}
