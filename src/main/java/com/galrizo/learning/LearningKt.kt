/*
 * Supplies a file-private default UserInfoSource whose getter builds a new anonymous object on
 * each read, returning fixed values: no token address, blank strings, zero ids and a fresh
 * ClassInfo.
 */
@file:JvmName("LearningKt")

package com.galrizo.learning

import com.galrizo.learning.datasource.bean.ClassInfo

private val defaultUerLocalSource: UserInfoSource
    get() = object : UserInfoSource {
        override val classInfo: ClassInfo
            get() = ClassInfo()

        override val tokenAddress: String?
            get() = null

        override val loginUserName: String?
            get() = ""

        override val loginUserId: Int
            get() = 0

        override val authorization: String
            get() = ""

        override val appToken: String
            get() = "FCRClient-E-Andorid"

        override val defaultClassId: Int
            get() = 0

        // Any subject code, null included, maps to 0.
        override fun getSubjectClassId(subjectCode: String?): Int? = 0
    }
