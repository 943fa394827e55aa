/*
 * Room row linking a uuid, a question, a user and an answer id to a remark id and its type; the
 * field names are the column names.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Remark id the server gave to a user's answer of a class-test question.
 */
@Entity(tableName = "tb_test_remark_id")
public class TestRemarkIdBean {

    /**
     * autoGenerate with the default 0 lets Room assign a new row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Rows are built through the implicit no-argument constructor and the setters. No index is
     * declared, so repeated uuid values are stored as separate rows.
     */
    private String uuid;
    private String questionId;
    private int userId;
    private String answerId;
    private String remarkId;
    /**
     * Stored as a plain int column; nothing here limits its values.
     */
    private int remarkType;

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

    public String getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(String remarkId) {
        this.remarkId = remarkId;
    }

    public int getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(int remarkType) {
        this.remarkType = remarkType;
    }
}
