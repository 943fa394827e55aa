/*
 * One points entry with its subject, reason, score and time.
 */
package com.pelvalix.wdhb.personal.bean

/**
 *Description:积分明细 item
 */
class PointDetailBean {
    var id: Long = 0
    var subjectName: String? = null
    var reason: String? = null
    var score: Int = 0
    var time: Long = 0
}
