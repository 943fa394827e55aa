/*
 * Full-screen, transparent viewer for one image loaded from a URL. The constructor builds the
 * window and finds the image view. show(String) starts a Glide load into that view and then shows
 * the dialog. Unlike the other dialogs here, it also closes on the back key or an outside touch,
 * not only through its back button.
 */
package com.pelvalix.classing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvalix.classing.R;

/**
 * 展示大图
 */

public class ShowBigPictureDialog extends Dialog implements View.OnClickListener {

    private View mRootView;
    private Context mContext;
    private ImageView mPictureTv;

    public ShowBigPictureDialog(Context context) {
        this(context, R.style.UnusualTypeChooseDialog);
    }

    public ShowBigPictureDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
        initView();
    }

    /**
     * Transparent, undimmed, full-screen window with no decor padding, so the layout covers the
     * whole screen.
     */
    private void initDialog(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_show_big_picture, null);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        window.setGravity(Gravity.BOTTOM);
        setContentView(mRootView);
        // Both cancel flags are on, so the back key and outside touches close the viewer.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    private void initView() {
        View iv_back = mRootView.findViewById(R.id.iv_back);
        mPictureTv = mRootView.findViewById(R.id.iv_picture);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        }
    }

    /**
     * Glide loads asynchronously, so the dialog appears first and the image fills in when ready; a
     * later call with another URL reuses the same view, and Glide replaces the earlier request on
     * it.
     */
    public void show(String url) {
        Glide.with(mContext)
                .load(url)
                .into(mPictureTv);
        show();
    }
}
