/*
 * Builds playable audio lists from question data. The bead-wrapper path collects the main stem
 * audio, then each sub-question's stem audio, into AudioEntity objects made of a URL and a name.
 * convertQsStemAudioList flattens sub-question stem audio into labelled AudioBean entries, each
 * with a new ImageRaw holding the URL and sort. Null input at any level gives an empty list rather
 * than an error.
 */
package com.galrizo.book.lib.utils

import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.bean.AudioBean
import com.galrizo.materialspreview.aplay.AudioEntity

/**
 * 转换音频slot
 */
@JvmName("convertAudioBeadWrapperOf")
fun convertAudioBeadWrapper(beadWrapper: BookQuestionBeadWrapper) = beadWrapper.convertAudioBeadWrapper()

fun BookQuestionBeadWrapper.convertAudioBeadWrapper(): ArrayList<AudioEntity> {
    val beadWrapper = this
    val audioEntityList = ArrayList<AudioEntity>()
    // The main stem audio comes first, and sub-question audio is appended after it in the map's
    // iteration order.
    audioEntityList.addAll(convertAudio2AudioEntity(beadWrapper.questionBean?.stemAudio))
    beadWrapper.questionBean?.apply {
        subQuestionsEntity?.forEach { (_, value) ->
            audioEntityList.addAll(convertAudio2AudioEntity(value.stemAudio))
        }
    }
    return audioEntityList
}

fun convertAudio2AudioEntity( audioList: List<AudioBean>?): ArrayList<AudioEntity> {
    val audioEntityList = ArrayList<AudioEntity>()
    audioList?.apply {
        this.forEach {
            val name = it.name
            // Each entity is built as (url, name); a null audio list returns an empty list.
            val url = it.resouece.url
            val audioEntity = AudioEntity(url, name)
            audioEntityList.add(audioEntity)
        }
    }
    return audioEntityList
}


/**
 * 将各小题的题干音频拍平为一个列表
 */
fun convertQsStemAudioList(universalBean: ClassExeUniversalListBean?): List<AudioBean> {
    val list = arrayListOf<AudioBean>()
    universalBean?.let {
        // Questions flagged with isCusQuestion produce no entries.
        if (!it.isCusQuestion) {
            universalBean.classExeQuestionBean?.sub_questions?.forEachIndexed { qIndex, qBean ->
                if (qIndex == 0) {
                    // The first sub-question's audio is labelled as the question audio, with a
                    // numeric suffix only when it has more than one clip; two clips give 试题音频1 and
                    // 试题音频2.
                    qBean.stem_audio?.forEachIndexed { index, imageRaw ->
                        val i = index + 1
                        if ((qBean.stem_audio?.size ?: 0) > 1) {
                            list.add(AudioBean(
                                "试题音频$i", ImageRaw().apply {
                                    url = imageRaw.url
                                    sort = imageRaw.sort
                                }
                            ))
                        } else {
                            list.add(AudioBean(
                                "试题音频", ImageRaw().apply {
                                    url = imageRaw.url
                                    sort = imageRaw.sort
                                }
                            ))
                        }
                    }
                }

                // Later sub-questions carry their position in the label; for example, qIndex 2
                // with two clips gives 第(3)题音频1 and 第(3)题音频2.
                if (qIndex > 0) {
                    qBean.stem_audio?.forEachIndexed { index, imageRaw ->
                        val i = index + 1
                        if ((qBean.stem_audio?.size ?: 0) > 1) {
                            list.add(AudioBean(
                                "第(${qIndex + 1})题音频$i", ImageRaw().apply {
                                    url = imageRaw.url
                                    sort = imageRaw.sort
                                }
                            ))
                        } else {
                            list.add(AudioBean(
                                "第($qIndex)题音频", ImageRaw().apply {
                                    url = imageRaw.url
                                    sort = imageRaw.sort
                                }
                            ))
                        }
                    }
                }
            }
        }
    }
    return list
}
