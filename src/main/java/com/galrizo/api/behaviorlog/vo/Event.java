/*
 * Records one logged action with its time and content, which Gson writes under the keys action,
 * currentTime and content. Values are fixed at construction because the class has no setters.
 */
package com.galrizo.api.behaviorlog.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements Serializable {
    @SerializedName("action")
    private String action;
    @SerializedName("currentTime")
    private Long currentTime;
    @SerializedName("content")
    private String content;

    public Event(String action, Long currentTime, String content) {
        this.action = action;
        this.currentTime = currentTime;
        this.content = content;
    }
}
