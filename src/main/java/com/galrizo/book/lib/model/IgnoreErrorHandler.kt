/*
 * Serves as the onError callback for BuildDataTask's handwriting stream; the throwable reaches
 * this handler and goes no further.
 */
package com.galrizo.book.lib.model

object IgnoreErrorHandler : (Throwable) -> Unit {
    override operator fun invoke(throwable: Throwable) {
        //TODO 不丢异常
    }
}
