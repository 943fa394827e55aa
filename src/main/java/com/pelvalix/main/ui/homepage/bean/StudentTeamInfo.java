package com.pelvalix.main.ui.homepage.bean;

/**
 * Whether the student's class learns in teams now, and the student's team.
 */
public class StudentTeamInfo {

    private boolean has_teams;
    private String team_name;

    public boolean isHas_teams() {
        return has_teams;
    }

    public void setHas_teams(boolean has_teams) {
        this.has_teams = has_teams;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
