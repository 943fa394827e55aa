/*
 * Represents a "ConfirmScore" log action as an Action subclass whose constructor sets that
 * operation name. Jackson maps the three annotated fields directly rather than through the
 * accessors, and leaves out any field that is null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ConfirmScore extends Action implements Serializable {

    @JsonProperty("CurrentMo")
    private String CurrentMo;
    /**
     * A boxed Integer, so an index of 0 is still written while an index that was never set is
     * omitted.
     */
    @JsonProperty("TestQueIndex")
    private Integer TestQueIndex;
    @JsonProperty("TestQuestionId")
    private UUID TestQuestionId;

    public ConfirmScore(){
        setOperation("ConfirmScore");
    }

    public UUID getTestQuestionId() {
        return TestQuestionId;
    }

    public void setTestQuestionId(UUID testQuestionId) {
        TestQuestionId = testQuestionId;
    }

    public Integer getTestQueIndex() {
        return TestQueIndex;
    }

    public void setTestQueIndex(Integer testQueIndex) {
        TestQueIndex = testQueIndex;
    }

    public String getCurrentMo() {
        return CurrentMo;
    }

    public void setCurrentMo(String currentMo) {
        CurrentMo = currentMo;
    }
}
