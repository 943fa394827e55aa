/*
 * Stores the login result and the last login request as JSON strings in a single preference store,
 * and builds request headers and user fields from them. Each getter re-reads and re-parses the
 * stored JSON, so nothing is held in memory. Saving null for the login result clears it. The save
 * methods write synchronously and then return an Observable that just emits true.
 */
package com.galrizo.book.lib.datasource.local

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.base.utils.PrefUtils
import com.galrizo.base.utils.StringUtils
import com.galrizo.book.api.request.UserLoginRequest
import com.galrizo.book.api.response.BookUserLoginBean
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.util.WebApiConfig
import com.google.gson.Gson
import io.reactivex.Observable

class UserLocalSourceImpl constructor(
    private val mApplication: Application,
    private val mSchedulerProvider: BaseSchedulerProvider
) : UserLocalSource {

    companion object {
        @Volatile
        private var instance: UserLocalSourceImpl? = null

        private const val USER_INFO_CACHE = "user_info_cache"

        private const val LOGIN_INFO = "login_info"

        private const val LOGIN_USER_NAME = "login_user_name"

        private const val USER_LOGIN_REQUEST = "user_login_request"

        fun getInstance(application: Application): UserLocalSourceImpl {
            if (instance == null) {
                synchronized(UserLocalSourceImpl::class.java) {
                    if (instance == null) {
                        instance =
                            UserLocalSourceImpl(
                                application,
                                SchedulerProvider.getInstance()
                            )
                    }
                }
            }
            return instance!!
        }
    }

    override fun saveLoginStateData(bean: BookUserLoginBean?): Observable<Boolean> {
        PrefUtils.setStringPreferences(
            mApplication, USER_INFO_CACHE,
            LOGIN_INFO,
            if (bean == null) null else Gson().toJson(bean)
        )
        // The preference write has already happened by now, so the Observable only signals that it
        // finished, regardless of subscription.
        return Observable.just(true)
    }

    override fun getLoginStateData(): BookUserLoginBean? {
        val loginInfo =
            PrefUtils.getStringPreferences(mApplication, USER_INFO_CACHE, LOGIN_INFO, null)
        // A missing or empty stored value returns null without trying to parse it.
        return if (!StringUtils.isEmpty(loginInfo)) {
            Gson().fromJson(loginInfo, BookUserLoginBean::class.java)
        } else {
            null
        }
    }

    override val authorization: String get() {
        // With no stored login, a null token is passed on to the header builder.
        return WebApiConfig.getAuthorization(getLoginStateData()?.token)
    }

    override val appToken: String get() {
        return WebApiConfig.getAppTokenBase64(SchoolBook.appToken)
    }

    override val tokenAddress: String? get() {
        return getLoginStateData()?.token
    }

    override val loginUserId: Int get() {
        // Throws a NullPointerException when no login state is saved, for example after
        // clearCache.
        return getLoginStateData()!!.userId
    }

    override fun getLoginUserName(): String {
        // Returns an empty string when no request was saved or its userName is null.
        return getUserRequestInfo().userName ?: ""
    }

    override fun clearCache() {
        // Only the login result is cleared. The saved login request stays, so getLoginUserName
        // still returns the last user name.
        saveLoginStateData(null)
    }

    override fun saveUserRequestInfo(userLoginRequest: UserLoginRequest): Observable<Boolean> {
        PrefUtils.setStringPreferences(
            mApplication,
            USER_INFO_CACHE,
            USER_LOGIN_REQUEST,
            Gson().toJson(userLoginRequest)
        )
        return Observable.just(true)
    }

    override fun getUserRequestInfo(): UserLoginRequest {
        val loginInfo = PrefUtils.getStringPreferences(
            mApplication,
            USER_INFO_CACHE,
            USER_LOGIN_REQUEST,
            ""
        )
        // The "" default means nothing was saved, so a new UserLoginRequest is returned instead of
        // null.
        return if (StringUtils.isEmpty(loginInfo)) {
            UserLoginRequest()
        } else {
            Gson().fromJson(
                loginInfo,
                UserLoginRequest::class.java
            )
        }
    }
}
