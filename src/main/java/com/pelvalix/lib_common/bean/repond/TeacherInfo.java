/*
 * Holds a teacher's record id, user id, real name and Sex value. All fields are nullable and no
 * conversion or validation is done.
 */
package com.pelvalix.lib_common.bean.repond;

public class TeacherInfo {
    /**
     * Id and UserId are separate fields, and the accessors never derive one from the other.
     */
    private Integer Id;
    private Integer UserId;
    private String RealName;
    private Integer Sex;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public Integer getSex() {
        return Sex;
    }

    public void setSex(Integer sex) {
        Sex = sex;
    }
}
