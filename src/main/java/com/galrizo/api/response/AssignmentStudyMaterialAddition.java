/*
 * Bundles note items and study material items. Code builds an instance through the nested Builder
 * and reads the values back through getters. The class does not implement Serializable, unlike the
 * other response classes here, so it cannot go through Java serialization on its own.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentStudyMaterialAddition {
    @SerializedName("notes")
    private List<TargetNoteItem> notes;
    @SerializedName("studyMaterials")
    private List<StudyMaterialItem> studyMaterials;

    public List<TargetNoteItem> getNotes() {
        return notes;
    }

    public List<StudyMaterialItem> getStudyMaterials() {
        return studyMaterials;
    }

    public static Builder anAssignmentStudyMaterialAddition() {
        return new Builder();
    }

    /**
     * Stores the two lists and copies them into a new object on each build call, so one builder
     * can produce several instances. The lists themselves are shared by reference, and any list
     * that was never set stays null.
     */
    public static final class Builder {
        private List<TargetNoteItem> notes;
        private List<StudyMaterialItem> studyMaterials;

        private Builder() {
        }

        public Builder withNotes(List<TargetNoteItem> notes) {
            this.notes = notes;
            return this;
        }

        public Builder withStudyMaterials(List<StudyMaterialItem> studyMaterials) {
            this.studyMaterials = studyMaterials;
            return this;
        }

        public AssignmentStudyMaterialAddition build() {
            AssignmentStudyMaterialAddition assignmentStudyMaterialAddition = new AssignmentStudyMaterialAddition();
            assignmentStudyMaterialAddition.notes = this.notes;
            assignmentStudyMaterialAddition.studyMaterials = this.studyMaterials;
            return assignmentStudyMaterialAddition;
        }
    }
}
