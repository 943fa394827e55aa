/*
 * Holds one subject entry of a class: code, display name, sort position and class id, set and read
 * through plain accessors.
 */
package com.pelvalix.lib_common.bean.repond;

public class SubjectClassInfo {
    private String SubjectCode;
    private String SubjectName;
    /**
     * SubjectSort and ClassId are boxed Integers and may be null, so compare or sort on them only
     * after a null check.
     */
    private Integer SubjectSort;
    private Integer ClassId;
    public String getSubjectCode() {
        return SubjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        SubjectCode = subjectCode;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public Integer getSubjectSort() {
        return SubjectSort;
    }

    public void setSubjectSort(Integer subjectSort) {
        SubjectSort = subjectSort;
    }

    public Integer getClassId() {
        return ClassId;
    }

    public void setClassId(Integer classId) {
        ClassId = classId;
    }
}
