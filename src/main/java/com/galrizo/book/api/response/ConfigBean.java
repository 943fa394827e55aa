/*
 * Holds a single key and value pair in public fields.
 */
package com.galrizo.book.api.response;

public class ConfigBean {
    public String key;
    public String value;
}
