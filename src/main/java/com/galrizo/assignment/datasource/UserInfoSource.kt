/*
 * Exposes the current user's name, tokens, authorization and login id.
 */
package com.galrizo.assignment.datasource

interface UserInfoSource {

    val realName : String

    val appToken : String

    val tokenAddress:String?

    val authorization : String

    val loginUserId: Int
}
