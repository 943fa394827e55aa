/*
 * String values of the four chat message types TalkBean accepts.
 */
package com.pelvalix.wdhb.personal.bean

/**
 * 消息类型类型:
 * 文本 TEXT、图片 PICTURE、文件 FILE、视频 VIDEO
 */
enum class TalkMessageType(val value: String) {
    TEXT("TEXT"),
    PICTURE("PICTURE"),
    FILE("FILE"),
    VIDEO("VIDEO")
}
