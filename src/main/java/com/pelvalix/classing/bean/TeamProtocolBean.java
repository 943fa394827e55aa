/*
 * Models a grouping command message: a command string, a data payload and the class record id,
 * with the JSON key class_record_id mapped to classRecordId. The payload holds a team_type and a
 * list of TeamInfoBean entries.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description：建立分组
 */
public class TeamProtocolBean implements Serializable {

    private String command;
    private Data data;

    @JSONField(name = "class_record_id")
    private String classRecordId;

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
     * A static nested class, so a Data can be built and parsed on its own; team_info stays null
     * until it is set.
     */
    public static class Data implements Serializable {
        private int team_type;
        private ArrayList<TeamInfoBean> team_info;

        public int getTeam_type() {
            return team_type;
        }

        public void setTeam_type(int team_type) {
            this.team_type = team_type;
        }

        public ArrayList<TeamInfoBean> getTeam_info() {
            return team_info;
        }

        public void setTeam_info(ArrayList<TeamInfoBean> team_info) {
            this.team_info = team_info;
        }
    }
}
