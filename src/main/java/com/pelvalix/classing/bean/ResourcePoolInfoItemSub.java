/*
 * Holds one sub-question of a resource-pool item. Fields tagged with @JSONField are filled from
 * the JSON keys of the same names: the id, type, objective answer and options, plus image and
 * audio lists for the stem, answer and explanation. The other fields have no JSON tag and hold
 * values set through their setters, such as the parent's type, index and id, the student's
 * objective answer, a page count, pictures, an answer indicator and an audio list. Apart from
 * addPaperSize, which bumps the page counter, and toString, every method is a plain getter or
 * setter. Nothing checks or links the fields to each other, so callers must keep them consistent.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.galrizo.materialspreview.aplay.AudioEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable so an instance can be passed whole as a serialized object; for that to
 * succeed, every object held in its fields must also be serializable.
 */
public class ResourcePoolInfoItemSub implements Serializable {

    /**
     * question_id : 190788591527625098
     * question_type : Sub_SCQ
     * objective_answer_text :
     * objective_answer : 示例：1
     * stem_image : [{"suffix":"jpg?v=1","height":111,"buffer_id":2,"width":111}]
     * explanation_image : []
     * answer_image : []
     * stem_audio : []
     * answer_audio : []
     * explanation_audio : []
     * objective_option : ["A","B","C","D"]
     */
    @JSONField(name = "question_id")
    private String question_id;
    @JSONField(name = "question_type")
    private String question_type;
    @JSONField(name = "objective_answer_text")
    private String objective_answer_text;//客观答案文本
    /**
     * Held as an int, the same type as user_objective, which holds the student's own answer beside
     * it.
     */
    @JSONField(name = "objective_answer")
    private int objective_answer; //客观答案
    /**
     * These image lists and the three audio lists below stay null unless parsing or a setter
     * supplies them, so readers must null-check before iterating.
     */
    @JSONField(name = "stem_image")
    private List<ResourcePoolInfoItemSubImage> stem_image;//题干图片
    @JSONField(name = "explanation_image")
    private List<ResourcePoolInfoItemSubImage> explanation_image;//解析图片
    @JSONField(name = "answer_image")
    private List<ResourcePoolInfoItemSubImage> answer_image;//客观答案图片

    @JSONField(name = "stem_audio")
    private List<ResourcePoolInfoItemSubAudio> stem_audio;//题干语音
    @JSONField(name = "answer_audio")
    private List<ResourcePoolInfoItemSubAudio> answer_audio;//回答语音
    @JSONField(name = "explanation_audio")
    private List<ResourcePoolInfoItemSubAudio> explanation_audio;//解析语音

    @JSONField(name = "objective_option")
    private List<String> objective_option;//选择题选项

    private String parents_question_type;//判断是否是主观题

    /**
     * parents_index and index both default to 0, so an index that was never set reads the same as
     * a real first position.
     */
    private int parents_index;

    private int index;//快捷开始练习 快速跳转

    /**
     * Defaults to 0 and is only read and written through its accessors; toString leaves it out.
     */
    private int infoItemSubsSize;

    /**
     * Defaults to 0 until setUser_objective is called, so an unset answer reads as 0.
     */
    private int user_objective;//学生答案 用于自动处理是否掌握或者快捷开始练习
    /**
     * Starts at 1, so the question counts one page unless setPaperSize lowers it; addPaperSize
     * adds one per call, so three calls take it from 1 to 4.
     */
    private int paperSize = 1;//试卷页数
    /**
     * Starts as an empty, non-null list, but setPictureBeans can replace it with any list,
     * including null.
     */
    private ArrayList<PictureBean> pictureBeans = new ArrayList<>();
    private String parentQuesId;
    /**
     * Reads "normal" until setTestAnswerIndicator stores another value.
     */
    private String testAnswerIndicator = "normal";
    private boolean unAnswer;
    /**
     * Null until setAudioEntities is called; it is separate from the three audio lists parsed from
     * JSON and is not included in toString.
     */
    private ArrayList<AudioEntity> audioEntities;

    public int getInfoItemSubsSize() {
        return infoItemSubsSize;
    }

    public void setInfoItemSubsSize(int infoItemSubsSize) {
        this.infoItemSubsSize = infoItemSubsSize;
    }

    public boolean isUnAnswer() {
        return unAnswer;
    }

    public void setUnAnswer(boolean unAnswer) {
        this.unAnswer = unAnswer;
    }

    public ArrayList<AudioEntity> getAudioEntities() {
        return audioEntities;
    }

    public void setAudioEntities(ArrayList<AudioEntity> audioEntities) {
        this.audioEntities = audioEntities;
    }

