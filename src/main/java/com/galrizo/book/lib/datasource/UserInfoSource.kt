package com.galrizo.book.lib.datasource

/**
 * Supplies the login user's token, id, server address and authorization.
 */
interface UserInfoSource {

    /**
     * 用户token
     */
    fun getAppToken(): String?

    /**
     * 当前登录用户id
     */
    fun getLoginUserId(): Int

    /**
     * 服务器地址
     */
    fun getTokenAddress(): String?

    /**
     * 用户身份证明
     */
    fun getAuthorization(): String?
}
