/*
 * Carries one class record as read from JSON. Gson maps each capitalised key, such as SchoolGuid
 * or GroupIds, onto the field of the same name. The record covers the class, its department,
 * school, grade, head teacher, head counts and year, and each field has a plain getter and setter.
 * The numeric fields are boxed, so a key missing from the payload leaves its field null rather
 * than zero, and callers must check before unboxing.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class ClassInfo implements Serializable {
    /**
     * 班级信息
     */

    @SerializedName("Id")
    private Integer Id;

    @SerializedName("DeptId")
    private Integer DeptId;

    @SerializedName("DeptCode")
    private String DeptCode;
    /**
     * 班级名称
     */
    @SerializedName("Name")
    private String Name;//班级名称

    @SerializedName("Code")
    private String Code;

    @SerializedName("SchoolId")
    private Integer SchoolId;

    /**
     * Gson parses this from the hyphenated UUID string form, and a malformed string makes
     * deserialization fail.
     */
    @SerializedName("SchoolGuid")
    private UUID SchoolGuid;

    @SerializedName("SchoolName")
    private String SchoolName;

    @SerializedName("GradeCode")
    private String GradeCode;

    @SerializedName("GradeName")
    private String GradeName;

    /**
     * Category and Type are kept as raw integers; nothing in this class maps them to named values.
     */
    @SerializedName("Category")
    private Integer Category;

    @SerializedName("Type")
    private Integer Type;

    /**
     * TeacherId and HeadTeacherName arrive under separate keys, so one may be set while the other
     * is null.
     */
    @SerializedName("TeacherId")
    private Integer TeacherId;//班主任Id

    @SerializedName("HeadTeacherName")
    private String HeadTeacherName;//班主任名称

    @SerializedName("TeacherCount")
    private Integer TeacherCount;

    @SerializedName("StudentCount")
    private Integer StudentCount;

    @SerializedName("Description")
    private String Description;

    /**
     * Stays null, not empty, when the key is absent, so check for null before iterating.
     */
    @SerializedName("GroupIds")
    private List<Integer> GroupIds;

    @SerializedName("SchoolYear")
    private Integer SchoolYear;//年度

    @SerializedName("SchoolAddressPath")
    private String SchoolAddressPath;

    @SerializedName("SchoolFullAddress")
    private String SchoolFullAddress;//学校地址

    @SerializedName("SystemName")
    private String SystemName;

    /**
     * Like the counts above, a negative or null value is stored as received, since nothing here
     * checks it.
     */
    @SerializedName("ChapterCount")
    private Integer ChapterCount;

    /**
     * Getters return the fields directly and setters assign without validation, so any value,
     * including null, round-trips unchanged.
     */
    public Integer getId() {
        return Id;
    }

    public void setId(Integer value) {
        this.Id = value;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String value) {
        this.DeptCode = value;
    }

    public Integer getDeptId() {
        return DeptId;
    }

    public void setDeptId(Integer value) {
        this.DeptId = value;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String value) {
        this.Code = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public Integer getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(Integer value) {
        this.SchoolId = value;
    }

    public UUID getSchoolGuid() {
        return SchoolGuid;
    }

    public void setSchoolGuid(UUID value) {
        this.SchoolGuid = value;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String value) {
        this.SchoolName = value;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String value) {
        this.GradeCode = value;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String value) {
        this.GradeName = value;
    }

    public Integer getCategory() {
        return Category;
    }

    public void setCategory(Integer value) {
        this.Category = value;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer value) {
        this.Type = value;
    }

    public Integer getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(Integer value) {
        this.TeacherId = value;
    }

    public String getHeadTeacherName() {
        return HeadTeacherName;
    }

    public void setHeadTeacherName(String value) {
        this.HeadTeacherName = value;
    }

    public Integer getTeacherCount() {
        return TeacherCount;
    }

    public void setTeacherCount(Integer value) {
        this.TeacherCount = value;
    }

    public Integer getStudentCount() {
        return StudentCount;
    }

    public void setStudentCount(Integer value) {
        this.StudentCount = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this record.
     */
    public List<Integer> getGroupIds() {
        return GroupIds;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list also
     * change this record.
     */
    public void setGroupIds(List<Integer> value) {
        this.GroupIds = value;
    }

    public Integer getSchoolYear() {
        return SchoolYear;
    }

    public void setSchoolYear(Integer value) {
        this.SchoolYear = value;
    }

    public String getSchoolAddressPath() {
        return SchoolAddressPath;
    }

    public void setSchoolAddressPath(String value) {
        this.SchoolAddressPath = value;
    }

    public String getSchoolFullAddress() {
        return SchoolFullAddress;
    }

    public void setSchoolFullAddress(String value) {
        this.SchoolFullAddress = value;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String value) {
        this.SystemName = value;
    }

    public Integer getChapterCount() {
        return ChapterCount;
    }

    public void setChapterCount(Integer value) {
        this.ChapterCount = value;
    }

}
