/*
 * Serializable, cloneable record for one question in a question set. It holds identifiers and
 * metadata mapped from JSON and a list of sub-questions. It also holds display state filled in at
 * runtime: parent view sizes, a background image URL, a local image path and audio entries. Apart
 * from clone, which makes a shallow copy, and toString, every method reads or writes a single
 * field.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.galrizo.materialspreview.aplay.AudioEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 习题集中的某一道题具体内容
 */
public class ResourcePoolInfoItem implements Serializable, Cloneable {

    //公共属性
    @JSONField(name = "index")
    private int index;
    @JSONField(name = "question_id")
    private String question_id;
    @JSONField(name = "question_type")
    private String question_type;
    @JSONField(name = "question_name")
    private String question_name;
    @JSONField(name = "difficulty")
    private int difficulty;
    /**
     * The JSON key is_store maps to the collect flag, which stays false when the key is absent.
     */
    @JSONField(name = "is_store")
    private boolean isCollect = false;


    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Annotated for both fastjson and Gson under the key sub_questions. The other JSON fields here
     * carry only fastjson names, so under Gson's default naming they map by their Java field
     * names, for example isCollect rather than is_store.
     */
    @JSONField(name = "sub_questions")
    @SerializedName("sub_questions")
    private List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs;


    //父视图大小
    private int questionsImageW;//父视图宽，选择判断题才有用
    private int questionsImageH;//父视图高
    private int questionsScrollH;//父视图"可滑动的内容高度"
    private int questionsScrollW;//父视图可"滑动的内容宽度"

    public String getBgBitmapUrl() {
        return bgBitmapUrl;
    }

    public void setBgBitmapUrl(String bgBitmapUrl) {
        this.bgBitmapUrl = bgBitmapUrl;
    }

    /**
     * Declared after its accessors, which Java allows; null until set.
     */
    private String bgBitmapUrl;

    private String localImgPath;//如果有图片的话，这个图片的本地全路径

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public int getQuestionsImageW() {
        return questionsImageW;
    }

    public void setQuestionsImageW(int questionsImageW) {
        this.questionsImageW = questionsImageW;
    }

    public int getQuestionsImageH() {
        return questionsImageH;
    }

    public void setQuestionsImageH(int questionsImageH) {
        this.questionsImageH = questionsImageH;
    }

    public int getQuestionsScrollH() {
        return questionsScrollH;
    }

    public void setQuestionsScrollH(int questionsScrollH) {
        this.questionsScrollH = questionsScrollH;
    }

    public int getQuestionsScrollW() {
        return questionsScrollW;
    }

    public void setQuestionsScrollW(int questionsScrollW) {
        this.questionsScrollW = questionsScrollW;
    }


    /**
     * null until setAudioEntities is called. When present, Java serialization of this item also
     * needs each AudioEntity to be serializable.
     */
    private ArrayList<AudioEntity> audioEntities;

    public ArrayList<AudioEntity> getAudioEntities() {
        return audioEntities;
    }

    public void setAudioEntities(ArrayList<AudioEntity> audioEntities) {
        this.audioEntities = audioEntities;
    }

    /**
     * Comes from the JSON key index and is stored as given, with no range check.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public List<ResourcePoolInfoItemSub> getResourcePoolInfoItemSubs() {
        return resourcePoolInfoItemSubs;
    }

    public void setResourcePoolInfoItemSubs(List<ResourcePoolInfoItemSub>
                                                    resourcePoolInfoItemSubs) {
        this.resourcePoolInfoItemSubs = resourcePoolInfoItemSubs;
    }


    /**
     * Covers only the JSON-mapped identity fields and the sub-question list; it leaves out the
     * collect flag, view sizes, image fields and audio list.
     */
    @Override
    public String toString() {
        return "ResourcePoolInfoItem{" +
                "index=" + index +
                ", question_id='" + question_id + '\'' +
                ", question_type='" + question_type + '\'' +
                ", question_name='" + question_name + '\'' +
                ", difficulty=" + difficulty +
                ", resourcePoolInfoItemSubs=" + resourcePoolInfoItemSubs +
                '}';
    }

    /**
     * Shallow copy through Object.clone. Primitive and String fields are copied, but the
     * sub-question list and audio list are shared, so adding to one item's list also changes the
     * other's.
     */
    @Override
    public ResourcePoolInfoItem clone() {
        ResourcePoolInfoItem resourcePoolInfoItem = null;
        // Object.clone throws only when a class lacks Cloneable, and this class implements it. The
        // catch path, which would return null, is therefore not reached in practice.
        try {
            resourcePoolInfoItem = (ResourcePoolInfoItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return resourcePoolInfoItem;
    }
}
