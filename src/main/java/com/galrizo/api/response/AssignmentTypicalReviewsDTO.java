/*
 * Holds a list of question strings and a study material flag, exposed through getters only.
 */
package com.galrizo.api.response;

import java.io.Serializable;
import java.util.List;

public class AssignmentTypicalReviewsDTO implements Serializable {
    private List<String> questionList;
    private Boolean studyMaterial;

    public List<String> getQuestionList() {
        return questionList;
    }

    public Boolean getStudyMaterial() {
        return studyMaterial;
    }

    /**
     * Elements are printed through the list's own toString, which for standard JDK lists adds no
     * quotes. A list of a and b therefore appears as "questionList":[a, b].
     */
    @Override
    public String toString() {
        return "{" +
                "\"questionList\":" + questionList +
                ",\"studyMaterial\":" + studyMaterial +
                '}';
    }
}
