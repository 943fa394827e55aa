/*
 * Compresses a string to Base64 text and back: zipString deflates the UTF-8 bytes at best
 * compression and Base64-encodes them without padding, and unzipString decodes with the same flag
 * and then inflates. Both return null for null or blank input and copy output through a reused
 * 1024-byte buffer until the stream reports finished.
 */
package com.galrizo.assignment.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.text.Charsets

/**
 * 压缩字符串
 */
object ZipUtil {

    /**压缩编码*/
    fun zipString(unzipString: String?): String? {
        // 确认字符串非空
        if (unzipString.isNullOrBlank()) {
            return null
        }
        // 确认压缩等级，进行压缩
        val zipDeflater = Deflater(Deflater.BEST_COMPRESSION)
        zipDeflater.setInput(unzipString.toByteArray(Charsets.UTF_8))
        zipDeflater.finish()

        // 循环输出到指定长度的缓存中，为GC压力考虑，复用byteArray
        val byteArray = ByteArray(1024)
        val zipOutputStream = ByteArrayOutputStream(1024)
        try {
            while (!zipDeflater.finished()) {
                // Each deflate call fills at most 1024 bytes; only the written count is copied.
                val count = zipDeflater.deflate(byteArray)
                zipOutputStream.write(byteArray, 0, count)
            }
            zipDeflater.end()
            zipOutputStream.flush()
            // 输出byteArray，并且进行base64编码
            return Base64.encodeToString(zipOutputStream.toByteArray(), Base64.NO_PADDING)
        } catch (e: DataFormatException) {
            e.printStackTrace()
        } finally {
            // end() frees the native state; repeating it after the earlier call has no effect.
            zipDeflater.end()
            zipOutputStream.close()
        }

        return null
    }

    /**解码解压缩*/
    fun unzipString(zipString: String?): String? {
        // 确认字符串非空
        if (zipString.isNullOrBlank()) {
            return null
        }
        // base64解码
        val zipByteArray = Base64.decode(zipString, Base64.NO_PADDING)

        // 进行解压缩
        val unzipInflater = Inflater()
        unzipInflater.setInput(zipByteArray)

        // 循环输出到指定长度的缓存中，为GC压力考虑，复用byteArray
        val byteArray = ByteArray(1024)
        val unzipOutputStream = ByteArrayOutputStream(1024)
        try {
            while (!unzipInflater.finished()) {
                val count = unzipInflater.inflate(byteArray)
                // Zero output while input is needed means the data stopped before the end of the
                // deflate stream, so truncated input returns null instead of looping forever.
                if (count == 0 && unzipInflater.needsInput()) {
                    return null
                }
                unzipOutputStream.write(byteArray, 0, count)
            }
            unzipOutputStream.flush()
            // toString() decodes with the platform default charset, UTF-8 on Android, matching the
            // encoder.
            return unzipOutputStream.toString()
        } catch (e: DataFormatException) {
            e.printStackTrace()
        } finally {
            unzipInflater.end()
            unzipOutputStream.close()
        }

        return null
    }
}
