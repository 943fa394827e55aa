/*
 * Holds strings in one process-wide LRU cache reached through a lazily built singleton; put, get
 * and remove all act on that shared cache, which evicts least recently used entries past its
 * limit.
 */
package com.galrizo.assignment.utils

import android.util.LruCache

/**
 *
 * 用于存字符
 *
 */
class StringCacheUtil private constructor() {

    companion object {
        @Volatile
        private var instance: StringCacheUtil? = null

        //单例模式
        fun getInstance(): StringCacheUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = StringCacheUtil()
                    }
                }
            }
            return instance!!
        }
    }

    //使用一个4M的LruCache
    private val size = 1024 * 1024 * 4
    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so this limit is 4194304
     * entries, not bytes.
     */
    private val cache = LruCache<String, String>(size)


    /**
     * 将字符串以键值对的形式放入缓存中
     *
     * @param key 字符串对应的key
     * @param value 字符串对应的值
     */
    fun putString(key: String, value: String) {
        cache.put(key, value)
    }

    /**
     * 以键值对的形式获取字符串
     */
    fun getString(key: String): String? {
        return cache.get(key)
    }

    /**
     * 移除缓存，清空该key
     */
    fun removeCache(key: String) {
        cache.remove(key)
    }

}
