/*
 * Data holder for an editable user name and a fixed teacher subject.
 */
package com.pelvalix.wdhb.personal.bean

data class userInfoDTO(
    var userName: String,
    val teacherSubject: String
)
