/*
 * Contract for the logged-in user's session data: loginUserId and appToken are non-null while the
 * other values may be null, defaultClassId is deprecated, and getSubjectClassId maps a subject
 * code to a nullable class id.
 */
package com.galrizo.learning

import com.galrizo.learning.datasource.bean.ClassInfo

interface UserInfoSource {
    /**
     * 班级信息
     */
    val classInfo: ClassInfo?

    /**
     * 短地址
     */
    val tokenAddress: String?

    /**
     * 登录用户姓名
     */
    val loginUserName: String?

    /**
     * 登录用户id
     */
    val loginUserId: Int

    /**
     * token
     */
    val authorization: String?

    /**
     * appToken
     */
    val appToken: String

    /**
     * 班级id
     */
    @Deprecated("2020年9月遗留，待去除")
    val defaultClassId: Int?

    /**
     * 学科班级
     */
    fun getSubjectClassId(subjectCode: String?): Int?
}
