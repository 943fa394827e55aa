package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a note or answer sits: the region (a ContentRegion value) and the index within it.
 */
public class ContentPositon implements Serializable {
    @SerializedName("region")
    private String region;
    @SerializedName("index")
    private int index;

    public ContentPositon() {
    }

    public ContentPositon(String region, int index) {
        this.region = region;
        this.index = index;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
