/*
 * Pairs a string id with the name inherited from NameItem; the constructors assign that inherited
 * field directly.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

public class StringIdItem extends NameItem {
    @SerializedName("id")
    protected String id;

    public StringIdItem() {
    }

    public StringIdItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The name is set to an empty string rather than left null.
     */
    public StringIdItem(String id) {
        this.id = id;
        this.name = "";
    }

    /**
     * Builds a new item with an empty id and a fixed placeholder name on each call.
     */
    public static StringIdItem unknown() {
        return new StringIdItem("", "未知");
    }

    public String getId() {
        return id;
    }
}
