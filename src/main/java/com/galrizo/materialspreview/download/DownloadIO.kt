/*
 * Closes each resource in order, skipping nulls and printing an IOException, so one failing close
 * doesn't stop the rest.
 */
package com.galrizo.materialspreview.download

import java.io.Closeable
import java.io.IOException

object DownloadIO {
    /** 依次关闭，忽略空值与关闭异常 */
    fun closeAll(vararg closeables: Closeable?) {
        closeables.forEach {
            try {
                it?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
