/*
 * Broadcast receiver that, on each connectivity-change broadcast, asks NetUtil for the current
 * network state and forwards that integer to the single listener set through setEvent.
 */
package com.pelvalix.lib_common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvalix.lib_base.utils.NetUtil;
import com.pelvalix.lib_base.utils.StringUtils;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!StringUtils.isEmpty(intent.getAction()) && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int state = NetUtil.getNetWorkState(context);
            //监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
            if (null != event) {
                event.onNetChange(state);
            }
        }
    }

    public interface OnNetChange {
        void onNetChange(int state);
    }

    /**
     * Only one listener is held, so a later setEvent replaces the earlier one; while it is null
     * each broadcast is read and then dropped.
     */
    private OnNetChange event;

    public void setEvent(OnNetChange event) {
        this.event = event;
    }
}
