/*
 * Serializable holder for one audio item's url, which is null until set.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

public class ResourcePoolInfoItemSubAudio implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
