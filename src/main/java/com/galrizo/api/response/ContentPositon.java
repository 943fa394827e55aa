/*
 * Mutable pair with public fields: Gson uses the empty constructor, and code uses the two-argument
 * one. index is boxed, so an absent index is null, not 0.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a note or answer sits: the region (a ContentRegion value) and the index within it.
 */
public class ContentPositon implements Serializable {
    @SerializedName("region")
    public String region;
    @SerializedName("index")
    public Integer index;

    public ContentPositon() {
    }

    public ContentPositon(String region, Integer index) {
        this.region = region;
        this.index = index;
    }
}
