/*
 * Serializable id and name of one team member; the id is 0 and the name is null until set.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

public class TeamUserBean implements Serializable {
    private int user_id;
    private String user_name;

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
