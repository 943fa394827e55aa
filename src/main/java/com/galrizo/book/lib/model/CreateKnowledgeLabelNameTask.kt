/*
 * Creates a custom label with the given name under the "NOTE" type. The network call runs on the
 * IO dispatcher, and its result is posted to createSelfLabelResultLiveEvent.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.request.LabelUpdateVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateKnowledgeLabelNameTask(
    private val model: BookNoteDetailAnViewModel,
    private val name: String
) {

    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            model.mNoteLableNetSource.suspendCreateSelfLabel("NOTE",
                LabelUpdateVO().apply {
                    this.name = this@CreateKnowledgeLabelNameTask.name
                })
        }
        model.createSelfLabelResultLiveEvent.postValue(result)
    }

}
