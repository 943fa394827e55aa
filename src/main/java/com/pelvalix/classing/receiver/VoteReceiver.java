/*
 * Shows and closes the vote dialog in response to vote and socket broadcasts. A new vote replaces
 * any open dialog. A lost connection, a vote ended by the teacher, or the teacher going offline
 * closes it, and only the ended-vote case also shows a toast.
 */
package com.pelvalix.classing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.VoteBean;
import com.pelvalix.classing.view.dialog.VoteDialog;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.StringUtils;

import java.io.Serializable;

public class VoteReceiver extends BroadcastReceiver {

    /**
     * Static, so a dialog opened during one broadcast can be closed by another receiver instance.
     */
    private static VoteDialog voteDialog;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (StringUtils.isEmpty(action)) {
            return;
        }

        /*
            1.收到老师发起的投票
            2.收到老师结束投票
            3.连接断开
            4.老师下线
         */
        if (action.equals(Constants.GET_VOTE_BROADCAST)) {
            //收到老师发起的投票
            Serializable serializableExtra = intent.getSerializableExtra("VOTE_BEAN");
            VoteBean voteBean = (VoteBean) serializableExtra;
            initVoteDialog(voteBean);
        } else if (action.equals(Constants.SOCKET_STATUS_CHANGE_BROADCAST)) {
            //连接改变
            boolean isConnected = intent.getBooleanExtra("SOCKET_IS_CONNECTED", true);
            // A missing SOCKET_IS_CONNECTED extra counts as connected and leaves the dialog open.
            if (!isConnected) {
                dismissDialog();
            }
        } else if (action.equals(Constants.CANCEL_VOTE_BROADCAST)) {
            //接到结束投票广播
            if (voteDialog != null && voteDialog.isShowing()) {
                voteDialog.dismiss();
                // The toast appears only when a dialog was showing, so repeated end broadcasts do
                // not show it again.
                CusToastUtilI.showToast(context, context.getString(R.string.classing_teacher_finish_vote));
            }
        } else if (action.equals(Constants.TEACHER_BE_OFFLINE_BROADCAST)) {
            //老师下线
            if (voteDialog != null && voteDialog.isShowing()) {
                voteDialog.dismiss();
            }
        }

    }


    private void dismissDialog() {
        //关闭投票弹窗
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
    }

    private void initVoteDialog(VoteBean voteBean) {
        // Closes any open dialog first, so only one vote dialog shows at a time.
        dismissDialog();
        voteDialog = new VoteDialog(ClassingDelegate.getContext(), voteBean);
        voteDialog.show();
    }

}
