/*
 * Holds the client and session details attached to a behavior log: app and version codes, port,
 * device, operating system, browser, user id and IP, and session id. Gson maps each field to a
 * JSON key of the same name. Fields are protected so that subclasses and same-package builders,
 * such as the one in AssignmentBehaviorLogVO, can read and set them directly, since there are no
 * getters or setters. New instances come from aBehaviorLogVO() followed by a chain of with-calls
 * ended by build().
 */
package com.galrizo.api.behaviorlog.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BehaviorLogVO implements Serializable {
    @SerializedName("appCode")
    protected String appCode;
    @SerializedName("versionCode")
    protected String versionCode;
    /**
     * Boxed, like userId, so an unset value stays null rather than becoming 0.
     */
    @SerializedName("port")
    protected Integer port;
    @SerializedName("device")
    protected String device;
    @SerializedName("os")
    protected String os;
    @SerializedName("osVersion")
    protected String osVersion;
    @SerializedName("browser")
    protected String browser;
    @SerializedName("browserVersion")
    protected String browserVersion;
    @SerializedName("userId")
    protected Integer userId;
    @SerializedName("userIp")
    protected String userIp;
    @SerializedName("sessionId")
    protected String sessionId;

    /**
     * Each call returns a fresh, empty builder, so builders are not shared between logs.
     */
    public static BehaviorLogVOBuilder aBehaviorLogVO() {
        return new BehaviorLogVOBuilder();
    }

    /**
     * Collects values in any order. A later with-call for the same field replaces the earlier
     * value, and nothing is checked, so any field may be left null.
     */
    public static final class BehaviorLogVOBuilder {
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

        /**
         * Private, so aBehaviorLogVO() is the only way to get a builder.
         */
        private BehaviorLogVOBuilder() {
        }

        public BehaviorLogVOBuilder withAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public BehaviorLogVOBuilder withVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public BehaviorLogVOBuilder withPort(Integer port) {
            this.port = port;
            return this;
        }

        public BehaviorLogVOBuilder withDevice(String device) {
            this.device = device;
            return this;
        }

        public BehaviorLogVOBuilder withOs(String os) {
            this.os = os;
            return this;
        }

        public BehaviorLogVOBuilder withOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public BehaviorLogVOBuilder withBrowser(String browser) {
            this.browser = browser;
            return this;
        }

        public BehaviorLogVOBuilder withBrowserVersion(String browserVersion) {
            this.browserVersion = browserVersion;
            return this;
        }

        public BehaviorLogVOBuilder withUserId(Integer userId) {
            this.userId = userId;
            return this;
        }

        public BehaviorLogVOBuilder withUserIp(String userIp) {
            this.userIp = userIp;
            return this;
        }

        public BehaviorLogVOBuilder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Copies all eleven values into a new object. The builder keeps its values, so calling
         * build() again yields a second, separate instance with the same contents.
         */
        public BehaviorLogVO build() {
            BehaviorLogVO behaviorLogVO = new BehaviorLogVO();
            behaviorLogVO.versionCode = this.versionCode;
            behaviorLogVO.osVersion = this.osVersion;
            behaviorLogVO.userId = this.userId;
            behaviorLogVO.sessionId = this.sessionId;
            behaviorLogVO.browserVersion = this.browserVersion;
            behaviorLogVO.userIp = this.userIp;
            behaviorLogVO.device = this.device;
            behaviorLogVO.appCode = this.appCode;
            behaviorLogVO.port = this.port;
            behaviorLogVO.os = this.os;
            behaviorLogVO.browser = this.browser;
            return behaviorLogVO;
        }
    }
}
