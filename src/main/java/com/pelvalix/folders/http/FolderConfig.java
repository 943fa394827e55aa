/*
 * Builds the sharing-service base URL by removing a path segment from a fixed gateway URL.
 */
package com.pelvalix.folders.http;

public class FolderConfig {
    public static  String getBaseUrl(){
        String baseUrl = "http://gateway.example/wdhb/";
        String targetSubstring = "/wdhb";
        String modifiedUrl = baseUrl.replace(targetSubstring, "");
        return modifiedUrl+"infrastructure-sharing-service/";
    }
}
