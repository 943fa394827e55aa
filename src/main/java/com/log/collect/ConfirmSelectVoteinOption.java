/*
 * Holds a "ConfirmSelectVoteinOption" log action as an Action subclass with four annotated fields.
 * Jackson reads and writes these fields directly under their capitalized names and drops any that
 * are null. The constructor sets the operation name.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Disabling getter and setter detection ties the JSON to the field annotations alone, so the
 * accessors can be renamed without changing the wire format.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ConfirmSelectVoteinOption extends Action implements Serializable {

    @JsonProperty("ClassId")
    private Integer ClassId;
    /**
     * Stored as free text; nothing here checks it against a list of options.
     */
    @JsonProperty("Option")
    private String Option;
    @JsonProperty("RecordGuid")
    private UUID RecordGuid;
    @JsonProperty("VoteGuid")
    private UUID VoteGuid;

    public ConfirmSelectVoteinOption(){
        setOperation("ConfirmSelectVoteinOption");
    }

    public String getOption() {
        return Option;
    }

    public void setOption(String option) {
        Option = option;
    }

    public Integer getClassId() {
        return ClassId;
    }

    public void setClassId(Integer classId) {
        ClassId = classId;
    }

    public UUID getRecordGuid() {
        return RecordGuid;
    }

    public void setRecordGuid(UUID recordGuid) {
        RecordGuid = recordGuid;
    }

    public UUID getVoteGuid() {
        return VoteGuid;
    }

    public void setVoteGuid(UUID voteGuid) {
        VoteGuid = voteGuid;
    }
}
