/*
 * Teacher contact with id, name, subject and photo URL, all nullable.
 */
package com.pelvalix.wdhb.personal.bean

/**
 *Description:教师联系人
 */
class ContractBean {
    var userId: Int? = null
    var userName: String? = null
    var teacherSubject: String? = null
    var photoURL: String? = null
}
