/*
 * Assignment source kinds with display names and codes 0 to 2; UNKNOW takes the default code -1.
 */
package com.galrizo.assignment.datasource.enum_

import java.io.Serializable

/**
 * @description: 0：题库作业；1：自制作业；2：学习资料
 */
enum class ReviewsTypeEnum constructor(
        val reviewsName: String,
        val reviewsCode: Int? = -1
): Serializable {
    UNKNOW("未知"),
    WHITE_BOARD_ASSIGNMENT("题库作业",0),
    SELF_CREATED_SCANTRON("自制作业",1),
    LEARNING_MATERIAL("学习资料",2),
}
