/*
 * Broadcast receiver that passes the integer operation type carried by the teacher-offline
 * broadcast to the one listener set through setOnTeacherOfflineListener; any other action is
 * ignored.
 */
package com.pelvalix.lib_common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.lib_common.constants.Constants;

public class TeacherOfflineReceiver extends BroadcastReceiver {
    public interface OnTeacherOfflineListener {
        void onTeacherOffline(int operation_type);
    }

    private OnTeacherOfflineListener onTeacherOfflineListener;

    public void setOnTeacherOfflineListener(OnTeacherOfflineListener onTeacherOfflineListener) {
        this.onTeacherOfflineListener = onTeacherOfflineListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant side keeps a null action from throwing, and with no listener
        // set the broadcast is dropped.
        if (Constants.TEACHER_BE_OFFLINE_BROADCAST.equals(action) && onTeacherOfflineListener != null) {
            // A broadcast without the TEACHER_OFFLINE_TYPE extra reports 0.
            int operation_type = intent.getIntExtra("TEACHER_OFFLINE_TYPE", 0);
            onTeacherOfflineListener.onTeacherOffline(operation_type);
        }
    }
}
