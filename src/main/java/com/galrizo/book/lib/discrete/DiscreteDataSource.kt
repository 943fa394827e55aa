/*
 * Declares how DiscreteCache answers become note submissions. Caches can be turned into
 * NoteWritingBody lists, images can be uploaded, and handwriting can be sent in a plain or an
 * async form. The remark-and-image variants combine the upload step with handwriting submission.
 * auxContent defaults to null on most methods.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.cache.DiscreteCache

import io.reactivex.Observable

interface DiscreteDataSource {

    /**
     * 子答案提交手写
     * @param receivedId 接受对象的id
     * @param discreteCacheList 子答案内容集合
     */
    fun submitHandwriting(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent?
    ): Observable<List<String>>

    /**
     * This is the async counterpart of submitHandwriting. Unlike that method, auxContent here
     * defaults to null.
     */
    fun submitHandwritingAsync(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent? = null
    ): Observable<List<String>>

    /**
     * Builds one body per cache without submitting anything.
     */
    fun createHandwritingBody(
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent? = null
    ): Observable<List<NoteWritingBody>>

    /**
     * 子答案批注与图片提交
     */
    fun submitRemarkAndImage(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent? = null
    ): Observable<List<String>>

    /**
     * This is the async counterpart of submitRemarkAndImage.
     */
    fun submitRemarkAndImageAsync(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent? = null
    ): Observable<List<String>>

    /**
     * Emits the caches once their local image paths have been replaced by uploaded URLs.
     */
    fun submitAnswerRemarkImage(discreteCacheList: List<DiscreteCache>): Observable<List<DiscreteCache>>
}
