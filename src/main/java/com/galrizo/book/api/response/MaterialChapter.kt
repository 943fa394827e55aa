/*
 * Serializable record naming a chapter and a material, each by id and name; all four fields
 * default to empty strings.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class MaterialChapter : Serializable {
    /**
     * "chapterId": "1100031",
     * "chapterName": "试题素材表关联知识点的原表DT_M不能截取resource_id为468995和1452900",
     * "materialId": "1100031",
     * "materialName": "试题素材表关联知识点的原表DT_M不能截取resource_id为468995和1452900"
     */

    var chapterId: String = ""
    var chapterName: String = ""
    var materialId: String = ""
    var materialName: String = ""
}
