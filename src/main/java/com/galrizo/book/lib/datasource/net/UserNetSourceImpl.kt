/*
 * Implements login and the grade lookup. Login builds a request body from the UserLoginRequest and
 * sends it through SchoolBook.userRetrofit, taking its credentials from the request itself. The
 * grade lookup uses SchoolBook.schoolBookRetrofit and the stored SchoolBook.userInfo. Login's
 * result goes through handleBaseResult, so the BaseResponse wrapper reaches the caller, while the
 * grade lookup uses handleResult.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookUserController
import com.galrizo.book.api.request.UserLoginRequest
import com.galrizo.book.api.response.BookUserLoginBean
import com.galrizo.book.api.response.BookUserLoginBody
import com.galrizo.book.api.response.GradeResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.BaseResponse
import com.galrizo.net.rxapi.ResponseTransformer
import com.galrizo.net.util.WebApiConfig
import io.reactivex.Observable

class UserNetSourceImpl : UserNetSource {
    override fun login(loginRequest: UserLoginRequest): Observable<BaseResponse<BookUserLoginBean>> {
        // Only the password and autoLogin come from the request. The device key and version fields
        // are always fixed literals.
        val bookLoginUserBody = BookUserLoginBody()
        bookLoginUserBody.password = loginRequest.password
        bookLoginUserBody.isAutoLogin = loginRequest.autoLogin
        bookLoginUserBody.deviceKey = "devices"
        bookLoginUserBody.softCode = "1.0.0"
        bookLoginUserBody.version = "1.0.0.0"
        // The authorization header is derived from the request's appToken through
        // WebApiConfig.getAuthorization, not read from SchoolBook.userInfo.
        return SchoolBook.userRetrofit.createService(BookUserController::class.java)
            .login(
                loginRequest.appToken,
                WebApiConfig.getAuthorization(loginRequest.appToken),
                loginRequest.userName,
                bookLoginUserBody
            )
            .compose(ResponseTransformer.handleBaseResult(SchoolBook.exceptionFilterHandle))
    }

    /**
     * Reads SchoolBook.userInfo when called, unlike login, and sends a fixed "1.0" argument.
     */
    override fun getGradeInfo(): Observable<GradeResponse> {
        return SchoolBook.schoolBookRetrofit.createService(BookUserController::class.java)
            .getGradeInfo(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                SchoolBook.userInfo.loginUserId,
                "1.0"
            )
            .compose(ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle))
    }
}
