/*
 * Wraps one private SharedPreferences file with typed getters and setters reached through a single
 * shared instance. Each put, remove and clear goes through one reused Editor and calls commit, so
 * every write finishes synchronously on the calling thread. Of the getters, only getString checks
 * its key, returning defValue when the key is null or blank.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.content.SharedPreferences
import com.galrizo.book.lib.SchoolBook

class SpUtils {
    private val preferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    object SpUtilsHolder {
        /**
         * The holder object is initialised on first access to instance, which is when the file is
         * opened.
         */
        var INSTANCE = SpUtils()
    }

    fun putString(key: String, value: String) {
        editor.putString(key, value)
        editor.commit()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun putFloat(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.commit()
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.commit()
    }

    fun clear() {
        editor.clear()
        editor.commit()
    }

    fun remove(key: String?) {
        editor.remove(key)
        editor.commit()
    }

    fun getString(key: String?, defValue: String): String {
        // The Elvis operator also covers a null value returned by the platform call.
        return if (!key.isNullOrBlank()) preferences.getString(key, defValue) ?: defValue else defValue
    }

    fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun getFloat(key: String?, defValue: Float): Float {
        return preferences.getFloat(key, defValue)
    }

    fun getInt(key: String?, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    fun getLong(key: String?, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    companion object {
        private const val FILE_NAME = "learn_book"
        val instance: SpUtils
            get() = SpUtilsHolder.INSTANCE
    }

    init {
        // Runs when INSTANCE is first created, so SchoolBook.getApplication() must be ready before
        // instance is first read.
        preferences = SchoolBook.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        editor = preferences.edit()
    }
}
