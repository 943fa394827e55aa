/*
 * Checks connectivity on the active network through the deprecated NetworkInfo API.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * Whether the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun iConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the result is false rather than null.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
