/*
 * Extends the common behavior log with assignment data: a list of events plus a receive id and
 * receive state. Its builder takes the eleven shared fields only from an existing BehaviorLogVO
 * through withBehaviorLog, and takes the assignment fields through their own with-methods. build()
 * then copies all fourteen values into a new object. The order of the with-calls does not matter
 * because nothing is read until build().
 */
package com.galrizo.api.behaviorlog.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentBehaviorLogVO extends BehaviorLogVO {
    @SerializedName("events")
    private List<Event> events;
    @SerializedName("receiveId")
    private Long receiveId;
    @SerializedName("receiveState")
    private Integer receiveState;

    public static AssignmentBehaviorLogVO.Builder anAssignmentBehaviorLogVO() {
        return new AssignmentBehaviorLogVO.Builder();
    }


    public static final class Builder {
        private List<Event> events;
        private Long receiveId;
        private Integer receiveState;

        /**
         * Mirrors the inherited fields so a base log can be copied in before build(). In this
         * builder they are set only by withBehaviorLog.
         */
        protected String appCode;
        protected String versionCode;
        protected Integer port;
        protected String device;
        protected String os;
        protected String osVersion;
        protected String browser;
        protected String browserVersion;
        protected Integer userId;
        protected String userIp;
        protected String sessionId;
        private Builder() {
        }

        public AssignmentBehaviorLogVO.Builder withReceiveId(Long receiveId) {
            this.receiveId = receiveId;
            return this;
        }

        public AssignmentBehaviorLogVO.Builder withReceiveState(Integer receiveState) {
            this.receiveState = receiveState;
            return this;
        }

        public AssignmentBehaviorLogVO.Builder withEvents(List<Event> events) {
            this.events = events;
            return this;
        }

        /**
         * Overwrites all eleven shared fields from logVO, including with any nulls it holds. A
         * null logVO throws NullPointerException. Reading its protected fields works because both
         * classes share a package.
         */
        public AssignmentBehaviorLogVO.Builder withBehaviorLog(BehaviorLogVO logVO) {
            this.appCode = logVO.appCode;
            this.versionCode = logVO.versionCode;
            this.port = logVO.port;
            this.device = logVO.device;
            this.os = logVO.os;
            this.osVersion = logVO.osVersion;
            this.browser = logVO.browser;
            this.browserVersion = logVO.browserVersion;
            this.userId = logVO.userId;
            this.userIp = logVO.userIp;
            this.sessionId = logVO.sessionId;
            return this;
        }

        /**
         * Unset values stay null. The events list reference is stored as given, so later changes
         * to that list show in the built object.
         */
        public AssignmentBehaviorLogVO build() {
            AssignmentBehaviorLogVO logVO = new AssignmentBehaviorLogVO();
            logVO.port = this.port;
            logVO.events = this.events;
            logVO.sessionId = this.sessionId;
            logVO.receiveState = this.receiveState;
            logVO.device = this.device;
            logVO.receiveId = this.receiveId;
            logVO.versionCode = this.versionCode;
            logVO.osVersion = this.osVersion;
            logVO.os = this.os;
            logVO.userId = this.userId;
            logVO.browserVersion = this.browserVersion;
            logVO.browser = this.browser;
            logVO.userIp = this.userIp;
            logVO.appCode = this.appCode;
            return logVO;
        }
    }
}
