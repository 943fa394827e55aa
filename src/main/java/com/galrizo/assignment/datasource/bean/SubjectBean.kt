/*
 * Subject filter item that keeps its unread count private and exposes only whether any exists.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.AssignmentSubjectStateDTO
import com.galrizo.api.response.NameCodeValueBean
import java.io.Serializable

class SubjectBean(val subject: NameCodeValueBean<String>, private val num: Int, var isCheck: Boolean = false) : Serializable {

    constructor(subjectBean: AssignmentSubjectStateDTO) : this(subjectBean.subject, subjectBean.unreadNumber)

    /**
     * An unreadNumber of 3 gives true; 0 gives false.
     */
    fun hadNews() = num > 0

    override fun toString(): String {
        return "SubjectBean(subject=$subject, num=$num, isCheck=$isCheck)"
    }

    companion object {
        /**
         * One shared instance; because isCheck is mutable, changing it affects every user.
         */
        val DEFAULT_ALL = SubjectBean(NameCodeValueBean<String>().apply {
            value = ""
            code = ""
            name = "\u5168\u90e8"
        }, 0, true)
    }

}
