/*
 * Carries one answer to a stem: an answer id, the TargetAnswerItem answers and the TargetNoteItem
 * drafts. Gson reads these from the SerializedName keys, and callers get them through getters
 * only. The fields are protected so that AssignmentStemAnsweringNote can extend them and print
 * them in its own toString.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentStemAnswer implements Serializable {
    @SerializedName("answerId")
    protected Long answerId;
    @SerializedName("answers")
    protected List<TargetAnswerItem> answers;
    @SerializedName("drafts")
    protected List<TargetNoteItem> drafts;

    public Long getAnswerId() {
        return answerId;
    }

    public List<TargetAnswerItem> getAnswers() {
        return answers;
    }

    public List<TargetNoteItem> getDrafts() {
        return drafts;
    }

    @Override
    public String toString() {
        return "{" +
                "\"answerId\":" + answerId +
                ",\"answers\":" + answers +
                ",\"drafts\":" + drafts +
                '}';
    }
}
