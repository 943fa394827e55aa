/*
 * Two millisecond values set by Gson or by the setters. Nothing enforces that begin comes before
 * end, and a missing key reads as 0.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A time range in milliseconds.
 */
public class TimeSpan implements Serializable {
    @SerializedName("begin")
    private long begin;
    @SerializedName("end")
    private long end;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
