/*
 * Pairs a subject, given as a NameCodeValueBean of String, with an unread count. Gson fills it
 * through the SerializedName keys, or code uses the two-argument constructor. Only subject has a
 * setter, so unreadNumber cannot be changed after construction or parsing.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentSubjectStateDTO implements Serializable {

    @SerializedName("subject")
    private NameCodeValueBean<String> subject;

    @SerializedName("unreadNumber")
    private Integer unreadNumber;

    public void setSubject(NameCodeValueBean<String> subject) {
        this.subject = subject;
    }

    public NameCodeValueBean<String> getSubject() {
        return subject;
    }

    public Integer getUnreadNumber() {
        return unreadNumber;
    }

    public AssignmentSubjectStateDTO() {
    }

    public AssignmentSubjectStateDTO(NameCodeValueBean<String> subject, Integer unreadNumber) {
        this.subject = subject;
        this.unreadNumber = unreadNumber;
    }
}
