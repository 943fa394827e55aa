/*
 * Pairs one SubjectClassInfo with one TeacherInfo. The fields share their types' names, and in
 * expressions inside this class those names refer to the fields.
 */
package com.pelvalix.lib_common.bean.repond;

public class TeachingInfo {
    private SubjectClassInfo SubjectClassInfo;
    private TeacherInfo TeacherInfo;

    public SubjectClassInfo getSubjectClassInfo() {
        return SubjectClassInfo;
    }

    public void setSubjectClassInfo(SubjectClassInfo subjectClassInfo) {
        SubjectClassInfo = subjectClassInfo;
    }

    public TeacherInfo getTeacherInfo() {
        return TeacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        TeacherInfo = teacherInfo;
    }
}
