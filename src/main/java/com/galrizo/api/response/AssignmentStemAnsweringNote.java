/*
 * Extends AssignmentStemAnswer with a list of TargetNoteItem additions, which has no
 * SerializedName and so follows Gson's field naming policy. toString prints the additions first,
 * then the three inherited fields.
 */
package com.galrizo.api.response;

import java.util.List;

public class AssignmentStemAnsweringNote extends AssignmentStemAnswer {
    protected List<TargetNoteItem> additions;

    public List<TargetNoteItem> getAdditions() {
        return additions;
    }

    @Override
    public String toString() {
        return "{" +
                "\"additions\":" + additions +
                ",\"answerId\":" + answerId +
                ",\"answers\":" + answers +
                ",\"drafts\":" + drafts +
                '}';
    }
}
