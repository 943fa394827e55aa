/*
 * Records a "DownloadFile" log action as an Action subclass with four annotated fields. The
 * constructor sets the operation name and callers fill the fields through setters. Jackson
 * serializes the fields themselves under their capitalized names and leaves out any that are null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class DownloadFile extends Action implements Serializable {

    @JsonProperty("ClassId")
    private Integer ClassId;
    /**
     * The JSON name keeps the lower-case "id" exactly as written, unlike "ClassId".
     */
    @JsonProperty("CreateUserid")
    private Integer CreateUserid;
    @JsonProperty("ResourceSerialGuid")
    private UUID ResourceSerialGuid;
    @JsonProperty("SubjectCode")
    private String SubjectCode;

    public DownloadFile(){
        setOperation("DownloadFile");
    }

    public String getSubjectCode() {
        return SubjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        SubjectCode = subjectCode;
    }

    public UUID getResourceSerialGuid() {
        return ResourceSerialGuid;
    }

    public void setResourceSerialGuid(UUID resourceSerialGuid) {
        ResourceSerialGuid = resourceSerialGuid;
    }

    public Integer getCreateUserid() {
        return CreateUserid;
    }

    public void setCreateUserid(Integer createUserid) {
        CreateUserid = createUserid;
    }

    public Integer getClassId() {
        return ClassId;
    }

    public void setClassId(Integer classId) {
        ClassId = classId;
    }
}
