/*
 * Shows socket connection changes in one shared lost-connection dialog, which is created from the
 * delegate's context on the first status broadcast.
 */
package com.pelvalix.classing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.view.dialog.LostConnDialog;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.utils.StringUtils;

public class LostConnReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance drives the same dialog.
     */
    private static LostConnDialog lostConnDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Constants.SOCKET_STATUS_CHANGE_BROADCAST)) {
            // A missing SOCKET_IS_CONNECTED extra counts as connected.
            boolean isConnected = intent.getBooleanExtra("SOCKET_IS_CONNECTED", true);
            if (lostConnDialog == null) {
                lostConnDialog = new LostConnDialog(ClassingDelegate.getContext());
            }
            if (isConnected) {
                lostConnDialog.connSuc();
            }else {
                boolean isBePushOut = intent.getBooleanExtra("SOCKET_BE_PUSH_OUT", false);
                // A push-out puts the dialog in state 4 and shows it; any other disconnect goes
                // through connFailed.
                if (isBePushOut){
                    lostConnDialog.setState(4);
                    lostConnDialog.showDialog();
                }else {
                    lostConnDialog.connFailed();
                }
            }
        }
    }


}
