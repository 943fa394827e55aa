/*
 * Wraps a single name, read from the JSON key "name" and exposed read-only.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NameItem implements Serializable {
    @SerializedName("name")
    protected String name;

    public String getName() {
        return name;
    }
}
