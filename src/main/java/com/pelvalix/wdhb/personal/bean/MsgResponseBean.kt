/*
 * Gson maps the server's message lists onto these fields through SerializedName; a list missing
 * from the JSON stays null.
 */
package com.pelvalix.wdhb.personal.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 *Description:服务器返回的消息实体bean
 */
class MsgResponseBean {
    @SerializedName("messageSendDTOS")
    var msgList: ArrayList<TalkBean> ?=null
    @SerializedName("cancelMessageSendDTOS")
    var canceledMsgList: ArrayList<TalkBean> ?=null
}
