package com.galrizo.assignment.discrete

import com.galrizo.assignment.cache.DiscreteCache

/**
 * 答题笔记异步监听
 */
interface DiscreteAsyncListener {
    /**获取答案笔记缓存集合*/
    fun getDiscreteCacheList(): ArrayList<DiscreteCache>

    /**置笔迹数据远程ID集合映射*/
    fun setRemarkMap(remarkList: List<String>)

    /**当前页面接收讨论区ID*/
    fun getReceivedId(): String

    /**当前答题所在的页面，即小题ID*/
    fun getStemId(): String
}
