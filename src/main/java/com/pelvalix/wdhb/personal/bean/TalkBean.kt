/*
 * Holds one chat message parsed by Gson, with several JSON keys mapped onto shorter property
 * names. Calling dealUnKnowType after parsing rewrites any message whose type or state this client
 * does not know into plain text, so display code only meets known types.
 */
package com.pelvalix.wdhb.personal.bean

import com.google.gson.annotations.SerializedName

class TalkBean {

    var messageId: Int = 0
    var senderUserId: Int = -1
    @SerializedName("message")
    var content: String? = null
    var messageType: String? = ""
    var photoURL: String? = null
    @SerializedName("senderUserName")
    var name: String? = null
    @SerializedName("sendTime")
    var time: Long = 0
    var showTime: Boolean = true
    var stateType: String? = null

    /**
     * 将不是客户端需要处理的类型，转换成文本显示的方式
     */
    fun dealUnKnowType(){
        // A null type or state counts as known; only a non-null value outside the enum strings
        // triggers the rewrite.
        var isMessageTypeKnow: Boolean = messageType == null
                || TalkMessageType.FILE.value == messageType
                || TalkMessageType.TEXT.value == messageType
                || TalkMessageType.PICTURE.value == messageType
                || TalkMessageType.VIDEO.value == messageType

        var isStateTypeKnow: Boolean = stateType == null
                || TalkStateType.CANCEL.value == stateType
                || TalkStateType.DELETE.value == stateType
                || TalkStateType.GROUP_LEADER_DELETE.value == stateType
                || TalkStateType.NORMAL.value == stateType

        if (!isMessageTypeKnow || !isStateTypeKnow){
            messageType = "TEXT"
            content = "此类消息暂时无法查看请升级最新版本查看"
        }
    }
}
