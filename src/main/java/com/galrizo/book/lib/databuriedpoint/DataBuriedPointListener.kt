/*
 * Gives implementing classes a default dataBuriedPoint method that stamps each event with a time
 * and forwards it to SchoolBook.
 */
package com.galrizo.book.lib.databuriedpoint

import com.galrizo.book.lib.SchoolBook

interface DataBuriedPointListener {

    fun dataBuriedPoint(
        action: String,
        port: String,
        map: Map<String, Any?> = emptyMap(),
        currentTime: String = getCurrentTime()
    ) {
        SchoolBook.dataBuriedPoint(
            action = action,
            port = port,
            currentTime = currentTime,
            map = map
        )
    }

    /**
     * Returns epoch milliseconds as a decimal string; as an interface member, it can be overridden
     * by an implementer.
     */
    fun getCurrentTime(): String = System.currentTimeMillis().toString()
}
