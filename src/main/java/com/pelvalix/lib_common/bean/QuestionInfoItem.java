/*
 * Describes one question inside a QuestionInfo message, mapped field by field to JSON keys by
 * fastjson @JSONField names. Besides the question's category, index, name and id, it carries two
 * int buffer ids, a resoure_id, file details and a list of QuestionInfoSubItem entries. The only
 * accessor that computes anything is getResourGuid, which passes the stored resoure_id to
 * MyTools.getGuid on each call.
 */
package com.pelvalix.lib_common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvalix.lib_base.utils.MyTools;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class QuestionInfoItem implements Serializable {

    @JSONField(name = "category")
    private int category;
    @JSONField(name = "index")
    private int index;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "question_id")
    private String questionId;
    /**
     * The JSON key is "sub_questions"; the list is null when the key is absent, and the setter
     * stores the given list as is.
     */
    @JSONField(name = "sub_questions")
    private List<QuestionInfoSubItem> questionInfoSubItems;
    @JSONField(name = "render_file_buffer_id")
    private int renderFileBufferId;
    @JSONField(name = "resource_file_buffer_id")
    private int resourceFileBufferId;
    @JSONField(name = "resoure_id")
    private String resoure_id;
    @JSONField(name = "file_id")
    private String fileId;

    /**
     * An int, so values above 2147483647 do not fit.
     */
    @JSONField(name = "file_size")
    private int fileSize;
    @JSONField(name = "file_time")
    private String fileTime;
    @JSONField(name = "server_path")
    private String serverPath;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<QuestionInfoSubItem> getQuestionInfoSubItems() {
        return questionInfoSubItems;
    }

    public void setQuestionInfoSubItems(List<QuestionInfoSubItem> questionInfoSubItems) {
        this.questionInfoSubItems = questionInfoSubItems;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getRenderFileBufferId() {
        return renderFileBufferId;
    }

    public void setRenderFileBufferId(int renderFileBufferId) {
        this.renderFileBufferId = renderFileBufferId;
    }

    public int getResourceFileBufferId() {
        return resourceFileBufferId;
    }

    public void setResourceFileBufferId(int resourceFileBufferId) {
        this.resourceFileBufferId = resourceFileBufferId;
    }

    public String getResoure_id() {
        return resoure_id;
    }

    /**
     * Computed on each call from resoure_id through MyTools.getGuid and never stored; what it
     * returns for a null or malformed id is up to that helper.
     */
    public UUID getResourGuid() {
        return MyTools.getGuid(resoure_id);
    }

    public void setResoure_id(String resoure_id) {
        this.resoure_id = resoure_id;
    }

    /**
     * Sub-items print through QuestionInfoSubItem's own toString.
     */
    @Override
    public String toString() {
        return "QuestionInfoItem{" +
                "category=" + category +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", questionId='" + questionId + '\'' +
                ", renderFileBufferId=" + renderFileBufferId +
                ", resourceFileBufferId=" + resourceFileBufferId +
                ", resoure_id=" + resoure_id +
                ", questionInfoSubItems=" + questionInfoSubItems +
                '}';
    }
}
