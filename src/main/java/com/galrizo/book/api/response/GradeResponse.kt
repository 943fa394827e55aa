package com.galrizo.book.api.response

/**
 * Property names keep the capitalized keys of the sample below rather than camelCase.
 */
class GradeResponse {
    /**
     * "Id": 20957,
     * "ParentId": 151202,
     * "Sort": 3,
     * "Code": "151202003",
     * "Name": "高三",
     * "StudySectionCode": "1512",
     * "StudySectionName": "高中"
     */

    var Id: Int = 0
    var ParentId: Int = 0
    var Sort: Int = 0
    var Code: String = ""
    var Name: String = ""
    var StudySectionCode: String = ""
    var StudySectionName: String = ""
}
