/*
 * Pairs one feedback question with its replaceable, growable list of replies.
 */
package com.pelvalix.wdhb.personal.bean

data class HisFeedback(
    /**
     * 问题bean
     */
    var feedback: FeedbackTitle,

    /**
     * 回复bean
     */
    var replyInfos: ArrayList<FeedbackReply>
)
