/*
 * Holds one comment as a marker name, a numeric level and text. The JSON key markerName fills
 * teacherName, and level fills grade.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentsBean implements Serializable {

    @SerializedName("markerName")
    public String  teacherName;
    @SerializedName("level")
    public float grade;
    @SerializedName("comment")
    public String comment;
}
