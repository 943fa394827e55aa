/*
 * Models a command message whose JSON carries a command string, a class_record_id and a data
 * object with a stream channel id plus a width and height. fastjson maps these keys through the
 * @JSONField tags, and the nested Data type holds the channel part. The two-argument constructor
 * fills command and data but leaves class_record_id null until its setter is called.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ScreenProjectionBean implements Serializable {

    /**
     * class_record_id : 1000000000001
     * command : stream_channel_notify
     * data : {"channel_id":"1500946366197186","width":1280,"height":720}
     */

    @JSONField(name = "command")
    private String command;
    @JSONField(name = "data")
    private Data data;
    @JSONField(name = "class_record_id")
    private String class_record_id;

    public ScreenProjectionBean() {
    }

    public ScreenProjectionBean(String command, Data data) {
        this.command = command;
        this.data = data;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getClass_record_id() {
        return class_record_id;
    }

    public void setClass_record_id(String class_record_id) {
        this.class_record_id = class_record_id;
    }

    @Override
    public String toString() {
        // Calls data's getters directly, so data must be non-null or this throws
        // NullPointerException. The parts are joined without separators: channel "c1" at 1280 by
        // 720 prints Data[stream_channel_id:c1width:1280height:720].
        return "ScreenProjectionBean:[command:" + command + "  Data[" +
                "stream_channel_id:" + data.getStream_channel_id() +
                "width:" + data.getWidth() +
                "height:" + data.getHeight() +
                "]" +
                "]";
    }

    /**
     * Declared as an inner (non-static) class, so each Data needs an enclosing bean, created with
     * outer.new Data(...), and holds a hidden reference to it; Java serialization of a Data
     * therefore also writes that enclosing bean.
     */
    public class Data implements Serializable {

        /**
         * channel_id : 1500946366197186
         * width : 1280
         * height : 720
         */

        @JSONField(name = "channel_id")
        private String stream_channel_id;//频道id
        /**
         * The JSON key channel_id is stored in the field stream_channel_id, so its accessor names
         * differ from the wire key, while width and height keep their key names.
         */
        @JSONField(name = "width")
        private int width;//宽
        @JSONField(name = "height")
        private int height;//高

        public Data() {
        }

        public Data(String stream_channel_id, int width, int height) {
            this.stream_channel_id = stream_channel_id;
            this.width = width;
            this.height = height;
        }

        public String getStream_channel_id() {
            return stream_channel_id;
        }

        public void setStream_channel_id(String stream_channel_id) {
            this.stream_channel_id = stream_channel_id;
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
    }
}
