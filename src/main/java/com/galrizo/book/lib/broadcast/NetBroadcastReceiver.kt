/*
 * Relays connectivity broadcasts to one optional listener, as a connected flag that
 * NetworkUtils.iConnected computes when the broadcast arrives.
 */
package com.galrizo.book.lib.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.galrizo.book.lib.utils.NetworkUtils

/**
 * Tells its listener the connection state on each connectivity change.
 */
class NetBroadcastReceiver : BroadcastReceiver() {
    /**
     * Holds a single listener: setting a new one replaces the old one, and null clears it.
     */
    private var listener: NetConnectedListener? = null

    fun setNetConnectedListener(listener: NetConnectedListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with other actions are ignored, and with no listener set the broadcast is
        // dropped.
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            listener?.netContent(NetworkUtils.iConnected(context))
        }
    }

    fun interface NetConnectedListener {
        fun netContent(isConnected: Boolean)
    }
}
