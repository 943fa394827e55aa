/*
 * Mutable list-row state that wraps a feedback item; new instances start as collapsed, non-writing
 * title rows.
 */
package com.pelvalix.wdhb.personal.bean

class FeedbackItemBean {
    var childPos = 0
    var data: HisFeedback? = null
    var expand = false
    var isWriting = false
    var needMarkReadReply = false
    var feedReplyViewType = FeedReplyViewType.TYPE_TITLE
    var cacheWriteText: String = ""
}
