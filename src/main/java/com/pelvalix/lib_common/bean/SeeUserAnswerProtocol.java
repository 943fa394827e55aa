/*
 * Models a command message mapped to JSON by fastjson @JSONField names. The outer object carries
 * the command, the interactive and class record ids, a student id and a list of question ids. The
 * nested Data carries stream, size, buffer, thumbnail, lock and code values. The two levels are
 * filled separately, so setting a field on one never touches the other, including interactive_id,
 * which both hold. Fields and accessors are interleaved out of order, which Java allows, so their
 * placement says nothing about grouping.
 */
package com.pelvalix.lib_common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SeeUserAnswerProtocol implements Serializable{

    @JSONField(name = "command")
    private String command;
    /**
     * Marked deprecated, but still mapped to "p2p_command" with public accessors and still printed
     * by toString.
     */
    @Deprecated
    @JSONField(name = "p2p_command")
    private String p2pCommand;
    @JSONField(name = "interactive_id")
    private String interactiveId;

    @JSONField(name = "classroomp2p")
    private int classroomp2p;

    /**
     * A primitive boolean, so it reads false when the key is absent.
     */
    @JSONField(name = "incremental")
    private boolean incremental;

    public boolean getIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public int getClassroomp2p() {
        return classroomp2p;
    }

    public void setClassroomp2p(int classroomp2p) {
        this.classroomp2p = classroomp2p;
    }
    /**
     * Read from "student_user_id" as an int, while the other ids in this class are strings.
     */
    @JSONField(name = "student_user_id")
    private int userId;

    /**
     * Has no getter or setter; in this class only toString reads it.
     */
    @JSONField(name = "@nolog")
    private String noLog;

    /**
     * Holds the "question_id" JSON array as strings; the getter returns this list itself, not a
     * copy.
     */
    @JSONField(name = "question_id")
    private List<String> uuidList;

    @JSONField(name = "data")
    private Data data;


    /**
     * Payload under the "data" key. Its fields are independent of the outer ones, and its
     * interactiveId is a separate value from the outer interactiveId.
     */
    public static class Data implements Serializable{

        @JSONField(name = "channel_id")
        private String streamChannelId;

        @JSONField(name = "width")
        private int width;
        @JSONField(name = "height")
        private int height;
        /**
         * buffer_id is an int while thumbnail_buffer_id below is a String, so the two cannot be
         * compared or swapped without conversion.
         */
        @JSONField(name = "buffer_id")
        private int dataBufferId;
        @JSONField(name = "thumbnail_suffix")
        private String thumbnailSuffix;
        @JSONField(name = "thumbnail_buffer_id")
        private String thumbnailBufferId;

        @JSONField(name = "interactive_id")
        private String interactiveId;
        @JSONField(name = "locked")
        private boolean locked;

        /**
         * JSON key "code"; an int that reads 0 when the key is absent.
         */
        @JSONField(name = "code")
        private int errorCode;

        public void setInteractiveId(String interactiveId) {
            this.interactiveId = interactiveId;
        }

        public String getInteractiveId() {
            return interactiveId;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public String getStreamChannelId() {
            return streamChannelId;
        }

        public void setStreamChannelId(String streamChannelId) {
            this.streamChannelId = streamChannelId;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getDataBufferId() {
            return dataBufferId;
        }

        public void setDataBufferId(int dataBufferId) {
            this.dataBufferId = dataBufferId;
        }

        public String getThumbnailSuffix() {
            return thumbnailSuffix;
        }

        public void setThumbnailSuffix(String thumbnailSuffix) {
            this.thumbnailSuffix = thumbnailSuffix;
        }

        public String getThumbnailBufferId() {
            return thumbnailBufferId;
        }

        public void setThumbnailBufferId(String thumbnailBufferId) {
            this.thumbnailBufferId = thumbnailBufferId;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "streamChannelId='" + streamChannelId + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", dataBufferId=" + dataBufferId +
                    ", thumbnailSuffix='" + thumbnailSuffix + '\'' +
                    ", thumbnailBufferId='" + thumbnailBufferId + '\'' +
                    ", locked=" + locked +
                    '}';
        }
    }


    public void setClassRecordId(String classRecordId) {
        this.classRecordId = classRecordId;
    }

    public String getClassRecordId() {
        return classRecordId;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of position, so this maps to
     * "class_record_id" like any other field.
     */
    @JSONField(name = "class_record_id")
    private String classRecordId;


    /**
     * Sets only the outer interactive_id; Data keeps its own.
     */
    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
    @Deprecated
    public String getP2pCommand() {
        return p2pCommand;
    }

    @Deprecated
    public void setP2pCommand(String p2pCommand) {
        this.p2pCommand = p2pCommand;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<String> getUuidList() {
        return uuidList;
    }

    public void setUuidList(List<String> uuidList) {
        this.uuidList = uuidList;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The nested Data prints through Data.toString.
     */
    @Override
    public String toString() {
        return "SeeUserAnswerProtocol{" +
                "incremental=" + incremental +
                ", classroomp2p=" + classroomp2p +
                ", interactiveId='" + interactiveId + '\'' +
                ", p2pCommand='" + p2pCommand + '\'' +
                ", command='" + command + '\'' +
                ", userId=" + userId +
                ", noLog=" + noLog +
                ", uuidList=" + uuidList +
                ", data=" + data +
                '}';
    }
}
