/*
 * Models a vote command message: a command string, the class record id read from the JSON key
 * class_record_id, and a Data payload holding the vote id and its list of option strings.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description：投票
 */
public class VoteBean implements Serializable {

    /**
     * Declared as an inner (non-static) class, so each Data needs an enclosing VoteBean, created
     * with outer.new Data(), and holds a hidden reference to it that Java serialization writes
     * along with the Data.
     */
    public class Data  implements Serializable {
        @JSONField(name = "vote_id")
        private String vote_id;
        @JSONField(name = "vote_options")
        private ArrayList<String> vote_options;

        public ArrayList<String> getVote_options() {
            return vote_options;
        }

        public void setVote_options(ArrayList<String> vote_options) {
            this.vote_options = vote_options;
        }

        public String getVote_id() {
            return vote_id;
        }

        public void setVote_id(String vote_id) {
            this.vote_id = vote_id;
        }
    }

    private String command;
    /**
     * Null until setData is called or the payload is parsed.
     */
    private VoteBean.Data data;

    @JSONField(name = "class_record_id")
    private String classRecordId;
    public String getCommand() {
        return command;
    }

    public VoteBean.Data getData() {
        return data;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(VoteBean.Data data) {
        this.data = data;
    }

    public String getClassRecordId() {
        return classRecordId;
    }

    public void setClassRecordId(String classRecordId) {
        this.classRecordId = classRecordId;
    }

}
