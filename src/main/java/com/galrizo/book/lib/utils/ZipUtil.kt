/*
 * Converts strings to and from a compact text form. zipString deflates the string's bytes at best
 * compression and Base64-encodes them without padding, and unzipString reverses both steps. isZip
 * tells the two forms apart by a leading brace, and null or blank input gives null in both
 * directions.
 */
package com.galrizo.book.lib.utils

import android.text.TextUtils
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater

object ZipUtil {

    /**
     * 压缩字符串
     */
    fun zipString(unzipString: String?): String? {
        if (unzipString.isNullOrBlank()) {
            return null
        }
        var zipString: String?
        var deflater: Deflater? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        try {
            deflater = Deflater(Deflater.BEST_COMPRESSION)
            // Kotlin's toByteArray encodes the string as UTF-8.
            deflater.setInput(unzipString.toByteArray())
            deflater.finish()

            val bytes = ByteArray(1024)
            byteArrayOutputStream = ByteArrayOutputStream(1024)
            // finish() was already called, so deflate drains all output in 1024-byte chunks until
            // finished() turns true.
            while (!deflater.finished()) {
                val length = deflater.deflate(bytes)
                byteArrayOutputStream.write(bytes, 0, length)
            }
            deflater.end()
            byteArrayOutputStream.flush()
            zipString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_PADDING)
        } catch (e: DataFormatException) {
            e.printStackTrace()
            zipString = null
        } finally {
            deflater?.end()
            byteArrayOutputStream?.close()
        }
        return zipString
    }

    /**
     * 解压缩字符串
     */
    fun unzipString(zipString: String?): String? {
        if (zipString.isNullOrBlank()) {
            return null
        }
        var unzipString: String? = null
        // Must use the same NO_PADDING flag as zipString; malformed Base64 throws here, before the
        // try block, so that exception is not caught.
        val bytes = Base64.decode(zipString, Base64.NO_PADDING)
        val inflater = Inflater()
        inflater.setInput(bytes)
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        try {
            val bytes = ByteArray(1024)
            byteArrayOutputStream = ByteArrayOutputStream(1024)

            while (!inflater.finished()) {
                val length = inflater.inflate(bytes)
                // A zero-length read while the inflater wants more input or a dictionary means the
                // data is truncated; without this check the loop would spin forever.
                if (length == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw DataFormatException("Incomplete compressed data")
                }
                byteArrayOutputStream.write(bytes, 0, length)
            }
            byteArrayOutputStream.flush()
            // Decodes with the platform default charset; after a DataFormatException unzipString
            // stays null.
            unzipString = byteArrayOutputStream.toString()
        } catch (e: DataFormatException) {
            e.printStackTrace()
        } finally {
            inflater.end()
            byteArrayOutputStream?.close()
        }
        return unzipString
    }

    fun isZip(str: String?): Boolean {
        if (TextUtils.isEmpty(str)) {
            return false
        }
        // Base64 output never begins with "{", while plain JSON objects do, e.g. "{\"a\":1}" gives
        // false.
        return !str!!.startsWith("{")
    }
}
