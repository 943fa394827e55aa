/*
 * Serializable holder of base metadata for one record, with audit, school, subject and time
 * details; every field starts at zero, false or an empty string, so none of them is ever null.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @description 基础元数据对象
 */
class BaseInfo : Serializable {

    var auditorId: Int = 0

    var distribute: Boolean = false

    var qualityLevels: Int = 0

    var state: Int = 0

    var year: Int = 0

    var subject: String = ""

    var origin: String = ""

    var subjectType: String = ""

    var auditState: String = ""

    var scene: String = ""

    var difficultDegree: String = ""

    var schoolId: String = ""

    var genre: String = ""

    var id: String = ""

    var auditorName: String = ""

    var updateTime: String = ""

    var studyPeriod: String = ""

    var auditTime: String = ""

    var createTime: String = ""

    var grade: String = ""

    var name: String = ""

    var questionType: String = ""
}
