/*
 * Base activity that keeps the screen on and runs fullscreen, and registers two broadcast
 * receivers in onCreate: connectivity changes, and a teacher-offline broadcast restricted by a
 * permission. The receivers call empty hook methods that subclasses override. onDestroy
 * unregisters both receivers and also clears the RxJava subscriptions and the loading dialog. The
 * activity holds one reusable loading dialog and at most one notify dialog at a time.
 * switchFragment swaps fragments per container id and uses the fragments map to remember what each
 * container shows. CommBaseFragment routes its loading dialog calls through showLoading and
 * dismissLoading here.
 */
package com.pelvalix.lib_common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.receiver.NetWorkChangeReceiver;
import com.pelvalix.lib_common.receiver.TeacherOfflineReceiver;
import com.pelvalix.lib_common.utils.EinkRefreshUiUtil;
import com.pelvalix.lib_common.view.CommAlertDialog;
import com.pelvalix.lib_common.view.CommLoadingDialogI;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommBaseActivity extends AppCompatActivity implements NetWorkChangeReceiver.OnNetChange, TeacherOfflineReceiver.OnTeacherOfflineListener {
    protected static final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());
    protected CommLoadingDialogI mBaseLoadingDialog;
    /**
     * Subclasses add their subscriptions here; clear() in onDestroy disposes them while the
     * container itself stays usable.
     */
    public CompositeDisposable rxManager = new CompositeDisposable();
    private NetWorkChangeReceiver netWorkChangeReceiver;
    private TeacherOfflineReceiver teacherOfflineReceiver;
    /**
     * Only one notify dialog is kept; each showDialog call dismisses and drops the previous one
     * before building a new one.
     */
    protected CommAlertDialog sDialog;
    /**
     * Maps a container layout id to the fragment currently shown in it; switchFragment both reads
     * and updates this map.
     */
    protected Map<Integer, Fragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.info("activity onCreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EinkRefreshUiUtil.refreshUiMode(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both receivers are registered here and unregistered in onDestroy, so every created
        // instance registers exactly once and unregisters once.
        netWorkChangeReceiver = new NetWorkChangeReceiver();
        netWorkChangeReceiver.setEvent(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangeReceiver, intentFilter);

        teacherOfflineReceiver = new TeacherOfflineReceiver();
        teacherOfflineReceiver.setOnTeacherOfflineListener(this);
        IntentFilter intentFilter2 = new IntentFilter(Constants.TEACHER_BE_OFFLINE_BROADCAST);
        // Only senders holding BROADCAST_PERMISSION_DISC can deliver this broadcast; the null
        // scheduler means onReceive runs on the main thread.
        registerReceiver(teacherOfflineReceiver, intentFilter2, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    /**
     * Called through NetWorkChangeReceiver; empty here so subclasses override only if they need
     * connectivity events.
     */
    @Override
    public void onNetChange(int netMobile) {
    }

    /**
     * Called through TeacherOfflineReceiver; empty by default, for subclasses to override.
     */
    @Override
    public void onTeacherOffline(int data) {

    }

    @Override
    protected void onResume() {
        logger.info("activity onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        logger.info("activity onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        logger.info("activity onDestroy");
        if (netWorkChangeReceiver != null) {
            unregisterReceiver(netWorkChangeReceiver);
        }
        if (teacherOfflineReceiver != null) {
            unregisterReceiver(teacherOfflineReceiver);
        }
        if (rxManager != null) {
            rxManager.clear();
        }
        // The dialog is dismissed so its window does not outlive the activity, and nulled so
        // showLoading would build a fresh one.
        if (mBaseLoadingDialog != null) {
            mBaseLoadingDialog.dismiss();
            mBaseLoadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * A null token does nothing; HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly
     * forced open.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Creates the single dialog lazily and then reuses it; a null or empty msg keeps the current
     * text, e.g. showLoading("Saving", false, false) then showLoading(null, true, true) shows
     * "Saving" again but now cancelable.
     */
    public void showLoading(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        if (mBaseLoadingDialog == null) {
            createBaseDialog();
        }
        if (!StringUtils.isEmpty(msg)) {
            mBaseLoadingDialog.setLoadingText(msg);
        }
        mBaseLoadingDialog.setCancelable(cancelable);
        mBaseLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mBaseLoadingDialog.show();
    }

    private void createBaseDialog() {
        mBaseLoadingDialog = new CommLoadingDialogI(this);
        mBaseLoadingDialog.create();
    }

    /**
     * Dismissing only hides the dialog; the instance is kept for the next showLoading.
     */
    public void dismissLoading() {
        if (mBaseLoadingDialog != null && mBaseLoadingDialog.isShowing()) {
            mBaseLoadingDialog.dismiss();
        }
    }

    public void dismissNotifyDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
    }

    /**
     * One-button form: left text is null so the left button is hidden, and the right button shows
     * the OK string.
     */
    public void showDialog(String title, String message) {
        showDialog(title, message, null, this.getResources().getString(R.string.comm_show_alert_dialog_ok), null, null, null);
    }

    public void showDialog(String title, String message, String leftBtnText, String rightBtnText,
                           DialogInterface.OnClickListener leftClickListener, DialogInterface.OnClickListener rightClickListener, DialogInterface.OnDismissListener dismissListener) {
        // Gravity -1 makes the full overload fall back to centered message text.
        showDialog(title, message, leftBtnText, rightBtnText, -1, leftClickListener, rightClickListener, dismissListener);
    }


    /**
     * Any gravity of 0 or more is applied as given, while -1 or below means center. Empty left
     * text hides the left button, and empty right text leaves the button's own default label. Each
     * button runs the caller's listener first and then dismisses, so dismissListener fires after
     * the click listener.
     */
    public void showDialog(String title, String message, String leftBtnText, String rightBtnText, int messageGravity,
                           DialogInterface.OnClickListener leftClickListener, DialogInterface.OnClickListener rightClickListener, DialogInterface.OnDismissListener dismissListener) {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
        sDialog = new CommAlertDialog(this, false, 2);
        if (!TextUtils.isEmpty(title)) {
            sDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            sDialog.setMessage(message);
        }
        if (messageGravity > -1) {
            sDialog.setMessageGravity(messageGravity);
        } else {
            sDialog.setMessageGravity(Gravity.CENTER);
        }
        if (!TextUtils.isEmpty(leftBtnText)) {
            sDialog.setLeftText(leftBtnText);
        } else {
            sDialog.hideLeftBtn();
        }
        if (!TextUtils.isEmpty(rightBtnText)) {
            sDialog.setRightText(rightBtnText);
        }

        // Touches outside never close it; only the buttons, or code calling dismiss, do.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setOnLeftListener((dialog, which) -> {
            if (leftClickListener != null) {
                leftClickListener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        sDialog.setOnRightListener((dialog, which) -> {
            if (rightClickListener != null) {
                rightClickListener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        if (dismissListener != null) {
            sDialog.setOnDismissListener(dismissListener);
        }
        sDialog.show();
    }


    /**
     * Asks the shared protocol sender to query which teachers are online.
     */
    private void loginClassServer() {
        CommProtocolHelper.getInstance().sender.inquireTeachersOnline();
    }


    /**
     * 切换同布局下的Fragment
     *
     * @param layoutId ：Fragment的布局标识
     * @param position 要显示的Fragment
     * @param isRemove 是否删除之前的fragment
     */
    public void switchFragment(int layoutId, Fragment position, boolean isRemove) {
        // If position already fills this container the method returns and the begun transaction is
        // dropped uncommitted. Otherwise position is added, tagged with its class name, only when
        // not yet added, then shown. The previous fragment is hidden, or removed when isRemove is
        // true. Example with isRemove false: showing A, then B, then A leaves B hidden and A shown
        // without re-adding it. commit() runs asynchronously and is not allowed after the
        // activity's state is saved.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = fragments.get(layoutId);
        if (current == position) {
            return;
        }
        if (!position.isAdded()) {
            transaction.add(layoutId, position, position.getClass().getName());
        }
        if (current != null) {
            if (isRemove) {
                transaction.remove(current);
            } else {
                transaction.hide(current);
            }
        }
        transaction.show(position);

        fragments.put(layoutId, position);
        transaction.commit();
    }
}
