/*
 * Identifies one favourited question by its type, id and subject code.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoritesQuestionBean implements Serializable {
    @SerializedName("questionType")
    public String questionType;
    @SerializedName("questionId")
    public String questionId;
    @SerializedName("subjectCode")
    public String subjectCode;
    /**
     * Starts false, so a payload without isTypical leaves it false.
     */
    @SerializedName("isTypical")
    public boolean isTypical = false;
}
