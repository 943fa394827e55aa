/*
 * Data for one student's answer to one question: an answer UUID, the id of the question it belongs
 * to, an objective flag, two optional remark objects and a list of photo answer strings. The
 * fastjson annotations bind each annotated field to the JSON key named there, and toString prints
 * every field, with the nested remarks printed by their own toString.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 功能介绍：答案信息数据定义
 */
public class AnswerItemBean implements Serializable {
    //答案ID，用来定位答案数据所在的节点，后续补充答案数据时，答案数据直接填入对应的节点ID下
    @JSONField(name = "answer_id")
    private UUID answer_id;
    //关联题目实体ID
    @JSONField(name = "question_id")
    private String question_id;
    //1为客观答案，0为开放性答案
    @JSONField(name = "objective")
    private Integer objective;
    //批注信息
    @JSONField(name = "answer_remark")
    private AnswerRemarkBean answer_remark;
    //手写题使用该字段
    @JSONField(name = "stem_remark")
    private AnswerRemarkBean stem_remark;
    //拍照上传的答案列表
    private List<String> papers = new ArrayList<>();

    public AnswerItemBean() {
    }

    public UUID getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(UUID answer_id) {
        this.answer_id = answer_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    /**
     * Integer, not int, so an answer whose JSON has no objective key reads back as null rather
     * than 0.
     */
    public Integer getObjective() {
        return objective;
    }

    public void setObjective(Integer objective) {
        this.objective = objective;
    }

    public AnswerRemarkBean getAnswer_remark() {
        return answer_remark;
    }

    public void setAnswer_remark(AnswerRemarkBean answer_remark) {
        this.answer_remark = answer_remark;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this bean. The list
     * starts empty, so it is null only after setPapers(null).
     */
    public List<String> getPapers() {
        return papers;
    }

    public void setPapers(List<String> papers) {
        this.papers = papers;
    }

    public AnswerRemarkBean getStem_remark() {
        return stem_remark;
    }

    public void setStem_remark(AnswerRemarkBean stem_remark) {
        this.stem_remark = stem_remark;
    }

    @Override
    public String toString() {
        return "AnswerItemBean{" +
                "answer_id=" + answer_id +
                ", question_id='" + question_id + '\'' +
                ", objective=" + objective +
                ", answer_remark=" + answer_remark +
                ", stem_remark=" + stem_remark +
                ", papers=" + papers +
                '}';
    }
}
