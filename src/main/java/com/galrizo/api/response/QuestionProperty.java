/*
 * Holds one question's id, name, type, difficulty, subject and knowledge list, filled from the
 * JSON keys named in each SerializedName annotation. Apart from the getters and setters, clone
 * copies all six fields from another instance into this one, so an existing object can take over
 * another's state without being replaced.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionProperty implements Serializable {
    @SerializedName("id")
    protected Long id;//题目ID
    @SerializedName("name")
    protected String name;
    @SerializedName("type")
    protected QuestionTypeBean type;
    @SerializedName("difficulty")
    protected NameCodeValueBean<Integer> difficulty;//难度
    @SerializedName("subject")
    protected String subject;//学科(值)
    @SerializedName("knowledges")
    private List<KnowLedge> knowledges = new ArrayList<>();

    /**
     * Copies every field by reference, so the type, difficulty and knowledge list end up shared
     * with other, and adding to the list through either object shows in both. other must not be
     * null, since its fields are read without a check.
     */
    public void clone(QuestionProperty other) {
        this.id = other.id;
        this.name = other.name;
        this.type = other.type;
        this.difficulty = other.difficulty;
        this.subject = other.subject;
        this.knowledges = other.knowledges;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QuestionTypeBean getType() {
        return type;
    }

    public void setType(QuestionTypeBean type) {
        this.type = type;
    }

    public void setDifficulty(NameCodeValueBean<Integer> difficulty) {
        this.difficulty = difficulty;
    }

    public NameCodeValueBean<Integer> getDifficulty() {
        return difficulty;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<KnowLedge> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<KnowLedge> knowledges) {
        this.knowledges = knowledges;
    }
}
