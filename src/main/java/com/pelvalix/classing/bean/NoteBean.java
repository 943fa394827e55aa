/*
 * Generic, Serializable holder for one page of handwriting notes. It carries the stroke style
 * (input mode, colour, width, layer), the page number, two stroke lists of caller-chosen type T,
 * and the URLs of the images and zip archives tied to the note. Callers fill it through the
 * fifteen-argument constructor or through setters, and read it back through getters; no method
 * derives one field from another. Both stroke lists are created on first read, so their getters
 * never return null. The save and upload status fields are volatile, so a status written on one
 * thread is visible to another thread that reads it.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文字版协议
 */
public class NoteBean<T> implements Serializable {
    private boolean update;          //是否是完整的笔记数据;
    private String inputType;        //录入方式;ctor、erasing、moveing
    private String color;            //笔画颜色;十六进制 如"#000000"
    private int page;                 //纸张号
    private float size;              //线条粗细
    private int zIndex;              //层级
    private NoteOtherBean other;
    private NoteContainerRectBean containerRect;
    /**
     * The element type T is chosen by the caller. For Java serialization of this bean to succeed,
     * every element must be serializable, and so must the other object fields.
     */
    private ArrayList<T> content;
    private ArrayList<T> notesLayer;
    private String mNoteBitmapUrl;

    //*****************笔记矫正结束之后上传笔记完成页面的时候，将矫正之前的笔记图片和矫正之后的笔记图片都添加上去*********************//
    private String beforePostUrl;
    private String afterPostUrl;

    //*******************************双笔方案新添加属性*******************************//
    private volatile int pathSaveStatus;           //没有写笔记、正在写笔记、笔记写完、取消笔记
    private volatile int pathUploadStatus;         //没有上传笔记、正在上传笔记、笔记上传完成
    private int mPenMaxY;                           //双笔笔锋状态下，从成功接收到Y最大值, 如果mPenMaxY < 0 证明所有的Y都大于0, 如果mPenMaxY > 0 证明所有的Y都小于0

    private String cloudAnswerUrl;//Zip云文件链接
    private String cloudAnswerImageUrl;

    //*****************学生笔记上传*********************//
    private String cloudNoteImageUrl;// 学生笔记解压后网端去文件链接
    private String cloudNoteUrl;// 学生笔记Zip云文件链接


    public NoteBean() {
    }


    /**
     * Sets fifteen fields in one step. pathSaveStatus and pathUploadStatus stay 0, and
     * cloudAnswerImageUrl, cloudNoteImageUrl and cloudNoteUrl stay null until their setters are
     * called. The lists passed in are stored as given, so later changes the caller makes to them
     * show up in this bean.
     */
    public NoteBean(boolean update, String inputType, String color, int page, float size,
                    int zIndex, NoteOtherBean other, NoteContainerRectBean containerRect,
                    ArrayList<T> content, ArrayList<T> notesLayer,
                    String noteBitmapUrl, String beforePostUrl, String afterPostUrl, int mPenMaxY, String mCloudAnswerUrl) {
        this.update = update;
        this.inputType = inputType;
        this.color = color;
        this.page = page;
        this.size = size;
        this.zIndex = zIndex;
        this.other = other;
        this.containerRect = containerRect;
        this.content = content;
        this.notesLayer = notesLayer;
        this.mNoteBitmapUrl = noteBitmapUrl;
        this.beforePostUrl = beforePostUrl;
        this.afterPostUrl = afterPostUrl;
        // The value is stored unchanged, whatever its sign; nothing here checks the relation
        // described on the field.
        this.mPenMaxY = mPenMaxY;
        this.cloudAnswerUrl = mCloudAnswerUrl;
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

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public NoteOtherBean getOther() {
        return other;
    }

    public void setOther(NoteOtherBean other) {
        this.other = other;
    }

    public NoteContainerRectBean getContainerRect() {
        return containerRect;
    }

    public void setContainerRect(NoteContainerRectBean containerRect) {
        this.containerRect = containerRect;
    }

    /**
     * When no list is set, this creates an empty one and stores it. Callers can therefore add
     * strokes to the returned list directly, and those additions stay in the bean.
     */
    public ArrayList<T> getContent() {
        if (content == null)
            content = new ArrayList<>();
        return content;
    }

    /**
     * null is accepted here; the next getContent call replaces it with a new empty list.
     */
    public void setContent(ArrayList<T> content) {
        this.content = content;
    }

    /**
     * Same lazy creation as getContent: it never returns null, and a null set through
     * setNotesLayer is replaced on the next read.
     */
    public ArrayList<T> getNotesLayer() {
        if (notesLayer == null)
            notesLayer = new ArrayList<>();
        return notesLayer;
    }

    public void setNotesLayer(ArrayList<T> notesLayer) {
        this.notesLayer = notesLayer;
    }

    public String getNoteBitmapUrl() {
        return mNoteBitmapUrl;
    }

    public void setNoteBitmapUrl(String mNoteBitmapUrl) {
        this.mNoteBitmapUrl = mNoteBitmapUrl;
    }

    public String getBeforePostUrl() {
        return beforePostUrl;
    }

    public void setBeforePostUrl(String beforePostUrl) {
        this.beforePostUrl = beforePostUrl;
    }

    public String getAfterPostUrl() {
        return afterPostUrl;
    }

    public void setAfterPostUrl(String afterPostUrl) {
        this.afterPostUrl = afterPostUrl;
    }

    public int getPathSaveStatus() {
        return pathSaveStatus;
    }

    /**
     * A plain volatile write with no range check, so any int is stored.
     */
    public void setPathSaveStatus(int pathSaveStatus) {
        this.pathSaveStatus = pathSaveStatus;
    }

    public int getPathUploadStatus() {
        return pathUploadStatus;
    }

    public void setPathUploadStatus(int pathUploadStatus) {
        this.pathUploadStatus = pathUploadStatus;
    }

    public int getPenMaxY() {
        return mPenMaxY;
    }

    /**
     * Stores the value as given; no sign or range check is done here.
     */
    public void setPenMaxY(int penMaxY) {
        mPenMaxY = penMaxY;
    }

    public String getCloudAnswerUrl() {
        return cloudAnswerUrl;
    }

    /**
     * Writes the same field that the constructor's last argument fills.
     */
    public void setCloudAnswerUrl(String mCloudAnswerUrl) {
        cloudAnswerUrl = mCloudAnswerUrl;
    }

    public String getCloudAnswerImageUrl() {
        return cloudAnswerImageUrl;
    }

    public void setCloudAnswerImageUrl(String cloudAnswerImageUrl) {
        this.cloudAnswerImageUrl = cloudAnswerImageUrl;
    }

    public String getCloudNoteUrl() {
        return cloudNoteUrl;
    }

    public void setCloudNoteUrl(String mCloudNoteUrl) {
        cloudNoteUrl = mCloudNoteUrl;
    }

    public String getCloudNoteImageUrl() {
        return cloudNoteImageUrl;
    }

    public void setCloudNoteImageUrl(String cloudNoteImageUrl) {
        this.cloudNoteImageUrl = cloudNoteImageUrl;
    }
}
