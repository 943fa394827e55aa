/*
 * Classifies the device by prefixes of android.os.Build strings; isEink equals isAllWinner and
 * picks the e-ink assets in HandwritingFileUtils.
 */
package com.galrizo.book.lib.utils

import android.os.Build
import android.util.Log

object MacUtil {


    /**
     * Logs Build fields on each call; true for a case-sensitive "Allwinner" prefix on fingerprint
     * or brand, or when isPx300 matches, which logs again.
     */
    fun isAllWinner(): Boolean {
        Log.d("DEBUG-WCL", "Build.FINGERPRINT: ${Build.FINGERPRINT}" +
                ", Build.MODEL: ${Build.MODEL}" +
                ", Build.MANUFACTURER: ${Build.MANUFACTURER}" +
                ", Build.BRAND: ${Build.BRAND}" +
                ", Build.DEVICE: ${Build.DEVICE}" +
                ", Build.PRODUCT: ${Build.PRODUCT}")
        return Build.FINGERPRINT.startsWith("Allwinner")   || Build.BRAND.startsWith("Allwinner") || isPx300()
    }

    fun isEink(): Boolean {
        return isAllWinner()
    }

    /**
     * Matches a case-sensitive "rockchip" prefix on fingerprint or brand.
     */
    fun isPx300(): Boolean {
        Log.d("DEBUG-WCL", "Build.FINGERPRINT: ${Build.FINGERPRINT}" +
                ", Build.MODEL: ${Build.MODEL}" +
                ", Build.MANUFACTURER: ${Build.MANUFACTURER}" +
                ", Build.BRAND: ${Build.BRAND}" +
                ", Build.DEVICE: ${Build.DEVICE}" +
                ", Build.PRODUCT: ${Build.PRODUCT}")
        return Build.FINGERPRINT.startsWith("rockchip")  || Build.BRAND.startsWith("rockchip")
    }



    /**
     * Because && binds tighter than ||, a generic brand and a generic device must both hold for
     * that clause; every other clause is enough alone.
     */
    private fun isEmulator(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)
    }
}
