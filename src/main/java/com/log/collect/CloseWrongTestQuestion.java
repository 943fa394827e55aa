/*
 * Holds the data of a "CloseWrongTestQuestion" log action as an Action subclass that Jackson maps
 * field by field. The constructor sets the operation name and setters fill the fields.
 * Serialization writes only the non-null @JsonProperty fields, under their capitalized names.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class CloseWrongTestQuestion extends Action implements Serializable {

    /**
     * Every field is a boxed type, so an unset one stays null and is dropped from the output
     * instead of appearing as false or 0.
     */
    @JsonProperty("AnswerGuid")
    private UUID AnswerGuid;
    @JsonProperty("IsUpdateHandwriting")
    private Boolean IsUpdateHandwriting;
    @JsonProperty("TestQuestionSubjectCode")
    private String TestQuestionSubjectCode;
    @JsonProperty("UseTime")
    private Integer UseTime;

    public CloseWrongTestQuestion(){
        setOperation("CloseWrongTestQuestion");
    }

    public UUID getAnswerGuid() {
        return AnswerGuid;
    }

    public void setAnswerGuid(UUID answerGuid) {
        AnswerGuid = answerGuid;
    }

    public String getTestQuestionSubjectCode() {
        return TestQuestionSubjectCode;
    }

    public void setTestQuestionSubjectCode(String testQuestionSubjectCode) {
        TestQuestionSubjectCode = testQuestionSubjectCode;
    }

    public Integer getUseTime() {
        return UseTime;
    }

    public void setUseTime(Integer useTime) {
        UseTime = useTime;
    }

    public Boolean getIsUpdateHandwriting() {
        return IsUpdateHandwriting;
    }

    public void setIsUpdateHandwriting(Boolean isUpdateHandwriting) {
        IsUpdateHandwriting = isUpdateHandwriting;
    }
}
