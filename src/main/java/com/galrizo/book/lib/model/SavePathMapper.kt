/*
 * Maps any note page response to an observable of true, whatever the page contains, so the chain
 * continues with one success value.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NotePageResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object SavePathMapper : Function<NotePageResponse, ObservableSource<Boolean>> {

    override fun apply(notePage: NotePageResponse): ObservableSource<Boolean> {
        return Observable.just(true)
    }

}
