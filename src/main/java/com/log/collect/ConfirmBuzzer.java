/*
 * Models a "ConfirmBuzzer" log action as an Action subclass whose constructor sets that operation
 * name. Its three @JsonProperty fields are the only ones Jackson maps, and each is omitted from
 * the output while null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ConfirmBuzzer extends Action implements Serializable {

    /**
     * Integer rather than int, so a class id that was never set is left out of the JSON instead of
     * being sent as 0.
     */
    @JsonProperty("ClassId")
    private Integer ClassId;
    @JsonProperty("RecordGuid")
    private UUID RecordGuid;
    @JsonProperty("RobAnswerGuid")
    private UUID RobAnswerGuid;

    public ConfirmBuzzer(){
        setOperation("ConfirmBuzzer");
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

    public UUID getRobAnswerGuid() {
        return RobAnswerGuid;
    }

    public void setRobAnswerGuid(UUID robAnswerGuid) {
        RobAnswerGuid = robAnswerGuid;
    }
}
