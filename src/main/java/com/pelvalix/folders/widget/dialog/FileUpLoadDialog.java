/*
 * Full-screen transparent dialog that shows upload or download progress. showDialog resets the
 * display to 0 and shows it. updateProgress then moves the circle and the text. uploadSuccess
 * swaps them for a success image and closes the dialog after two seconds. The close button cancels
 * through the listener unless the success image is already showing. When Utils.isAndroid() is
 * false, the circle is hidden and the text carries a prefix string instead.
 */
package com.pelvalix.folders.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.folders.R;
import com.pelvalix.folders.rx.RxManager;
import com.pelvalix.folders.widget.CirclePercentView;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @desc 文件上传进度条弹框
 */
public class FileUpLoadDialog extends Dialog implements View.OnClickListener {
    private OnFileUpLoadCancelListener mListener;
    private Context mContext;
    private ImageView successIv;
    private TextView titleTv, progressTv;
    private CirclePercentView progressCpv;
    /**
     * Holds the delayed dismiss subscription so that dismiss() can drop it.
     */
    private RxManager rxManager = new RxManager();
    private boolean isAndroid;
    private String einkStr;

    public FileUpLoadDialog(Context context, boolean cancelable, OnFileUpLoadCancelListener listener) {
        super(context, R.style.UnusualTypeChooseDialog);
        this.mContext = context;
        this.mListener = listener;
        initWindow();
        initView();
        // cancelable covers both the back key and touches outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 初始化窗口信息，加载位置
     */
    private void initWindow() {
        Window window = getWindow();
        // The window is stretched to full screen with a transparent background and no decor
        // padding, so the dialog layout alone places its content.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setListener(OnFileUpLoadCancelListener listener) {
        this.mListener = listener;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        setContentView(R.layout.dialog_file_load);
        ImageView closeIv = findViewById(R.id.iv_close);
        titleTv = findViewById(R.id.tv_title);
        progressCpv = findViewById(R.id.cpv_progress);
        progressTv = findViewById(R.id.tv_progress);
        successIv = findViewById(R.id.iv_success);
        closeIv.setOnClickListener(this);

        isAndroid = Utils.isAndroid();
        // Default prefix; showDialog replaces it with the download or upload text when the circle
        // is not used.
        einkStr = mContext.getResources().getString(R.string.uploading);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // A visible success image means the transfer already finished, so nothing is
            // cancelled. Otherwise progress is reset to 0 after cancelling.
            if (mListener != null && successIv.getVisibility() != View.VISIBLE) {
                mListener.cancelUpload();
                updateProgress(0);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after super.dismiss() disposes a pending delayed dismiss, so a manual close
        // followed by a new showDialog is not closed by the old timer.
        rxManager.clear();
    }

    public void showDialog(boolean isDownLoad) {
        titleTv.setText(mContext.getResources().getString(isDownLoad ? R.string.download_progress : R.string.upload_progress));
        progressCpv.setPercentage(0f);
        if (isAndroid) {
            progressTv.setText("0%");
            progressCpv.setVisibility(View.VISIBLE);
        } else {
            if (isDownLoad) {
                einkStr = mContext.getResources().getString(R.string.downloading);
            } else {
                einkStr = mContext.getResources().getString(R.string.uploading);
            }
            progressTv.setText(einkStr + "0%");
            progressCpv.setVisibility(View.GONE);
        }
        progressTv.setVisibility(View.VISIBLE);
        successIv.setVisibility(View.GONE);
        show();
    }

    public void updateProgress(float progress) {
        progressCpv.setPercentage(progress);
        // The float is printed as is: 45.5 in circle mode shows "45.5%", and 0 shows "0.0%" rather
        // than showDialog's "0%".
        String str = isAndroid ? "" : einkStr;
        progressTv.setText(str + progress + "%");
    }

    public void uploadSuccess() {
        progressCpv.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        successIv.setVisibility(View.VISIBLE);
        delayDismiss();
    }

    private void delayDismiss() {
        // Emits once after two seconds and then dismisses the dialog.
        Disposable disposable = Flowable.just(true).delay(2, TimeUnit.SECONDS)
                .compose(MainTransfer.flowAbleToMain()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dismiss();
                    }
                });
        rxManager.add(disposable);
    }

    public interface OnFileUpLoadCancelListener {
        /**
         * 取消文件上传
         */
        void cancelUpload();
    }
}
