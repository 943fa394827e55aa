/*
 * Registers and unregisters a NetBroadcastReceiver for connectivity-change broadcasts. The
 * listener is attached before registering and cleared before unregistering.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.galrizo.book.lib.broadcast.NetBroadcastReceiver

/**
 * A null receiver does nothing, and any exception from registration is swallowed.
 */
fun Context.registeredNetChangeReceiver(netReceiver:NetBroadcastReceiver?,listener: NetBroadcastReceiver.NetConnectedListener){
    if(netReceiver == null) return
    try {
        netReceiver.setNetConnectedListener(listener)
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netReceiver, intentFilter)
    }catch (e:Exception){

    }

}

/**
 * Gives Java callers a static registerNetChangeReceiver(context, receiver, listener).
 */
@JvmName("registerNetChangeReceiver")
fun registeredNetChangeReceiver(context: Context, netReceiver: NetBroadcastReceiver?, listener: NetBroadcastReceiver.NetConnectedListener) =
    context.registeredNetChangeReceiver(netReceiver, listener)

/**
 * Exceptions, such as unregistering a receiver that was never registered, are swallowed.
 */
fun Context.unRegisteredNetReceived(netReceiver:NetBroadcastReceiver?){
    if(netReceiver == null) return
    try {
        netReceiver.setNetConnectedListener(null)
        unregisterReceiver(netReceiver)
    }catch (e:Exception){

    }

}
