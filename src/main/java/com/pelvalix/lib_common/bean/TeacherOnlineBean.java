/*
 * Data holder for one online-teacher entry, with fastjson field names mapped to camel-case
 * properties.
 */
package com.pelvalix.lib_common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One teacher of the online-teachers reply: the teacher, the classroom and whether the teacher
 * is in it now.
 */
public class TeacherOnlineBean {

    /**
     * The JSONField names are the JSON keys, so userid, classroomid and online in the text fill
     * these fields. Absent keys leave 0 or false.
     */
    @JSONField(name = "userid")
    private int userId;
    @JSONField(name = "classroomid")
    private int classroomId;
    @JSONField(name = "online")
    private boolean online;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
