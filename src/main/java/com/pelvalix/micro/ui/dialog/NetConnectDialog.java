/*
 * Shows a centred prompt with two buttons and reports the choice through the
 * OnConnectClickListener given to the constructor. That listener is used on every button click, so
 * it must be non-null. Only cancel closes the dialog itself; sure leaves it open and lets the
 * listener decide what follows.
 */
package com.pelvalix.micro.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.micro.R;

/**
 * <pre>
 *     desc   : 网络连接提示消息
 * </pre>
 */

public class NetConnectDialog extends BaseDialog {

    private TextView cancel, sure;

    private OnConnectClickListener onConnectClickListener;

    public NetConnectDialog(Context context, OnConnectClickListener onConnectClickListener) {
        super(context);
        this.onConnectClickListener = onConnectClickListener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.micro_dialog_net_connect;
    }

    @Override
    protected void initWindow() {
        // The width is 290 passed through MyTools.dp2px, and the height wraps the layout's
        // content.
        windowDeploy(MyTools.dp2px(290, getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void initView() {
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);

        // Both buttons use the dialog as their click listener, so taps are told apart by view id
        // below.
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.sure) {
            onConnectClickListener.onNetConnect();
        } else if (id == R.id.cancel) {
            // The dialog is dismissed before the callback, so the listener runs with it already
            // closed.
            dismiss();
            onConnectClickListener.onCancelNetConnect();
        }
    }

    public interface OnConnectClickListener {
        void onNetConnect();

        void onCancelNetConnect();
    }
}
