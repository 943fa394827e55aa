/*
 * Holds an "ExitPreviewCourseware" log action as an Action subclass with three annotated fields.
 * The constructor sets the operation name. Jackson serializes the fields directly under their
 * capitalized names and omits any that are null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so reordering or renaming the accessors below leaves the
 * JSON unchanged.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitPreviewCourseware extends Action implements Serializable {

    @JsonProperty("ClasssourcesId")
    private UUID ClasssourcesId;
    @JsonProperty("MaterialId")
    private UUID MaterialId;
    /**
     * Boxed, so a scenario that was never set is omitted rather than written as 0.
     */
    @JsonProperty("Scenarios")
    private Integer Scenarios;

    public ExitPreviewCourseware(){
        setOperation("ExitPreviewCourseware");
    }

    public Integer getScenarios() {
        return Scenarios;
    }

    public void setScenarios(Integer scenarios) {
        Scenarios = scenarios;
    }

    public UUID getClasssourcesId() {
        return ClasssourcesId;
    }

    public void setClasssourcesId(UUID classsourcesId) {
        ClasssourcesId = classsourcesId;
    }

    public UUID getMaterialId() {
        return MaterialId;
    }

    public void setMaterialId(UUID materialId) {
        MaterialId = materialId;
    }
}
