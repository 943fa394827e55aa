/*
 * Feedback draft; fields start as zero, empty text and no picture paths.
 */
package com.pelvalix.wdhb.personal.bean

/**
 *Description:未提交的意见反馈草稿
 */
class FeedbackApplyBean {
    var userId: Int = 0
    var checkId: Int = 0
    var msg: String = ""
    var phone: String = ""
    var paths: ArrayList<String> = ArrayList()
}
