/*
 * Serializable payload for one set of exercise answers. It carries the class record id, exercise
 * area flag, paper text, grading response string, user id, task instance id, question source and
 * answer content. Each field has a fastjson JSONField name equal to its field name, so the JSON
 * keys stay fixed even if the Java fields or accessors are renamed. It is built with the empty
 * constructor and filled through setters or by JSON mapping, and toString prints every field for
 * logging.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PapersProtocolBean implements Serializable{


    /**
     * 班级课表id,classRecordId (备课资源)
     */
    @JSONField(name = "class_record_id")
    private String class_record_id;

    /**
     * 习题区域标识,papers_flag
     */
    @JSONField(name = "papers_flag")
    private String papers_flag;

    /**
     * 试卷信息
     */
    @JSONField(name = "papers")
    private String papers;

    /**
     * 答题卡批改信息
     */
    @JSONField(name = "responsestring")
    private String responsestring;

    /**
     * 解析系统用户标识
     */
    @JSONField(name = "user_id")
    private int user_id;

    /**
     * ESBtask中的instance_id
     */
    @JSONField(name = "interactive_id")
    private String interactive_id;

    /**
     * 习题来源标识:1 pad1;2 电脑web;3 pad2;4 pad3
     */
    @JSONField(name = "question_source")
    private int question_source;


    /**
     * 答题内容
     */
    @JSONField(name = "answer_content")
    private AnswersBean answer_content;

    public String getClass_record_id() {
        return class_record_id;
    }
    /**
     * The empty constructor leaves both int fields at 0 and every reference field null, and gives
     * JSON mapping a no-argument way to create the object.
     */
    public PapersProtocolBean() {
    }

    public void setClass_record_id(String class_record_id) {
        this.class_record_id = class_record_id;
    }

    public String getPapers_flag() {
        return papers_flag;
    }

    public void setPapers_flag(String papers_flag) {
        this.papers_flag = papers_flag;
    }

    public String getPapers() {
        return papers;
    }

    public void setPapers(String papers) {
        this.papers = papers;
    }

    public String getResponsestring() {
        return responsestring;
    }

    public void setResponsestring(String responsestring) {
        this.responsestring = responsestring;
    }

    /**
     * Returns 0 when nothing set user_id, because the int field keeps its default; that case
     * cannot be told apart from a real id of 0.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getInteractive_id() {
        return interactive_id;
    }

    public void setInteractive_id(String interactive_id) {
        this.interactive_id = interactive_id;
    }

    /**
     * Codes follow the list on the field (1 to 4), but any int is stored without checking; 0 means
     * the value was never set.
     */
    public int getQuestion_source() {
        return question_source;
    }

    public void setQuestion_source(int question_source) {
        this.question_source = question_source;
    }

    /**
     * For Java serialization of this payload to succeed, AnswersBean must itself be serializable.
     */
    public AnswersBean getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(AnswersBean answer_content) {
        this.answer_content = answer_content;
    }

    /**
     * Prints all eight fields in an order different from their declaration. answer_content is
     * shown through its own toString. A null string prints inside quotes, for example
     * papers='null'.
     */
    @Override
    public String toString() {
        return "PapersProtocolBean{" +
                "papers='" + papers + '\'' +
                ", responsestring='" + responsestring + '\'' +
                ", user_id=" + user_id +
                ", interactive_id='" + interactive_id + '\'' +
                ", question_source=" + question_source +
                ", answer_content=" + answer_content +
                ", papers_flag='" + papers_flag + '\'' +
                ", class_record_id='" + class_record_id + '\'' +
                '}';
    }
}
