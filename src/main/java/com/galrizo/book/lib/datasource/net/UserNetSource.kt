/*
 * Declares the user calls: login, which keeps the BaseResponse wrapper, and a grade lookup.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.UserLoginRequest
import com.galrizo.book.api.response.BookUserLoginBean
import com.galrizo.book.api.response.GradeResponse
import com.galrizo.net.rxapi.BaseResponse
import io.reactivex.Observable

interface UserNetSource {
    fun login(loginRequest: UserLoginRequest): Observable<BaseResponse<BookUserLoginBean>>
    fun getGradeInfo(): Observable<GradeResponse>
}
