/*
 * Holds one class record as deserialized by Gson, with each property mapped to a PascalCase JSON
 * key through @SerializedName. Every property is a nullable var, so a missing key leaves null and
 * values can be reassigned after construction. ClassInfoBuilder relies on this by creating an
 * empty instance and filling it in. The type is Serializable, and its toString writes the fields
 * back under the same JSON key names.
 */
package com.galrizo.learning.datasource.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The constructor parameters are declared as properties, so the same 23 values form both the JSON
 * shape and the public mutable state.
 */
class ClassInfo(
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("DeptCode")
    var deptCode: String?,
    @SerializedName("DeptId")
    var deptId: Int?,
    @SerializedName("Code")
    var code: String?,
    @SerializedName("Name")
    var name: String?,
    @SerializedName("SchoolId")
    var schoolId: Int?,
    @SerializedName("SchoolGuid")
    var schoolGuid: String?,
    @SerializedName("SchoolName")
    var schoolName: String?,
    @SerializedName("GradeCode")
    var gradeCode: String?,
    @SerializedName("GradeName")
    var gradeName: String?,
    @SerializedName("Category")
    var category: Int?,
    @SerializedName("Type")
    var type: Int?,
    @SerializedName("TeacherId")
    var teacherId: Int?,
    @SerializedName("HeadTeacherName")
    var headTeacherName: String?,
    @SerializedName("TeacherCount")
    var teacherCount: Int?,
    @SerializedName("StudentCount")
    var studentCount: Int?,
    @SerializedName("Description")
    var description: String?,
    @SerializedName("GroupIds")
    var groupIds: List<Int>?,
    @SerializedName("SchoolYear")
    var schoolYear: Int?,
    @SerializedName("SchoolAddressPath")
    var schoolAddressPath: String?,
    @SerializedName("SchoolFullAddress")
    var schoolFullAddress: String?,
    @SerializedName("SystemName")
    var systemName: String?,
    @SerializedName("ChapterCount")
    var chapterCount: Int?
) : Serializable {

    /**
     * Passes 23 positional nulls, one per primary-constructor parameter in declaration order.
     * Adding or reordering a property means changing this list to match, and
     * ClassInfoBuilder.build depends on this empty constructor.
     */
    constructor(
    ) : this(
        null, null, null, null, null,
        null, null, null, null, null,
        null, null, null, null, null,
        null, null, null, null, null,
        null, null, null
    )

    override fun toString(): String {
        // Builds a JSON-like string by concatenation: string fields are wrapped in quotes, numeric
        // ones are not, and groupIds uses List.toString. A null string therefore prints as
        // "Name":"null" while a null number prints as "Id":null. For example, id 5 and name null
        // give {"Id":5,...,"Name":"null",...}.
        return "{" +
                "\"Id\":$id" +
                ",\"DeptCode\":\"$deptCode\"" +
                ",\"DeptId\":$deptId" +
                ",\"Code\":\"$code\"" +
                ",\"Name\":\"$name\"" +
                ",\"SchoolId\":$schoolId" +
                ",\"SchoolGuid\":\"$schoolGuid\"" +
                ",\"SchoolName\":\"$schoolName\"" +
                ",\"GradeCode\":\"$gradeCode\"" +
                ",\"GradeName\":\"$gradeName\"" +
                ",\"Category\":$category" +
                ",\"Type\":$type" +
                ",\"TeacherId\":$teacherId" +
                ",\"HeadTeacherName\":\"$headTeacherName\"" +
                ",\"TeacherCount\":$teacherCount" +
                ",\"StudentCount\":$studentCount" +
                ",\"Description\":\"$description\"" +
                ",\"GroupIds\":$groupIds" +
                ",\"SchoolYear\":$schoolYear" +
                ",\"SchoolAddressPath\":\"$schoolAddressPath\"" +
                ",\"SchoolFullAddress\":\"$schoolFullAddress\"" +
                ",\"SystemName\":\"$systemName\"" +
                ",\"ChapterCount\":$chapterCount" +
                "}"
    }

    companion object {
        /**
         * Returns a new ClassInfoBuilder on each call, with all of its fields null.
         */
        fun createBuilder(): ClassInfoBuilder {
            return ClassInfoBuilder()
        }
    }


}
