/*
 * Room entity for a tb_chapter row, holding string identifiers, a tree level and index, grade and
 * subject codes, start and end strings and counts behind plain getters and setters. It is not
 * listed in AppDataBase's entities, and the 3 to 4 migration there drops tb_chapter.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_chapter")
public class ChapterListBean {
    /**
     * autoGenerate on an int key makes Room treat 0 as unset, so an insert with _id 0 gets the
     * next id from SQLite.
     */
    @PrimaryKey(autoGenerate = true)
    private int _id;
    private String Guid;
    private String loginUserId;
    private String RootGuid;
    private String RootName;
    private String ParentGuid;
    private String Name;
    private String GradeCode;
    private String SubjectCode;
    private String Remark;
    /**
     * Primitive int and boolean fields map to NOT NULL columns and are 0 or false when never set,
     * while the String fields may stay null.
     */
    private int TreeLevel;
    private int Index;
    /**
     * Read through isAvailable rather than a get-prefixed getter, which is the form Room and bean
     * tools accept for a boolean.
     */
    private boolean Available;
    /**
     * Start and end times are kept as plain strings; nothing here parses or orders them.
     */
    private String StartTime;
    private String EndTime;
    private int Count;
    /**
     * All class ids share one TEXT value, and the bean does no splitting.
     */
    private String ClassIds;
    private int IsResourceGuid;

    /**
     * Setters only assign and run no null or range checks.
     */
    public void set_id(int id) {
        this._id = id;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setRootGuid(String RootGuid) {
        this.RootGuid = RootGuid;
    }

    public void setRootName(String RootName) {
        this.RootName = RootName;
    }

    public void setParentGuid(String ParentGuid) {
        this.ParentGuid = ParentGuid;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setGradeCode(String GradeCode) {
        this.GradeCode = GradeCode;
    }

    public void setSubjectCode(String SubjectCode) {
        this.SubjectCode = SubjectCode;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setTreeLevel(int TreeLevel) {
        this.TreeLevel = TreeLevel;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public void setAvailable(boolean Available) {
        this.Available = Available;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public void setClassIds(String ClassIds) {
        this.ClassIds = ClassIds;
    }

    public void setIsResourceGuid(int IsResourceGuid) {
        this.IsResourceGuid = IsResourceGuid;
    }

    public int get_id() {
        return this._id;
    }

    public String getGuid() {
        return this.Guid;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public String getRootGuid() {
        return this.RootGuid;
    }

    public String getRootName() {
        return this.RootName;
    }

    public String getParentGuid() {
        return this.ParentGuid;
    }

    public String getName() {
        return this.Name;
    }

    public String getGradeCode() {
        return this.GradeCode;
    }

    public String getSubjectCode() {
        return this.SubjectCode;
    }

    public String getRemark() {
        return this.Remark;
    }

    public int getTreeLevel() {
        return this.TreeLevel;
    }

    public int getIndex() {
        return this.Index;
    }

    public boolean isAvailable() {
        return this.Available;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public int getCount() {
        return this.Count;
    }

    public String getClassIds() {
        return this.ClassIds;
    }

    public int getIsResourceGuid() {
        return this.IsResourceGuid;
    }
}
