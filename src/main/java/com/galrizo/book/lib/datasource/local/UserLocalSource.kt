package com.galrizo.book.lib.datasource.local

import com.galrizo.book.api.request.UserLoginRequest
import com.galrizo.book.api.response.BookUserLoginBean
import com.galrizo.book.lib.datasource.UserInfoSource
import io.reactivex.Observable

/**
 * Local user data Source
 */
interface UserLocalSource : UserInfoSource {

    /** Obtain the local user name */
    fun getLoginUserName(): String

    /** Obtain the login status value */
    fun getLoginStateData(): BookUserLoginBean?

    /** Obtain the user request information */
    fun getUserRequestInfo(): UserLoginRequest

    /** Save the user information */
    fun saveLoginStateData(bean: BookUserLoginBean?) : Observable<Boolean>

    /** Save the user request information */
    fun saveUserRequestInfo(userLoginRequest: UserLoginRequest): Observable<Boolean>

    /** Cleaning cache */
    fun clearCache()
}
