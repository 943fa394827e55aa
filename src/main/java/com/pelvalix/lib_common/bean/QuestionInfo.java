/*
 * Maps a question message through fastjson, where each @JSONField name gives the JSON key a field
 * is read from and written to, so the Java name may differ, as with "questions" filling
 * questionInfoItem. The top-level fields describe one interactive round, and the list holds its
 * QuestionInfoItem entries, which in turn hold sub-questions. Accessors are plain get and set with
 * no checks.
 */
package com.pelvalix.lib_common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class QuestionInfo implements Serializable {

    /**
     * The key "command" is the same text as ServiceCommand.COMMAND.
     */
    @JSONField(name = "command")
    private String command;
    @JSONField(name = "exercise_sender_id")
    private String exerciseSenderId;
    @JSONField(name = "interactive_id")
    private String interactiveId;
    @JSONField(name = "interactive_name")
    private String interactiveName;
    @JSONField(name = "teachercontrol")
    private String teachercontrol;
    /**
     * An int, so a message without this key leaves the Java default 0.
     */
    @JSONField(name = "question_source")
    private int question_source;
    /**
     * Null when the message has no "questions" key; the getter hands back this list itself, so
     * changes made through it change the bean.
     */
    @JSONField(name = "questions")
    private List<QuestionInfoItem> questionInfoItem;
    /**
     * An int, unlike the String ids above, so it reads 0 when the key is missing.
     */
    @JSONField(name = "fromclassroomid")
    private int fromclassroomid;

    public int getFromclassroomid() {
        return fromclassroomid;
    }

    public void setFromclassroomid(int fromclassroomid) {
        this.fromclassroomid = fromclassroomid;
    }

    public List<QuestionInfoItem> getQuestionInfoItem() {
        return questionInfoItem;
    }

    public void setQuestionInfoItem(List<QuestionInfoItem> questionInfoItem) {
        this.questionInfoItem = questionInfoItem;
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

    /**
     * Nested items print through their own toString, since list concatenation calls it on each
     * element.
     */
    @Override
    public String toString() {
        return "QuestionInfo{" +
                "command='" + command + '\'' +
                ", exerciseSenderId='" + exerciseSenderId + '\'' +
                ", interactiveId='" + interactiveId + '\'' +
                ", interactiveName='" + interactiveName + '\'' +
                ", teachercontrol='" + teachercontrol + '\'' +
                ", question_source=" + question_source +
                ", questionInfoItem=" + questionInfoItem +
                ", fromclassroomid=" + fromclassroomid +
                '}';
    }
}
