/*
 * Feedback list row kinds, each carrying a distinct integer type code 0–2.
 */
package com.pelvalix.wdhb.personal.bean

enum class FeedReplyViewType(val type: Int) {
    TYPE_TITLE(0),
    TYPE_CHILD(1),
    TYPE_REPLY(2),
    ;
}
