/*
 * Converts between Kotlin objects and JSON text through one shared Gson instance that leaves HTML
 * characters unescaped, and strips whitespace from strings. Every method reads that one instance,
 * and most return null rather than throwing when input is null, empty or unparsable.
 */
package com.galrizo.book.api.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.regex.Pattern

object GsonUtils {
    private var gson: Gson? = null

    /**
     * Runs once, when the object is first accessed, so gson is set before any method body
     * executes.
     */
    init {
        if (gson == null) {
            gson = GsonBuilder().disableHtmlEscaping().create()
        }
    }

    fun toGsonString(obj: Any?): String? {
        var gsonString: String? = null
        if (gson != null && obj != null) {
            gsonString = gson!!.toJson(obj)
        }
        return gsonString
    }

    /**
     * Returns null for a null or empty string, and also when Gson throws, because the exception is
     * swallowed.
     */
    fun <T> toBean(gsonString: String?, cls: Class<T>): T? {
        var t: T? = null
        try {
            if (gson != null && !TextUtils.isEmpty(gsonString)) {
                t = gson!!.fromJson(gsonString, cls)
            }
        } catch (ignored: Exception) {
        }

        return t
    }

    /**
     * Parses the text as a JSON array and converts each element to cls. If conversion fails
     * partway, the elements converted so far are still returned.
     */
    fun <T> toList(jsonString: String?, cls: Class<T>): List<T>? {
        if (jsonString == null || TextUtils.isEmpty(jsonString)) {
            return null
        }

        val list = ArrayList<T>()
        try {
            val jsonArray = JsonParser().parse(jsonString).asJsonArray
            for (jsonElement in jsonArray) {
                val t = gson!!.fromJson<T>(jsonElement, cls)
                list.add(t)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    fun <T> toListMaps(gsonString: String?): List<Map<String, T>>? {
        var listOfMap: List<Map<String, T>>? = null
        if (gson != null) {
            listOfMap = gson!!.fromJson<List<Map<String, T>>>(
                gsonString,
                object : TypeToken<List<Map<String, T>>>() {

                }.type
            )
        }
        return listOfMap
    }

    fun <T> toMaps(gsonString: String?): Map<String, T>? {
        var map: Map<String, T>? = null
        if (gson != null && !TextUtils.isEmpty(gsonString)) {
            map = gson!!.fromJson<Map<String, T>>(gsonString,
                object : TypeToken<Map<String, T>>() {}.type)
        }
        return map
    }

    fun replaceBlank(str: String?): String {
        var dest = ""
        if (!TextUtils.isEmpty(str)) {
            // The pattern matches any run of whitespace, including an empty run, so every space,
            // tab and line break is removed: "a b\n" becomes "ab".
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str!!)
            dest = m.replaceAll("")
        }
        return dest
    }
}
