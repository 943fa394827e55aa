/*
 * Message reporting that a user moves between teams. It holds a command string, a Data block with
 * the user's id and name and the old and new team indexes, and the class record id. Only
 * classRecordId carries a fastjson annotation, which maps it to class_record_id; command and data
 * have none.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EnterTeamProtocolBean implements Serializable {
    private String command ;
    private Data data ;
    @JSONField(name = "class_record_id")
    private String classRecordId ;

    public String getCommand() {
        return command;
    }

    public Data getData() {
        return data;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getClassRecordId() {
        return classRecordId;
    }

    public void setClassRecordId(String classRecordId) {
        this.classRecordId = classRecordId;
    }

    /**
     * Static nested class, so it can be created without an outer instance. Its int fields read 0
     * when they are absent from the JSON, which cannot be told apart from team index 0 or user id
     * 0.
     */
    public static class Data implements Serializable {
        private int new_team_index ;
        private int old_team_index ;
        private int user_id ;
        private String user_name ;

        public int getNew_team_index() {
            return new_team_index;
        }

        public void setNew_team_index(int new_team_index) {
            this.new_team_index = new_team_index;
        }

        public int getOld_team_index() {
            return old_team_index;
        }

        public void setOld_team_index(int old_team_index) {
            this.old_team_index = old_team_index;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
