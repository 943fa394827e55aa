/*
 * Wraps a list of TargetNoteItem additions under the key additions. It can be created empty for
 * Gson, or with a list passed to the constructor, which keeps that list by reference.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentStemAddition implements Serializable {
    @SerializedName("additions")
    private List<TargetNoteItem> additions;

    public List<TargetNoteItem> getAdditions() {
        return additions;
    }

    public AssignmentStemAddition() {
    }

    public AssignmentStemAddition(List<TargetNoteItem> additions) {
        this.additions = additions;
    }
}
