/*
 * Room row linking a uuid, a question and a user to an answer id; the field names are the column
 * names.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Answer id the server gave to a user's answer of a class-test question.
 */
@Entity(tableName = "tb_question_answer_id")
public class TestAnswerIdBean {

    /**
     * autoGenerate with the default 0 lets Room assign a new row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Rows are built through the implicit no-argument constructor and the setters. No index is
     * declared, so the same uuid and question may repeat.
     */
    private String uuid;
    private String questionId;
    private int userId;
    private String answerId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
