/*
 * Emits one list holding a single NoteWritingBody, whose text is the Gson JSON of a NoteContent
 * wrapping the given signature paths. This sends all the paths as one serialized string.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.google.gson.Gson
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.zennevo.base.notepad.SignaturePath

class NoteWritingBodySubscriber(
    private val paths: ArrayList<SignaturePath>
) : ObservableOnSubscribe<List<NoteWritingBody>> {

    override fun subscribe(emitter: ObservableEmitter<List<NoteWritingBody>>) {
        val list = arrayListOf<NoteWritingBody>()
        list.add(NoteWritingBody(Gson().toJson(NoteContent(paths))))
        emitter.onNext(list)
    }
}
