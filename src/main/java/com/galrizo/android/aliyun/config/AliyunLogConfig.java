/*
 * Immutable settings, made only through the nested Builder. anAliyunLogConfig starts a Builder
 * from a context, and each with method sets one field and returns the same Builder for chaining.
 * build then copies the fields into a new config. build checks nothing, so any field never set
 * stays null in the result.
 */
package com.galrizo.android.aliyun.config;

import android.content.Context;

/**
 * Where buried-point events go in Aliyun's log service: endpoint, project, log store and the keys
 * that write to it. Built with anAliyunLogConfig(context).with...().build().
 */
public class AliyunLogConfig {
    private final Context context;
    private final String accessKeyId;
    private final String secretKeyId;
    private final String endpoint;
    private final String project;
    private final String logStore;

    /**
     * Copies the values instead of keeping the builder, so later with calls on that builder do not
     * alter configs already built.
     */
    private AliyunLogConfig(Builder builder) {
        this.context = builder.context;
        this.accessKeyId = builder.accessKeyId;
        this.secretKeyId = builder.secretKeyId;
        this.endpoint = builder.endpoint;
        this.project = builder.project;
        this.logStore = builder.logStore;
    }

    public static Builder anAliyunLogConfig(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }

    public static final class Builder {
        private final Context context;
        private String accessKeyId;
        private String secretKeyId;
        private String endpoint;
        private String project;
        private String logStore;

        private Builder(Context context) {
            // Keeps the application context, not the caller's, so a long-lived config does not pin
            // an Activity. A null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder withAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder withSecretKeyId(String secretKeyId) {
            this.secretKeyId = secretKeyId;
            return this;
        }

        public Builder withEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder withProject(String project) {
            this.project = project;
            return this;
        }

        public Builder withLogStore(String logStore) {
            this.logStore = logStore;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several configs with different
         * later settings.
         */
        public AliyunLogConfig build() {
            return new AliyunLogConfig(this);
        }
    }
}
