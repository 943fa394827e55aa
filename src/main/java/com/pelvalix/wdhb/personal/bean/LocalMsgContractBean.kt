/*
 * Holds one chat-list contact entry and makes it Parcelable so it can be passed between Android
 * components. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so adding, removing or moving a field means changing both methods together.
 */
package com.pelvalix.wdhb.personal.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *Description:本地使用的聊天item联系人bean
 */
class LocalMsgContractBean() : Parcelable {
    var name: String? = null
    var subject: String? = null
    var content: String? = null
    var time: String? = null
    var identifyType: String? = null
    var isRead: Boolean? = null
    var isSelected = false//是否处于选中状态(角标)
    var teacherId = -1;
    var talkId = ""
    var timestamp: Long = -1
    var headURL: String? = null
    var groupPersonName = "" // 班级人名
    var newMsgNumber = 0 // 群消息新消息数
    var groupPersonNumber = 0 // 群人数
    var isGroup = false
    var isForbidden = true //是否允许发言(默认允许发言)

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        subject = parcel.readString()
        content = parcel.readString()
        time = parcel.readString()
        identifyType = parcel.readString()
        // isRead is written with writeValue, so a null comes back as null and the safe cast keeps
        // it that way.
        isRead = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        isSelected = parcel.readByte() != 0.toByte()
        teacherId = parcel.readInt()
        // talkId and groupPersonName are non-null, so a null read from the parcel falls back to an
        // empty string.
        talkId = parcel.readString() ?: ""
        timestamp = parcel.readLong()
        headURL = parcel.readString()
        groupPersonName = parcel.readString() ?: ""
        newMsgNumber = parcel.readInt()
        groupPersonNumber = parcel.readInt()
        isGroup = parcel.readByte() != 0.toByte()
        isForbidden = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(subject)
        parcel.writeString(content)
        parcel.writeString(time)
        parcel.writeString(identifyType)
        parcel.writeValue(isRead)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(teacherId)
        parcel.writeString(talkId)
        parcel.writeLong(timestamp)
        parcel.writeString(headURL)
        parcel.writeString(groupPersonName)
        parcel.writeInt(newMsgNumber)
        parcel.writeInt(groupPersonNumber)
        parcel.writeByte(if (isGroup) 1 else 0)
        parcel.writeByte(if (isForbidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR is the creator Android looks up to rebuild instances; newArray
     * returns an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<LocalMsgContractBean> {
        override fun createFromParcel(parcel: Parcel): LocalMsgContractBean {
            return LocalMsgContractBean(parcel)
        }

        override fun newArray(size: Int): Array<LocalMsgContractBean?> {
            return arrayOfNulls(size)
        }
    }
}
