/*
 * Converts between JSON strings and objects, lists and maps through one shared Gson instance, and
 * strips whitespace from strings. The instance is built with HTML escaping disabled, so characters
 * such as < and & are written as-is. Most conversions that take a string return null for null or
 * empty input; toBean logs and swallows parse errors, while toBeanThrows lets them propagate.
 */
package com.galrizo.book.lib.utils

import android.util.Log
import com.galrizo.base.utils.StringUtils
import com.galrizo.book.lib.config.LoggerConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.regex.Pattern

/**
 * Gson工具类
 */
object GsonUtils {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    private var gson: Gson? = null

    init {
        if (gson == null) {
            gson = GsonBuilder().disableHtmlEscaping().create()
        }
    }

    /**
     * 转成json
     * @param obj
     * @return
     */
    fun <T> toGsonString(obj: T): String? {
        var gsonString: String? = null
        // A null object gives null rather than the JSON text "null".
        if (gson != null && obj != null) gsonString = gson!!.toJson(obj)
        return gsonString
    }

    /**
     * 转成bean
     * @param gsonString
     * @param cls
     * @return
     */
    fun <T> toBean(gsonString: String?, cls: Class<T>?): T? {
        var t: T? = null
        try {
            if (gson != null && !StringUtils.isEmpty(gsonString)) gson!!.fromJson(
                gsonString,
                cls
            ).also { t = it }
        } catch (e: Exception) {
            // Logged to the NOTE logger with the full stack trace; the method then returns null.
            GsonUtils.logger.error("json转换出错:" + Log.getStackTraceString(e))
        }
        return t
    }

    @Throws(Exception::class)
    fun <T> toBeanThrows(gsonString: String?, cls: Class<T>?): T? {
        return if (gson != null && !StringUtils.isEmpty(gsonString)) gson!!.fromJson(
            gsonString,
            cls
        ) else null
    }

    /**
     * 转成list
     * @param jsonString
     * @param cls
     * @return
     */
    fun <T> toList(jsonString: String?, cls: Class<T>): List<T>? {
        // Null or empty input gives null, but a parse error gives the elements converted before
        // the failure, possibly an empty list.
        if (jsonString == null || StringUtils.isEmpty(jsonString)) return null
        var list: MutableList<T> = ArrayList()

        try {
            // The text must be a JSON array; each element is converted separately with cls, so an
            // array of two objects yields two items.
            val arry: JsonElement = JsonParser().parse(jsonString)
            arry.asJsonArray.forEach {
                list.add(
                    gson!!.fromJson(it, cls)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    /**
     * 转成list中有map的
     *
     * @param gsonString
     * @return
     */
    fun <T> toListMaps(gsonString: String?): MutableList<MutableMap<String, T>>? {
        var list: MutableList<MutableMap<String, T>>? = null
        if (gson != null) {
            // T is not reified here, so Gson falls back to its default types, e.g. numbers come
            // back as Double and nested objects as maps.
            list = gson!!.fromJson<MutableList<MutableMap<String, T>>>(
                gsonString,
                object : TypeToken<MutableList<MutableMap<String, T>>?>() {}.getType()
            )
        }
        return list
    }

    /**
     * 转成map的
     *
     * @param gsonString
     * @return
     */
    fun <T> toMaps(gsonString: String?): MutableMap<String, T>? {
        var map: MutableMap<String, T>? = null
        if (gson != null && !StringUtils.isEmpty(gsonString)) map = gson!!.fromJson(
            gsonString,
            object : TypeToken<MutableMap<String?, T>?>() {}.getType()
        )
        return map
    }


    /**
     * @param str
     * @return
     * @description:字符串去除所有空格 换行 制表符
     */
    fun replaceBlank(str: String?): String {
        var dest = ""
        if (!StringUtils.isEmpty(str)) {
            // The pattern removes every whitespace run, e.g. " a b " with a tab inside becomes
            // "ab"; null or empty input gives an empty result.
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            dest = m.replaceAll("")
        }
        return dest
    }

}
