/*
 * Wraps data-point content held either as a JSON string or as a string map, and produces whichever
 * form a caller asks for when it is read. When both forms are set, which only clone can cause, the
 * map wins for both getters.
 */
package com.galrizo.assignment.database.converters

import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.base.utils.StringUtils
import com.google.gson.Gson

class DataPointContent : Cloneable {

    private var dataPointString: String? = null

    private var dataPointMap: Map<String, String>? = null

    private constructor(dataPointString: String?, dataPointMap: Map<String, String>?) {
        this.dataPointString = dataPointString
        this.dataPointMap = dataPointMap
    }

    constructor(dataPointString: String?) {
        this.dataPointString = dataPointString
    }

    constructor(dataPointMap: Map<String, String>?) {
        this.dataPointMap = dataPointMap
    }

    constructor()

    /**
     * Returns null when the string is blank and no map is set. Otherwise a present map is
     * serialized with Gson, so {a=1} becomes {"a":"1"}.
     */
    val string: String? get() {
        if (dataPointString.isNullOrBlank() && dataPointMap == null) {
            return null
        }
        return if (dataPointMap == null) {
            dataPointString
        } else {
            createLocalData(dataPointMap)
        }
    }

    /**
     * With no map set, parses the stored string through GsonUtils.toMaps on each call, and the
     * result is not kept.
     */
    val map: Map<String, String>? get() {
        if (dataPointString.isNullOrBlank() && dataPointMap == null) {
            return null
        }
        return if (dataPointMap == null) {
            createCacheRemark(dataPointString)
        } else {
            dataPointMap
        }
    }

    companion object {

        private fun createLocalData(dataPointMap: Map<String, String>?): String? {
            return if (dataPointMap == null) null else {
                Gson().toJson(dataPointMap)
            }
        }

        private fun createCacheRemark(remarkDataString: String?): Map<String, String>? {
            return if (StringUtils.isEmpty(remarkDataString)) null else
                GsonUtils.toMaps(remarkDataString!!)
        }
    }

    override fun toString(): String {
        return if (dataPointString.isNullOrBlank()) {
            "DataPointContent(dataPointMap=$dataPointMap)"
        } else {
            "DataPointContent(dataPointString=$dataPointString)"
        }
    }

    /**
     * The copy refers to the same map object as this instance.
     */
    public override fun clone(): DataPointContent {
        return DataPointContent(dataPointString, dataPointMap)
    }
}
