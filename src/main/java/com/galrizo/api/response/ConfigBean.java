/*
 * Holds one key and value string pair in public, mutable fields.
 */
package com.galrizo.api.response;

public class ConfigBean {

    public  String value;
    public String key;
}
