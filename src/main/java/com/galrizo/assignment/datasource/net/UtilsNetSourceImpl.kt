/*
 * Requests the time through UtilsController on rxAssignmentRetrofit, sending the credentials from
 * Assignment.userInfo and version "1.0".
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.UtilsController
import com.galrizo.assignment.Assignment
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

/**
 * 工具类接口（服务器时间）的网络相关处理
 */
class UtilsNetSourceImpl : UtilsNetSource {
    override fun nowTime(): Observable<Long> {
        return with(Assignment.userInfo) {
            // The stream passes through handleResult with exceptionFilterHandle, the same filter
            // the other Observable sources use.
            Assignment.rxAssignmentRetrofit.createService(UtilsController::class.java)
                .nowTime(appToken, authorization, "1.0")
                .compose(ResponseTransformer.handleResult(Assignment.exceptionFilterHandle))
        }
    }
}
