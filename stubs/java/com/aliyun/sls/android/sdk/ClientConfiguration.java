package com.aliyun.sls.android.sdk;

/**
 * Stand-in for the Aliyun log service SDK (not served): connection settings of a LOGClient.
 */
public class ClientConfiguration {
    int connectTimeoutMs = 15000;
    int readTimeoutMs = 15000;
}
