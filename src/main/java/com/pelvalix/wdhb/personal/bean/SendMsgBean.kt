/*
 * Outgoing chat message: conversation id, text, sender name and sender info, all nullable.
 */
package com.pelvalix.wdhb.personal.bean

/**
 *Description:发送消息的实体类
 */
class SendMsgBean {
    var  conversationId: String? = null
    var  message: String? = null
    var  senderUserName: String? = null
    var userInfo: SendUserBean? = null
}
