/*
 * Mutable serializable body for moving a user between temporary teams, naming both the team left
 * and the team joined.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

/**
 * 加入临时小组的请求体
 */
public class JoinTeamBean implements Serializable {
    /**
     * Both indexes are 0 when unset, which cannot be told apart from a real index 0.
     */
    private int new_team_index;
    private int old_team_index;
    /**
     * Together with user_name, identifies who is moving.
     */
    private int user_id;
    private String user_name;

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
