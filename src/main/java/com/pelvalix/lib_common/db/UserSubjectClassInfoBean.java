/*
 * Room entity in which each row of tb_user_teaching_info links one user to one subject of one
 * class and to that subject's teacher. Room reads and writes the private fields through the public
 * getters and setters, so every field needs both. Serializable lets a whole row travel in an
 * Intent or Bundle.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One subject the user is taught in a class, with its teacher (rows of tb_user_teaching_info).
 */
@Entity(tableName = "tb_user_teaching_info")
public class UserSubjectClassInfoBean implements Serializable {

    /**
     * Room assigns the key on insert when it is still 0, so new rows should leave it unset. A row
     * that is read back carries the assigned value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int userId;
    private String subjectCode;
    private String subjectName;
    private String subjectSort;
    private int classId;
    /**
     * This is a separate column from teacherUserId below, and neither id is derived from the other
     * here.
     */
    private int teacherId;
    private int teacherUserId;
    private String teacherRealName;
    /**
     * Stored as a raw int, and this class gives its values no fixed meaning.
     */
    private int teacherSex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectSort() {
        return subjectSort;
    }

    public void setSubjectSort(String subjectSort) {
        this.subjectSort = subjectSort;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(int teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    public String getTeacherRealName() {
        return teacherRealName;
    }

    public void setTeacherRealName(String teacherRealName) {
        this.teacherRealName = teacherRealName;
    }

    public int getTeacherSex() {
        return teacherSex;
    }

    public void setTeacherSex(int teacherSex) {
        this.teacherSex = teacherSex;
    }
}
