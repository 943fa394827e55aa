/*
 * Carries an "ExitPreviewTestPaper" log action as an Action subclass. The constructor sets the
 * operation name. Jackson reads and writes the three annotated fields directly under their
 * capitalized names and drops any that are null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * With NON_NULL inclusion, nulls never appear in the output. A consumer must therefore treat a
 * missing ResourceGuid, ResourceSerialGuid or ResourceType as unset.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitPreviewTestPaper extends Action implements Serializable {

    @JsonProperty("ResourceGuid")
    private UUID ResourceGuid;
    @JsonProperty("ResourceSerialGuid")
    private UUID ResourceSerialGuid;
    /**
     * Stored as given, with no range of types enforced here.
     */
    @JsonProperty("ResourceType")
    private Integer ResourceType;

    public ExitPreviewTestPaper(){
        setOperation("ExitPreviewTestPaper");
    }

    public UUID getResourceSerialGuid() {
        return ResourceSerialGuid;
    }

    public void setResourceSerialGuid(UUID resourceSerialGuid) {
        ResourceSerialGuid = resourceSerialGuid;
    }

    public UUID getResourceGuid() {
        return ResourceGuid;
    }

    public void setResourceGuid(UUID resourceGuid) {
        ResourceGuid = resourceGuid;
    }

    public Integer getResourceType() {
        return ResourceType;
    }

    public void setResourceType(Integer resourceType) {
        ResourceType = resourceType;
    }
}
