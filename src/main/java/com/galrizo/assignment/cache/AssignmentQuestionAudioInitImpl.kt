/*
 * Builds the audio playlist for a question: its own audio entries first, then each sub-question's
 * audio in iteration order.
 */
package com.galrizo.assignment.cache

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.materialspreview.aplay.AudioEntity

interface AssignmentQuestionAudioInitImpl {
    /**
     * 加载题目音频数据
     */
    fun initAudioList(questionBean: AssignmentQuestionBean?) =
        ArrayList<AudioEntity>().let {
            val addAction: (List<ImageItem>?, title: String, description: String?) -> Unit =
                { audioList, title, description ->
                    audioList?.forEach { item ->
                        it.add(AudioEntity(item.url, title, tag = description))
                    }
                }
            // Every entry shares this JSON tag built from the received, question and stem ids; a
            // null bean yields nulls here and an empty list.
            val description = GsonUtils.toGsonString(
                AudioEntityJson(
                    questionBean?.receivedId,
                    questionBean?.questionId,
                    questionBean?.stemId
                )
            )
            addAction(questionBean?.questionImageEntity?.audio, "试题音频", description)

            // The counter advances for every sub-question, even one without audio, so the third
            // sub-question is still titled 第(3)题音频.
            var i = 1
            questionBean?.subQuestionsEntity?.forEach {
                addAction(it.value.questionImageEntity?.audio, "第($i)题音频", description)
                i++
            }
            it
        }

}
