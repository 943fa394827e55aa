/*
 * Plain mutable holder for one conversation's message summary, sender details and group flags;
 * every field starts as null, zero, false, empty or true.
 */
package com.pelvalix.wdhb.personal.bean

class MsgBean  {
    var id: String?=null
    var userName: String ?=null
    var sendMessage: String ?=null
    var photoURL: String? =null
    var sendTime: Long? = null
    var countNewMessage:Int = 0//新消息数量
    var identifyType:String? = null //设备类型
    var userId: Int? = null
    var userInfoDTOS: java.util.ArrayList<userInfoDTO>? = null
    var isGroup = false // 是否群聊
    var teacherSubject: String = ""//老师学科
    var isForbidden: Boolean = true//是否允许发言(默认允许发言)
}
