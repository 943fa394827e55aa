/*
 * Singleton entry point that hands out Builder instances and exposes lifecycle calls, of which
 * recycle and destroy throw a RuntimeException unless called on the main thread.
 */
package com.galrizo.learning

import android.app.Application
import android.os.Looper

object Learning {

    fun createBuilder(
        application: Application,
        baseUrl: String
    ): Builder {
        return Builder(application, baseUrl)
    }

    internal fun init(learningConfig: LearningConfig) {

    }

    fun update(uerLocalSource: UserInfoSource) {

    }

    @JvmOverloads
    fun recycle(clearUser: Boolean = false) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
    }

    fun destroy() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
    }

}
