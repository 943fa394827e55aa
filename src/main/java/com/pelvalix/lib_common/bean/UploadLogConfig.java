/*
 * Read-only holder of the log service settings.
 */
package com.pelvalix.lib_common.bean;

/**
 * Where the usage logs go: the Aliyun log service's access key, endpoint, project and log store.
 */
public class UploadLogConfig {

    /**
     * With no setters and no constructor arguments, these fields can be filled only by direct
     * field access, as JsonUtils.parse does for non-public fields.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String endPoint;
    private String projectName;
    private String logStore;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getLogStore() {
        return logStore;
    }
}
