/*
 * Carries the fields of a "CloseTestRecord" log action as a JSON-mappable object that extends
 * Action. The constructor sets the operation name. Callers fill the four fields through setters.
 * Jackson then reads and writes the fields directly under their capitalized property names and
 * leaves out any field that is still null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class CloseTestRecord extends Action implements Serializable {

    @JsonProperty("IsUpdateHandwriting")
    private Boolean IsUpdateHandwriting;
    @JsonProperty("TestRecordGuid")
    private UUID TestRecordGuid;
    @JsonProperty("TestRecordSubjectCode")
    private String TestRecordSubjectCode;
    @JsonProperty("UseTime")
    private Integer UseTime;

    /**
     * Sets the operation label at construction, so a new instance already names its action before
     * any field is filled.
     */
    public CloseTestRecord(){
        setOperation("CloseTestRecord");
    }

    public UUID getTestRecordGuid() {
        return TestRecordGuid;
    }

    public void setTestRecordGuid(UUID testRecordGuid) {
        TestRecordGuid = testRecordGuid;
    }

    public String getTestRecordSubjectCode() {
        return TestRecordSubjectCode;
    }

    public void setTestRecordSubjectCode(String testRecordSubjectCode) {
        TestRecordSubjectCode = testRecordSubjectCode;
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
