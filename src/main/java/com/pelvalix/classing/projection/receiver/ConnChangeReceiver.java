/*
 * Reports a lost class-server connection. It calls onLostConn only for the socket-status action
 * whose SOCKET_IS_CONNECTED extra is false.
 */
package com.pelvalix.classing.projection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.lib_common.constants.Constants;

/**
 * 与班级服务器的连接断开时通知监听者
 */
public class ConnChangeReceiver extends BroadcastReceiver {

    private ConnChangeListener listener;

    public void setListener(ConnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as connected. Other actions and an unset listener are ignored.
        if (Constants.SOCKET_STATUS_CHANGE_BROADCAST.equals(intent.getAction())
                && !intent.getBooleanExtra("SOCKET_IS_CONNECTED", true) && listener != null) {
            listener.onLostConn();
        }
    }
}
