/*
 * Room entity for a tb_classinfo row: a class record with school, grade, teacher and head-count
 * fields plus department and chapter values, each behind a getter and setter pair. Room fills the
 * private fields through those accessors, so every stored field needs both. It is one of the
 * entities registered in AppDataBase.
 */
package com.pelvalix.lib_common.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(tableName = "tb_classinfo")
public class ClassInfo {
    /**
     * Id is the primary key without autoGenerate, so the caller supplies it and no two rows can
     * share one value.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private Integer Id;
    /**
     * The first seven fields carry explicit ColumnInfo names in lower camel case. The rest fall
     * back to the field name, so GradeName becomes a column called GradeName. Renaming either kind
     * changes the table and needs a migration.
     */
    @ColumnInfo(name = "code")
    private String Code;
    @ColumnInfo(name = "name")
    private String Name;
    @ColumnInfo(name = "schoolId")
    private Integer SchoolId;
    @ColumnInfo(name = "schoolGuid")
    private String SchoolGuid;
    @ColumnInfo(name = "schoolName")
    private String SchoolName;
    @ColumnInfo(name = "gradeCode")
    private String GradeCode;
    private String GradeName;
    /**
     * Boxed Integer fields map to nullable INTEGER columns, so an unset count or id is stored as
     * NULL rather than 0. Callers who unbox the getter results must check for null first.
     */
    private Integer Category;
    private Integer Type;
    private Integer TeacherId;
    private String HeadTeacherName;
    private Integer TeacherCount;
    private Integer StudentCount;
    private String Description;
    private List<Integer> GroupIds;
    private Integer SchoolYear;
    private String SchoolAddressPath;
    private String SchoolFullAddress;
    private String SystemName;

    private Integer ChapterCount;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    /**
     * Returns null until setDeptCode is called or Room loads a stored value.
     */
    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    /**
     * DeptCode and DeptId sit between the accessors, but they are still persisted like the fields
     * above, since Room maps every non-ignored field wherever it is declared.
     */
    private String DeptCode;

    public Integer getDeptId() {
        return DeptId;
    }

    public void setDeptId(Integer deptId) {
        DeptId = deptId;
    }

    private Integer DeptId;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(Integer schoolId) {
        SchoolId = schoolId;
    }

    public String getSchoolGuid() {
        return SchoolGuid;
    }

    public void setSchoolGuid(String schoolGuid) {
        SchoolGuid = schoolGuid;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public Integer getCategory() {
        return Category;
    }

    public void setCategory(Integer category) {
        Category = category;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public Integer getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(Integer teacherId) {
        TeacherId = teacherId;
    }

    public String getHeadTeacherName() {
        return HeadTeacherName;
    }

    public void setHeadTeacherName(String headTeacherName) {
        HeadTeacherName = headTeacherName;
    }

    public Integer getTeacherCount() {
        return TeacherCount;
    }

    public void setTeacherCount(Integer teacherCount) {
        TeacherCount = teacherCount;
    }

    public Integer getStudentCount() {
        return StudentCount;
    }

    public void setStudentCount(Integer studentCount) {
        StudentCount = studentCount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Hands back the stored list object itself, so changes made through it show in this instance.
     */
    public List<Integer> getGroupIds() {
        return GroupIds;
    }

    /**
     * Keeps the given list without copying it.
     */
    public void setGroupIds(List<Integer> groupIds) {
        GroupIds = groupIds;
    }

    public Integer getSchoolYear() {
        return SchoolYear;
    }

    public void setSchoolYear(Integer schoolYear) {
        SchoolYear = schoolYear;
    }

    public String getSchoolAddressPath() {
        return SchoolAddressPath;
    }

    public void setSchoolAddressPath(String schoolAddressPath) {
        SchoolAddressPath = schoolAddressPath;
    }

    public String getSchoolFullAddress() {
        return SchoolFullAddress;
    }

    public void setSchoolFullAddress(String schoolFullAddress) {
        SchoolFullAddress = schoolFullAddress;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String systemName) {
        SystemName = systemName;
    }

    public Integer getChapterCount() {
        return ChapterCount;
    }

    public void setChapterCount(Integer chapterCount) {
        ChapterCount = chapterCount;
    }
}
