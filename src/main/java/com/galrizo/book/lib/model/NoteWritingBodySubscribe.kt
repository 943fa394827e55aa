/*
 * When subscribed, serializes all the given signature paths to JSON through Gson, wrapped in a
 * NoteContent. It then emits a list holding exactly one NoteWritingBody that carries that JSON.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.google.gson.Gson

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.ArrayList
import com.zennevo.base.notepad.SignaturePath

class NoteWritingBodySubscribe(private val paths: ArrayList<SignaturePath>) : ObservableOnSubscribe<ArrayList<NoteWritingBody>> {

    override fun subscribe(emitter: ObservableEmitter<ArrayList<NoteWritingBody>>) {
        // The paths are not split into several bodies: however many there are, they all go into
        // this single body.
        val list = ArrayList<NoteWritingBody>()
        list.add(
            NoteWritingBody(
                content = Gson().toJson(NoteContent(paths))

            )
        )
        emitter.onNext(list)

    }

}
