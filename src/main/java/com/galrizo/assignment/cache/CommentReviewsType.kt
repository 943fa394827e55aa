/*
 * Two constants, COMMENT and REVIEWS, each holding a display type string.
 */
package com.galrizo.assignment.cache

enum class CommentReviewsType(val type: String) {
    COMMENT("讲评"),
    REVIEWS("批阅")
}
