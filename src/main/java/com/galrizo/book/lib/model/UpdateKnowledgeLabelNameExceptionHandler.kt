/*
 * Turns a failure from renaming a custom label into a user-facing message and reports it. The full
 * stack trace goes to the view model's logger, and a (false, message) pair is posted to its
 * message2LiveData.
 */
package com.galrizo.book.lib.model

import android.util.Log
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class UpdateKnowledgeLabelNameExceptionHandler(
    private val defaultMessage: String,
    private val model: BookNoteDetailAnViewModel
) : (CoroutineContext, Throwable) -> Unit {

    override fun invoke(coroutineContext: CoroutineContext, throwable: Throwable) {
        val notifyMessage = (if (throwable is NetException) {
            // Unauthorized network errors post an empty message, so observers get a failure
            // without text.
            if (throwable.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                //未授权时不提示消息
                ""
            } else {
                throwable.notifyMessage
            }
        } else {
            defaultMessage
        }
                )
        model.logger.error("更新自定义标签名失败:" + Log.getStackTraceString(throwable))
        model.message2LiveData.postValue(Pair(false, notifyMessage))
    }
}
