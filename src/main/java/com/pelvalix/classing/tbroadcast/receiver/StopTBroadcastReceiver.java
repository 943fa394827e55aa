/*
 * Ends the teacher-broadcast page when the screen-broadcasting action arrives or the socket-status
 * action reports a disconnect. The listener comes from the constructor and is called without a
 * null check.
 */
package com.pelvalix.classing.tbroadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.classing.connection.ProtocolParseScreenBroadcasting;
import com.pelvalix.lib_common.constants.Constants;

/**
 * 老师停止屏幕广播，或与班级服务器断开连接时，通知页面结束广播
 */
public class StopTBroadcastReceiver extends BroadcastReceiver {

    private final OnStopTBroadcastListener listener;

    public StopTBroadcastReceiver(OnStopTBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any SCREEN_BROADCASTING_ACTION stops the page whatever its extras. A socket-status
        // intent without SOCKET_IS_CONNECTED counts as still connected.
        if (ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_ACTION.equals(action)
                || (Constants.SOCKET_STATUS_CHANGE_BROADCAST.equals(action)
                && !intent.getBooleanExtra("SOCKET_IS_CONNECTED", true))) {
            listener.onStopTBroadcast();
        }
    }
}
