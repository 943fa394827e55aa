/*
 * Assembles a ClassInfo step by step: callers chain with* calls, each storing one value in a
 * private field and returning the same builder, then call build to copy all stored values into a
 * new ClassInfo. Values live only in the builder until build runs, and any field never set stays
 * null. Because build only reads the fields, one builder can be built several times, and changes
 * made between calls affect only later results.
 */
package com.galrizo.learning.datasource.bean

class ClassInfoBuilder {
    /**
     * One private field per ClassInfo property, in the same order, all starting null. Their
     * capitalized names differ from the ClassInfo property names, which keeps them apart inside
     * the apply block of build, where the ClassInfo receiver would otherwise shadow a builder
     * field of the same name.
     */
    private var Id: Int? = null
    private var DeptCode: String? = null
    private var DeptId: Int? = null
    private var Code: String? = null
    private var Name: String? = null
    private var SchoolId: Int? = null
    private var SchoolGuid: String? = null
    private var SchoolName: String? = null
    private var GradeCode: String? = null
    private var GradeName: String? = null
    private var Category: Int? = null
    private var Type: Int? = null
    private var TeacherId: Int? = null
    private var HeadTeacherName: String? = null
    private var TeacherCount: Int? = null
    private var StudentCount: Int? = null
    private var Description: String? = null
    private var GroupIds: List<Int>? = null
    private var SchoolYear: Int? = null
    private var SchoolAddressPath: String? = null
    private var SchoolFullAddress: String? = null
    private var SystemName: String? = null
    private var ChapterCount: Int? = null

    /**
     * Each with* setter overwrites the previous value, so a repeated call keeps only the last one,
     * and passing null clears the field. Returning this lets calls chain, as in
     * ClassInfo.createBuilder().withId(5).withName("A").build().
     */
    fun withId(id: Int?): ClassInfoBuilder {
        this.Id = id
        return this
    }

    fun withDeptCode(deptCode: String?): ClassInfoBuilder {
        this.DeptCode = deptCode
        return this
    }

    fun withDeptId(deptId: Int?): ClassInfoBuilder {
        this.DeptId = deptId
        return this
    }

    fun withCode(code: String?): ClassInfoBuilder {
        this.Code = code
        return this
    }

    fun withName(name: String?): ClassInfoBuilder {
        this.Name = name
        return this
    }

    fun withSchoolId(schoolId: Int?): ClassInfoBuilder {
        this.SchoolId = schoolId
        return this
    }

    fun withSchoolGuid(schoolGuid: String?): ClassInfoBuilder {
        this.SchoolGuid = schoolGuid
        return this
    }

    fun withSchoolName(schoolName: String?): ClassInfoBuilder {
        this.SchoolName = schoolName
        return this
    }

    fun withGradeCode(gradeCode: String?): ClassInfoBuilder {
        this.GradeCode = gradeCode
        return this
    }

    fun withGradeName(gradeName: String?): ClassInfoBuilder {
        this.GradeName = gradeName
        return this
    }

    fun withCategory(category: Int?): ClassInfoBuilder {
        this.Category = category
        return this
    }

    fun withType(type: Int?): ClassInfoBuilder {
        this.Type = type
        return this
    }

    fun withTeacherId(teacherId: Int?): ClassInfoBuilder {
        this.TeacherId = teacherId
        return this
    }

    fun withHeadTeacherName(headTeacherName: String?): ClassInfoBuilder {
        this.HeadTeacherName = headTeacherName
        return this
    }

    fun withTeacherCount(teacherCount: Int?): ClassInfoBuilder {
        this.TeacherCount = teacherCount
        return this
    }

    fun withStudentCount(studentCount: Int?): ClassInfoBuilder {
        this.StudentCount = studentCount
        return this
    }

    fun withDescription(description: String?): ClassInfoBuilder {
        this.Description = description
        return this
    }

    /**
     * Stores the list reference as given. build hands that same instance to the ClassInfo, so
     * later changes to a mutable list passed here show up in the built object.
     */
    fun withGroupIds(groupIds: List<Int>?): ClassInfoBuilder {
        this.GroupIds = groupIds
        return this
    }

    fun withSchoolYear(schoolYear: Int?): ClassInfoBuilder {
        this.SchoolYear = schoolYear
        return this
    }

    fun withSchoolAddressPath(schoolAddressPath: String?): ClassInfoBuilder {
        this.SchoolAddressPath = schoolAddressPath
        return this
    }

    fun withSchoolFullAddress(schoolFullAddress: String?): ClassInfoBuilder {
        this.SchoolFullAddress = schoolFullAddress
        return this
    }

    fun withSystemName(systemName: String?): ClassInfoBuilder {
        this.SystemName = systemName
        return this
    }

    /**
     * Setter for the final ClassInfo property. A new property needs a field above, a setter here
     * and an assignment in build.
     */
    fun withChapterCount(chapterCount: Int?): ClassInfoBuilder {
        this.ChapterCount = chapterCount
        return this
    }

    /**
     * Produces a new ClassInfo on every call. The builder itself is not reset, so two calls give
     * separate objects with equal field values.
     */
    fun build(): ClassInfo {
        // Starts from the no-arg constructor's all-null instance and assigns every property
        // afterwards, which works because all ClassInfo properties are vars.
        val classInfo = ClassInfo()
        // Inside apply, the bare lowercase names refer to the new ClassInfo and the capitalized
        // ones to this builder. Every one of the 23 properties is assigned here, so a field left
        // out of this block would stay null.
        classInfo.apply {
            id = Id
            deptCode = DeptCode
            deptId = DeptId
            code = Code
            name = Name
            schoolId = SchoolId
            schoolGuid = SchoolGuid
            schoolName = SchoolName
            gradeCode = GradeCode
            gradeName = GradeName
            category = Category
            type = Type
            teacherId = TeacherId
            headTeacherName = HeadTeacherName
            teacherCount = TeacherCount
            studentCount = StudentCount
            description = Description
            groupIds= GroupIds
            schoolYear = SchoolYear
            schoolAddressPath = SchoolAddressPath
            schoolFullAddress = SchoolFullAddress
            systemName = SystemName
            chapterCount = ChapterCount

        }
        // The result of apply is not used; the configured instance is returned through the local
        // variable.
        return classInfo
    }
}
