/*
 * Describes a "DecreaseOptionCount" log action as an Action subclass. The constructor fixes the
 * operation name, and Jackson maps only the annotated Count and CurrentMo fields, skipping any
 * that is null.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class DecreaseOptionCount extends Action implements Serializable {

    /**
     * Not range-checked here. An unset count stays null and is omitted, while an explicit 0 is
     * written.
     */
    @JsonProperty("Count")
    private Integer Count;
    @JsonProperty("CurrentMo")
    private String CurrentMo;

    public DecreaseOptionCount(){
        setOperation("DecreaseOptionCount");
    }

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public String getCurrentMo() {
        return CurrentMo;
    }

    public void setCurrentMo(String currentMo) {
        CurrentMo = currentMo;
    }
}
