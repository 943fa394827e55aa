/*
 * Converts between JSON strings and objects with one shared Gson built with HTML escaping turned
 * off, so characters such as < and = stay literal in the output. toBean, toList and toMaps return
 * null for null or empty input, and toList also catches parse errors. replaceBlank strips
 * whitespace from a string and returns "" for empty input.
 */
package com.galrizo.assignment.utils

import com.galrizo.base.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.regex.Pattern

object GsonUtils {
    private var gson: Gson? = null

    /**
     * gson is created once, when the object is first used, so the later null checks pass.
     */
    init {
        if (null == gson) {
            gson = GsonBuilder().disableHtmlEscaping().create()
        }
    }

    fun toGsonString(obj: Any?): String? {
        var gsonString: String? = null
        if (gson != null && obj != null)
            gsonString = gson!!.toJson(obj)
        return gsonString
    }

    fun <T> toBean(gsonString: String?, cls: Class<T>?): T? {
        var t: T? = null
        if (gson != null && !StringUtils.isEmpty(gsonString))
            t = gson!!.fromJson(gsonString, cls)
        return t
    }
    fun <T> toList(jsonString: String?, cls: Class<T>): List<T>? {
        var t: MutableList<T>? = null
        if (jsonString != null && !StringUtils.isEmpty(jsonString)) {
            t = ArrayList()
            try {
                // Each element is decoded on its own with cls, which keeps the element type that a
                // generic List<T> would lose to erasure; input that is not a JSON array throws
                // here and gives back an empty list.
                val arry = JsonParser().parse(jsonString).asJsonArray
                for (elem in arry) {
                    t!!.add(gson!!.fromJson(elem, cls))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return t
    }

    fun <T> toListMaps(gsonString: String?): List<Map<String, T>>? {
        var list: List<Map<String, T>>? = null
        if (gson != null)
            // The TypeToken is List<Any?>, so Gson builds maps of its default types (numbers
            // become Double), and the cast to Map<String, T> is unchecked.
            list = gson!!.fromJson<List<Map<String, T>>>(gsonString,
                    object : TypeToken<List<Any?>?>() {

                    }.type)
        return list
    }

    fun <T> toMaps(gsonString: String?): Map<String, T>? {
        var map: Map<String, T>? = null
        if (gson != null && !StringUtils.isEmpty(gsonString))
            map = gson!!
                    .fromJson<Map<String, T>>(gsonString,
                            object : TypeToken<Map<String, T>?>() {}.type)
        return map
    }

    fun replaceBlank(str: String?): String {
        var dest = ""
        if (!StringUtils.isEmpty(str)) {
            // The pattern also matches empty runs of whitespace, so replaceAll removes every
            // space, tab, carriage return and newline; for example, " a b\n" becomes "ab".
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            dest = m.replaceAll("")
        }
        return dest
    }
}
