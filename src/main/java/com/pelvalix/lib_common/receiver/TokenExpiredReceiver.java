/*
 * On the token-expired broadcast, builds a re-login dialog on the application context and calls
 * reLogin on it, unless the previously stored dialog is still showing.
 */
package com.pelvalix.lib_common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.utils.StringUtils;
import com.pelvalix.lib_common.view.ReLoginDialog;

public class TokenExpiredReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it, and a repeated broadcast does nothing while
     * the dialog stored here reports isShowing.
     */
    private static ReLoginDialog reLoginDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) return;
        if (!StringUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Constants.TOKEN_EXPIRED_BROADCAST)) {
            if (null != reLoginDialog && reLoginDialog.isShowing()) {
                return;
            }
            reLoginDialog = new ReLoginDialog(CommonApplication.getInstance());
            reLoginDialog.reLogin();
        }
    }
}
