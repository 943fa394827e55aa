package com.galrizo.assignment.discrete

import com.galrizo.api.response.HandwritingBodyWrapper
import com.galrizo.assignment.cache.DiscreteCache

import io.reactivex.Observable

/**
 * 答案笔记提交
 */
interface DiscreteDataSource {
    /**上传笔迹中的本地图片*/
    fun submitAnswerRemarkImage(discreteCacheList: List<DiscreteCache>): Observable<List<DiscreteCache>>

    /**
     * 提交笔迹和图片
     * @param receivedId 讨论区id
     * @param discreteCacheList 上传的笔迹
     * */
    fun submitRemarkAndImage(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>
    ): Observable<List<String>>

    /**提交手写*/
    fun submitHandwriting(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>
    ): Observable<List<String>>

    /**创建笔迹和图片提交包装体*/
    fun createHandwritingBody(discreteCacheList: List<DiscreteCache>):
            Observable<List<HandwritingBodyWrapper>>
}
