/*
 * Read-only grade entry that Gson fills from the name, code, section, order and value keys; it
 * offers getters only.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Grade implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("section")
    private String section;
    /**
     * Boxed, so getOrder returns null when the key is missing, and unboxing it would then throw.
     */
    @SerializedName("order")
    private Integer order;
    @SerializedName("value")
    private String value;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public String getSection() {
        return section;
    }

    public String getValue() {
        return value;
    }
}
