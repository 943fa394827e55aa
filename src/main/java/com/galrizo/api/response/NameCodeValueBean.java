/*
 * Generic base whose subclasses fix the code type, for example to Integer, so Gson can read code
 * as that type.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coded value as the server sends it: display name, code and value.
 */
public class NameCodeValueBean<T> implements Serializable {
    @SerializedName("name")
    protected String name;
    @SerializedName("code")
    protected T code;
    @SerializedName("value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getCode() {
        return code;
    }

    public void setCode(T code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by hand and quotes every value, so an Integer code 3 prints as "3"
        // and a null name prints as "null".
        return "{\"name\":\"" + name + "\",\"code\":\"" + code + "\",\"value\":\"" + value + "\"}";
    }
}
