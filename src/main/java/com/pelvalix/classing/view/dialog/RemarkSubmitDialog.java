/*
 * Retry prompt for a failed note submission, built on BaseDialog hooks. It uses the shared simple
 * confirm layout with its title hidden. The three texts come from fields that showDialog can
 * replace. Each button dismisses the dialog before telling the listener which choice was made.
 */
package com.pelvalix.classing.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvalix.classing.R;

/**
 * 描述：提交笔记失败时的重试弹窗
 */
public class RemarkSubmitDialog extends BaseDialog {

    private OnRetryClickListener onRetryClickListener;
    private TextView content, cancel, retry;
    /**
     * Default texts; initData copies them into the views, so strings passed to showDialog reach
     * the views only through initData.
     */
    private String mContentStr = "提交笔记失败，请尝试重新提交笔记？";
    private String mConfirmStr = "重试";
    private String mCancelStr = "取消";

    public RemarkSubmitDialog(Context context, OnRetryClickListener onRetryClickListener) {
        super(context);
        this.onRetryClickListener = onRetryClickListener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dialog_simple_confirm_and;
    }

    @Override
    protected void initWindow() {
        windowMatchParent();
    }

    @Override
    protected void initView() {
        View findViewById = findViewById(R.id.tv_title);
        if (findViewById != null) {
            findViewById.setVisibility(View.GONE);
        }
        content = (TextView) findViewById(R.id.tv_content);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        retry = (TextView) findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(this);
        retry.setOnClickListener(this);
        // The retry label set here is replaced by mConfirmStr in initData.
        retry.setText(R.string.m_retry);
    }

    @Override
    protected void initData() {
        content.setText(mContentStr);
        retry.setText(mConfirmStr);
        cancel.setText(mCancelStr);
    }

    /**
     * Dismisses before calling the listener; the listener from the constructor is called with no
     * null check, so one must be supplied.
     */
    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            dismiss();
            onRetryClickListener.onRetry();
        } else if (id == R.id.tv_cancel) {
            dismiss();
            onRetryClickListener.onCancel();
        }
    }

    /**
     * Stores the three strings and then shows the dialog, so the views pick them up only when
     * initData runs.
     */
    public void showDialog(String content, String confirm, String cancel) {
        mContentStr = content;
        mConfirmStr = confirm;
        mCancelStr = cancel;
        show();
    }

    public interface OnRetryClickListener {
        void onCancel();

        void onRetry();
    }
}
