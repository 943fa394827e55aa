/*
 * Classifies the device from android.os.Build strings: it counts as e-ink when its fingerprint or
 * brand starts with one fixed prefix. Other utilities use this to pick assets, sizes and default
 * pen colours.
 */
package com.galrizo.assignment.utils

import android.os.Build

object MacUtil {
    const val DELAY_TIME: Long = 1000

    fun isAllWinner() =
        Build.FINGERPRINT.startsWith("Allwinner") || Build.BRAND.startsWith("Allwinner")

    fun isEink() = isAllWinner()

    /**
     * Property form of isEink(), exposed to Java as einkScreen; it rereads Build on each access.
     */
    val isEink: Boolean @JvmName("einkScreen") get() = isEink()

    private fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    }
}
