package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun log service SDK (not served): log entries posted together under a
 * topic.
 */
public class LogGroup {
    public String topic = "";
    public final List<Log> logs = new ArrayList<>();

    public void PutTopic(String topic) {
        this.topic = topic;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }
}