    public String getTestAnswerIndicator() {
        return testAnswerIndicator;
    }

    public void setTestAnswerIndicator(String testAnswerIndicator) {
        this.testAnswerIndicator = testAnswerIndicator;
    }

    public void setParentQuesId(String parentQuesId) {
        this.parentQuesId = parentQuesId;
    }

    public String getParentQuesId() {
        return parentQuesId;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int paperSize) {
        this.paperSize = paperSize;
    }

    /**
     * No upper bound is checked; each call simply adds one to the current count.
     */
    public void addPaperSize() {
        this.paperSize++;
    }

    public int getUser_objective() {
        return user_objective;
    }

    public void setUser_objective(int user_objective) {
        this.user_objective = user_objective;
    }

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

    public String getObjective_answer_text() {
        return objective_answer_text;
    }

    public void setObjective_answer_text(String objective_answer_text) {
        this.objective_answer_text = objective_answer_text;
    }

    public int getObjective_answer() {
        return objective_answer;
    }

    public void setObjective_answer(int objective_answer) {
        this.objective_answer = objective_answer;
    }

    public List<ResourcePoolInfoItemSubImage> getStem_image() {
        return stem_image;
    }

    public void setStem_image(List<ResourcePoolInfoItemSubImage> stem_image) {
        this.stem_image = stem_image;
    }

    public List<ResourcePoolInfoItemSubImage> getExplanation_image() {
        return explanation_image;
    }

    public void setExplanation_image(List<ResourcePoolInfoItemSubImage> explanation_image) {
        this.explanation_image = explanation_image;
    }

    public List<ResourcePoolInfoItemSubImage> getAnswer_image() {
        return answer_image;
    }

    public void setAnswer_image(List<ResourcePoolInfoItemSubImage> answer_image) {
        this.answer_image = answer_image;
    }

    public List<String> getObjective_option() {
        return objective_option;
    }

    public void setObjective_option(List<String> objective_option) {
        this.objective_option = objective_option;
    }

    public String getParents_question_type() {
        return parents_question_type;
    }

    public void setParents_question_type(String parents_question_type) {
        this.parents_question_type = parents_question_type;
    }

    public int getParents_index() {
        return parents_index;
    }

    public void setParents_index(int parents_index) {
        this.parents_index = parents_index;
    }

    /**
     * Returns the field's own list rather than a copy, so adding to it changes this object.
     */
    public ArrayList<PictureBean> getPictureBeans() {
        return pictureBeans;
    }

    public void setPictureBeans(ArrayList<PictureBean> pictureBeans) {
        this.pictureBeans = pictureBeans;
    }

    public List<ResourcePoolInfoItemSubAudio> getStem_audio() {
        return stem_audio;
    }

    public void setStem_audio(List<ResourcePoolInfoItemSubAudio> stem_audio) {
        this.stem_audio = stem_audio;
    }

    public List<ResourcePoolInfoItemSubAudio> getAnswer_audio() {
        return answer_audio;
    }

    public void setAnswer_audio(List<ResourcePoolInfoItemSubAudio> answer_audio) {
        this.answer_audio = answer_audio;
    }

    public List<ResourcePoolInfoItemSubAudio> getExplanation_audio() {
        return explanation_audio;
    }

    public void setExplanation_audio(List<ResourcePoolInfoItemSubAudio> explanation_audio) {
        this.explanation_audio = explanation_audio;
    }

    @Override
    public String toString() {
        // Joins every field except infoItemSubsSize, unAnswer and audioEntities. Lists print
        // through their own toString, and null fields print as "null".
        return "ResourcePoolInfoItemSub{" +
                "question_id='" + question_id + '\'' +
                ", question_type='" + question_type + '\'' +
                ", objective_answer_text='" + objective_answer_text + '\'' +
                ", objective_answer=" + objective_answer +
                ", stem_image=" + stem_image +
                ", explanation_image=" + explanation_image +
                ", answer_image=" + answer_image +
                ", stem_audio=" + stem_audio +
                ", answer_audio=" + answer_audio +
                ", explanation_audio=" + explanation_audio +
                ", objective_option=" + objective_option +
                ", parents_question_type='" + parents_question_type + '\'' +
                ", parents_index=" + parents_index +
                ", index=" + index +
                ", user_objective=" + user_objective +
                ", paperSize=" + paperSize +
                ", pictureBeans=" + pictureBeans +
                ", parentQuesId='" + parentQuesId + '\'' +
                ", testAnswerIndicator='" + testAnswerIndicator + '\'' +
                '}';
    }
}
