package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NotePageResponse

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object SavePathMapper : Function<NotePageResponse, ObservableSource<out Boolean>> {

    override fun apply(it: NotePageResponse): ObservableSource<out Boolean> {

        // Ignores the page and always emits a single true.
        return Observable.just(true)
    }

}
