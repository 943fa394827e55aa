/*
 * A class test message. It holds a command string, the sender id, the interaction id and name, a
 * teacher-control value, a question source code, the classroom id, the class record id and a
 * question_content payload. The payload's type is the parameter T, bounded by
 * QuestionContentInterfaces, so one envelope class can carry several kinds of question content.
 * Every field is bound by a fastjson annotation to the JSON key named there, and several of those
 * keys differ from the Java field names.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvalix.classing.interfaces.QuestionContentInterfaces;

import java.io.Serializable;

/**
 * 功能介绍：课堂测试
 */
public class ClassTestInfo<T extends QuestionContentInterfaces> implements Serializable {

    @JSONField(name = "command")
    private String command;//封装消息   来自老师交换命令：
    /**
     * The Java name differs from the JSON key: the message uses exercise_sender_id and the field
     * is exerciseSenderId. interactiveId and interactiveName follow the same pattern.
     */
    @JSONField(name = "exercise_sender_id")
    private String exerciseSenderId;
    @JSONField(name = "interactive_id")
    private String interactiveId;
    @JSONField(name = "interactive_name")
    private String interactiveName;
    @JSONField(name = "teachercontrol")
    private String teachercontrol;
    /**
     * Primitive int, so a message without question_source reads as 0. fromclassroomid behaves the
     * same way.
     */
    @JSONField(name = "question_source")
    private int question_source;

    /**
     * 单个bean有时候不足以封装数据，此时便可传入泛型来封装数据
     */
    @JSONField(name = "question_content")
    private T testInfoContent;

    @JSONField(name = "fromclassroomid")
    private int fromclassroomid;
    @JSONField(name = "class_record_id")
    private String class_record_id;

    public String getClass_record_id() {
        return class_record_id;
    }

    public void setClass_record_id(String class_record_id) {
        this.class_record_id = class_record_id;
    }

    public int getFromclassroomid() {
        return fromclassroomid;
    }

    public void setFromclassroomid(int fromclassroomid) {
        this.fromclassroomid = fromclassroomid;
    }

    /**
     * Because of type erasure, a parser sees only the bound QuestionContentInterfaces unless the
     * caller passes the full generic type when parsing. If the stored object is not the expected
     * T, the ClassCastException appears where the result is assigned.
     */
    public T getTestInfoContent() {
        return testInfoContent;
    }

    /**
     * The class is Serializable, but Java serialization of an instance succeeds only if the object
     * stored here is itself Serializable.
     */
    public void setTestInfoContent(T testInfoContent) {
        this.testInfoContent = testInfoContent;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getExerciseSenderId() {
        return exerciseSenderId;
    }

    public void setExerciseSenderId(String exerciseSenderId) {
        this.exerciseSenderId = exerciseSenderId;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getInteractiveName() {
        return interactiveName;
    }

    public void setInteractiveName(String interactiveName) {
        this.interactiveName = interactiveName;
    }

    public String getTeachercontrol() {
        return teachercontrol;
    }

    public void setTeachercontrol(String teachercontrol) {
        this.teachercontrol = teachercontrol;
    }

    public int getQuestion_source() {
        return question_source;
    }

    public void setQuestion_source(int question_source) {
        this.question_source = question_source;
    }

    @Override
    public String toString() {
        return "ClassTestInfo{" +
                "command='" + command + '\'' +
                ", exerciseSenderId='" + exerciseSenderId + '\'' +
                ", interactiveId='" + interactiveId + '\'' +
                ", interactiveName='" + interactiveName + '\'' +
                ", teachercontrol='" + teachercontrol + '\'' +
                ", question_source=" + question_source +
                ", testInfoContent=" + testInfoContent +
                ", fromclassroomid=" + fromclassroomid +
                ", class_record_id='" + class_record_id + '\'' +
                '}';
    }
}
