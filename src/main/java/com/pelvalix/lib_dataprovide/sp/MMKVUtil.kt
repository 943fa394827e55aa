/*
 * Kotlin object that wraps MMKV with typed encode overloads, decode functions for strings, ints,
 * booleans and floats, and key removal.
 */
package com.pelvalix.lib_dataprovide.sp

import com.tencent.mmkv.MMKV

/**
 * Key-value storage of the app in MMKV's default instance; DataProvide.init must have run first.
 * A missing key reads as null, 0 or false.
 */
object MMKVUtil {

    /**
     * This is a getter, not a stored value, so every call looks up MMKV.defaultMMKV() again.
     * Loading the object touches no MMKV instance; only each call needs MMKV to be ready.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun encode(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun encode(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun encode(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun encode(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    fun decodeString(key: String): String? = mmkv.decodeString(key)

    fun decodeInt(key: String): Int = mmkv.decodeInt(key)

    fun decodeBoolean(key: String): Boolean = mmkv.decodeBool(key)

    fun decodeFloat(key: String): Float = mmkv.decodeFloat(key)

    fun removeKey(key: String) {
        mmkv.removeValueForKey(key)
    }
}
