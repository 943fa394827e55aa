/*
 * Public token and URL strings that Gson fills from the "token" and "wpsUrl" JSON keys.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: wps链接
 */
public class WpsUrlBean implements Serializable {
    @SerializedName("token")
    public String token;
    @SerializedName("wpsUrl")
    public String wpsUrl;
}
