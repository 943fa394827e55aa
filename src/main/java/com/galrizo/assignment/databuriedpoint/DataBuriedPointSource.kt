/*
 * Contract for storing behavior events, either as ready CollectBean rows or from action, time,
 * received id and key-value details. collectObservable is the suspending form and returns a
 * Boolean.
 */
package com.galrizo.assignment.databuriedpoint

import com.galrizo.assignment.database.entity.CollectBean

/**
 * 行为日志收集：save 直接保存，collect 经聚合后保存
 */
interface DataBuriedPointSource {

    fun save(collect: Collection<CollectBean>)

    fun save(action: String?, currentTime: Long, receivedId: String?, map: Map<String, String>)

    fun collect(action: String?, currentTime: Long, receivedId: String?, map: Map<String, String>)

    suspend fun collectObservable(action: String?, currentTime: Long, receivedId: String?, map: Map<String, String>): Boolean
}
