/*
 * String values of the four message states that TalkBean treats as known.
 */
package com.pelvalix.wdhb.personal.bean

/**
 * 消息状态类型:
 * 正常消息 NORMAL 、撤回消息 CANCEL、组长或者教师删除的消息 GROUP_LEADER_DELETE、删除的消息 DELETE
 */
enum class TalkStateType(val value: String) {
    CANCEL("CANCEL"),
    DELETE("DELETE"),
    GROUP_LEADER_DELETE("GROUP_LEADER_DELETE"),
    NORMAL("NORMAL")
}
