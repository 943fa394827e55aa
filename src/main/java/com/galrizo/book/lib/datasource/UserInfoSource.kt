/*
 * Declares the logged-in user's token, id, server address and credential for data sources to read.
 */
package com.galrizo.book.lib.datasource

interface UserInfoSource {

    /**
     * 用户token
     */
    val appToken: String

    /**
     * 当前登录用户id
     */
    val loginUserId: Int

    /**
     * 服务器地址
     */
    val tokenAddress: String?

    /**
     * 用户身份证明
     */
    val authorization: String
}
