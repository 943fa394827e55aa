/*
 * Renames the custom label with the given id under the "NOTE" type. The network call runs on the
 * IO dispatcher, and its result is posted to updateSelfLabelResultLiveEvent.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.request.LabelUpdateVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateKnowledgeLabelNameTask(
    private val model: BookNoteDetailAnViewModel,
    private val id: String,
    private val name: String
) {

    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            model.mNoteLableNetSource.suspendEditSelfLabel(
                "NOTE", listOf(LabelUpdateVO().apply {
                    this.id = this@UpdateKnowledgeLabelNameTask.id
                    this.name = this@UpdateKnowledgeLabelNameTask.name
                })
            )
        }
        model.updateSelfLabelResultLiveEvent.postValue(result)
    }

}
