/*
 * Chat partner details; userId defaults to -1, name and subject to null.
 */
package com.pelvalix.wdhb.personal.bean

/**
 *Description:聊天对象信息
 */
class SendUserBean {
    var userId: Int = -1
    var userName: String? = null
    var teacherSubject: String? = null
}
