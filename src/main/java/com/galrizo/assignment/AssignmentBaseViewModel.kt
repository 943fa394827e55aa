/*
 * Base view model that runs coroutines on the UI scope with the module's shared exception
 * handling. Each launchUI turns a caller's handler and a default message into a
 * CoroutineExceptionHandler through Assignment.exceptionFilterHandle before passing it to
 * BaseViewModel.launchUI. Assignment must therefore be initialized with an exception listener
 * before any launch.
 */
package com.galrizo.assignment

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.deleteLocalAudioByReceiveId
import com.galrizo.base.lifecycle.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import org.slf4j.LoggerFactory

open class AssignmentBaseViewModel(application: Application) : BaseViewModel(application),
    LifecycleObserver {

    // 默认异常处理
    fun launchUI(
        defaultResId: Int,
        handler: (CoroutineContext, Throwable, String) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Resolves the resource into text first, so both overloads share one handler chain.
        launchUI(getResString(defaultResId), handler, block)
    }

    fun launchUI(
        defaultMessage: String,
        handler: (CoroutineContext, Throwable, String) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // The caller's handler is wrapped twice with the default message, then handed to the
        // global filter along with a "normal" module logger. This throws if the config has no
        // exception listener.
        val exceptionHandle =
            Assignment.exceptionFilterHandle.assignmentCoroutineExceptionHandler(
                LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")),
                handler.assignmentExceptionHandler(defaultMessage).assignmentHandler(defaultMessage)

            )

        super.launchUI(
            coroutineExceptionHandler = exceptionHandle,
            block
        )
    }

    fun deleteAudio(receiverId: Long) {
        // The id is passed as its decimal text, for example 42L becomes "42".
        getApplication<Application>().deleteLocalAudioByReceiveId(receiverId.toString())

    }
}
