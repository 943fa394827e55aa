/*
 * Uses a new MessageDigest per call; %02x renders each of the 16 digest bytes, negatives included,
 * as two digits.
 */
package com.galrizo.android.filemanager.upload.utils

import java.security.MessageDigest

/**
 * MD5 of bytes as 32 lower-case hex digits.
 */
object MD5EncryptUtil {
    fun md5_32Encrypt(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { String.format("%02x", it) }
}
