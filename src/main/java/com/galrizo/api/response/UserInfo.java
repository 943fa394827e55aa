/*
 * Gson-mapped user record with an id, real name and school name, readable but with no setters.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("id")
    private Integer id;
    @SerializedName("realName")
    private String realName;
    @SerializedName("schoolName")
    private String schoolName;

    public UserInfo() {
    }

    /**
     * Builds a user from an id alone with empty name strings, while the no-argument constructor
     * leaves both null.
     */
    public UserInfo(Integer id){
        this.id = id;
        this.realName = "";
        this.schoolName = "";
    }

    public Integer getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
