/*
 * Forwards an action to SchoolBook.dataBuriedPoint, together with its port and the current time in
 * milliseconds, both as strings.
 */
package com.galrizo.book.lib.alidatapoint

import com.galrizo.book.lib.SchoolBook

/**
 * Buried points of the school book: port 2 is the Android client, 3 the e-ink one.
 */
object AliyunDataLogConfig {

    fun dataBuriedPoint(action: String, port: Int, map: Map<String, Any?> = emptyMap()) {
        SchoolBook.dataBuriedPoint(action, port.toString(), System.currentTimeMillis().toString(), map)
    }
}
