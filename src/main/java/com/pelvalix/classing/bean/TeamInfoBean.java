/*
 * Describes one team: its index, name, capacity and member list, with addStudent as the way to
 * append a member.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamInfoBean  implements Serializable{
    /**
     * team_index : 1
     * team_name : 第一组
     * team_capacity : 2
     */

    private int team_index;
    private String team_name;
    private int team_capacity;
    /**
     * Starts as an empty list, but setTeam_user may replace it with null, which is why addStudent
     * re-creates the list when it is null.
     */
    private ArrayList<TeamUserBean> team_user = new ArrayList<>();

    public int getTeam_index() {
        return team_index;
    }

    public void setTeam_index(int team_index) {
        this.team_index = team_index;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getTeam_capacity() {
        return team_capacity;
    }

    public void setTeam_capacity(int team_capacity) {
        this.team_capacity = team_capacity;
    }

    public ArrayList<TeamUserBean> getTeam_user() {
        return team_user;
    }

    public void setTeam_user(ArrayList<TeamUserBean> team_user) {
        this.team_user = team_user;
    }

    //添加学生
    public void addStudent(TeamUserBean teamUserBean) {
        // Appends without checking team_capacity or duplicates, so a team with capacity 2 can end
        // up with three members, or with the same member twice.
        if (team_user == null)
            team_user = new ArrayList<>();
        team_user.add(teamUserBean);
    }
}
