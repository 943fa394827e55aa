/*
 * Error handler that accepts any Throwable and discards it silently.
 */
package com.galrizo.assignment.assignment

import io.reactivex.functions.Consumer

object ThrowableIgnoreConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
