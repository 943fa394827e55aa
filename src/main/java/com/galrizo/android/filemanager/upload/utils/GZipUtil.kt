/*
 * Converts strings to and from GZIP data in memory: text is encoded as UTF-8 before compressing
 * and decoded as UTF-8 after inflating, and compressed bytes can travel as an ISO-8859-1 string
 * holding one byte per char.
 */
package com.galrizo.android.filemanager.upload.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GZipUtil {

    /**
     * 字符串压缩为GZIP字节数组
     */
    @Throws(IOException::class)
    fun compress(str: String?): String? {
        // Returns the compressed bytes as ISO-8859-1 text, one char per byte; null or blank
        // input is returned as is.
        return if (str.isNullOrBlank()) str else String(compressByte(str)!!, StandardCharsets.ISO_8859_1)
    }

    @Throws(IOException::class)
    fun compressByte(str: String?): ByteArray? {
        if (null == str || str.isEmpty()) return null

        val out = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(out)
        gzip.write(str.toByteArray(StandardCharsets.UTF_8))

        // Closing finishes the GZIP stream and writes its trailer, so it must happen before out is
        // read.
        safeClose(gzip)

        val b = out.toByteArray()
        out.flush()
        safeClose(out)
        return b
    }

    /**
     * GZIP解压缩
     */
    @Throws(IOException::class)
    fun unCompress(str: String): String? {
        // ISO-8859-1 turns each char 0-255 back into the same byte value, undoing the conversion
        // in compress.
        return unCompress(str.toByteArray(StandardCharsets.ISO_8859_1))
    }

    @Throws(IOException::class)
    fun unCompress(buf: ByteArray?): String? {
        if (null == buf || buf.isEmpty()) return null

        val out = ByteArrayOutputStream()
        val input = ByteArrayInputStream(buf)
        // The constructor reads the GZIP header, so input that is not GZIP data fails here with an
        // IOException.
        val gzip = GZIPInputStream(input)

        val buffer = ByteArray(256)
        var n: Int
        while (gzip.read(buffer).also { n = it } >= 0) {
            out.write(buffer, 0, n)
        }

        safeClose(gzip)
        safeClose(input)

        val resultStr = out.toString(StandardCharsets.UTF_8.name())
        out.flush()
        safeClose(out)

        return resultStr
    }

    fun safeClose(inputStream: InputStream?) {
        inputStream ?: return
        try {
            inputStream.close()
        } catch (ignored: IOException) {
            // ignore
        }
    }

    fun safeClose(outputStream: OutputStream?) {
        outputStream ?: return
        try {
            outputStream.close()
        } catch (ignored: IOException) {
            // ignore
        }
    }
}
