/*
 * Mutable holder of three string fields, all empty by default.
 */
package com.galrizo.book.api.response

/**
 *
 *--班级内图片
 **/
class ClassRemarkImg {
    /**
     * 图片id
     */
    var answerImages = ""
    var attachedImages = ""
    var attachedHandwriting = ""
}
