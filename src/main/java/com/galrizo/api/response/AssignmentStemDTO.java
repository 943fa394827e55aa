/*
 * Holds the image lists for a question's stems and answers together with its questionId. Gson
 * reads all three through SerializedName keys, and callers read them through getters.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentStemDTO implements Serializable {

    @SerializedName("stems")
    private List<ImageItem> stems;
    @SerializedName("answers")
    private List<ImageItem> answers;
    @SerializedName("questionId")
    private String questionId;

    public String getQuestionId() {
        return questionId;
    }

    public List<ImageItem> getStems() {
        return stems;
    }

    public List<ImageItem> getAnswers() {
        return answers;
    }

    /**
     * Prints only the stems and answers; questionId does not appear in this text.
     */
    @Override
    public String toString() {
        return "{" +
                "\"stems\":" + stems +
                ",\"answers\":" + answers +
                '}';
    }
}
