/*
 * Holds the Application and base URL; the internal constructor means outside code gets one through
 * Learning.createBuilder, and withExceptionFilterHandle returns this for chaining.
 */
package com.galrizo.learning

import android.app.Application
import com.galrizo.net.exception.ExceptionFilterHandleListener

class Builder internal constructor(
        private val application: Application,
        private val baseUrl: String
) {

    fun withExceptionFilterHandle(exceptionFilterHandleListener: ExceptionFilterHandleListener): Builder {
        return this
    }

    fun build() {}
}
