/*
 * Shows a bitmap full screen in a zoomable view with zoom-out, zoom-in and close buttons and a
 * percentage label. previewBitmap shows the dialog first, which runs onCreate and binds the views.
 * It then sets the zoom ceiling from screen width over bitmap width and hands the bitmap to the
 * view. The view reports each scale change through syncScale, which greys out and disables a
 * button at either limit. show and dismiss each post a BusEvent to the default EventBus and
 * release the zoom view.
 */
package com.pelvalix.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.main.R;
import com.galrizo.assignment.datasource.bean.BusEvent;
import com.galrizo.assignment.utils.ScreenInfoUtils;
import com.galrizo.assignment.view.ZoomImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图预览弹框
 */
public class AssignmentBigImageDialog extends Dialog {

    private ImageView iv_reduce, iv_add, iv_close;
    private ZoomImageView ziv_preview;
    private TextView tv_percentage;

    public AssignmentBigImageDialog(Context context) {
        super(context, R.style.MaterialsDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.assignment_dialog_stem_preivew);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
    }

    private void initView(){
        iv_reduce = findViewById(R.id.iv_reduce);
        iv_add = findViewById(R.id.iv_add);
        iv_close = findViewById(R.id.iv_close);
        ziv_preview = findViewById(R.id.ziv_preview);
        tv_percentage = findViewById(R.id.tv_percentage);

        iv_reduce.setOnClickListener(v -> reduce());
        iv_add.setOnClickListener(v -> add());
        iv_close.setOnClickListener(v -> close());
        ziv_preview.setOnScaleSyncListener(new ZoomImageView.OnScaleSyncListener() {
            @Override
            public void syncScale(float scale) {
                // This is an exact float comparison, and it can match because reduce clamps to
                // exactly 1. At a scale of 1.5 the label reads 150%.
                boolean isMinScale = (scale == 1f);
                if (isMinScale) {
                    iv_reduce.setImageResource(R.drawable.assignment_ic_stem_narrow_dis);
                } else {
                    iv_reduce.setImageResource(R.drawable.assignment_ic_stem_narrow);
                }
                iv_reduce.setClickable(!isMinScale);

                boolean isMaxScale = (scale == ziv_preview.getMScaleMax());
                if (isMaxScale) {
                    iv_add.setImageResource(R.drawable.assignment_ic_stem_enlarge_dis);
                } else {
                    iv_add.setImageResource(R.drawable.assignment_ic_stem_enlarge);
                }
                iv_add.setClickable(!isMaxScale);
                tv_percentage.setText(((int) (scale * 100)) + "%");
            }
        });

    }

    private void reduce() {
        float scale = ziv_preview.getScale();
        // Zooms out by a quarter step with a floor of 1: from 1.1 the target 0.85 is replaced by
        // 1.
        float targetScale = scale - 0.25f;
        if (targetScale < 1f) {
            ziv_preview.scale(1);
        } else {
            ziv_preview.scale(targetScale);
        }
    }

    private void add() {
        float scale = ziv_preview.getScale();
        // There is no upper clamp here; syncScale makes this button unclickable once the scale
        // equals the max.
        float targetScale = scale + 0.25f;
        ziv_preview.scale(targetScale);
    }

    private void close(){
        AssignmentBigImageDialog.this.dismiss();
    }

    public void previewBitmap(Bitmap bitmap) {
        // show must come first, because the dialog's onCreate, which finds ziv_preview, runs on
        // the first show.
        show();
        setZoomImageView(bitmap);
    }

    private void setZoomImageView(Bitmap bitmap) {
        float maxScale = getMaxScale(bitmap);
        if (maxScale < 1f) {
            maxScale = 1f;
        }

        ziv_preview.setMScaleMax(maxScale);
        ziv_preview.setImage(bitmap);
    }

    private Float getMaxScale(Bitmap bitmap) {
        float screenWidth = Float.valueOf(ScreenInfoUtils.getScreenWidth(getContext()));
        float imageWidth = Float.valueOf(bitmap.getWidth());
        // Example: a 1080px-wide screen and a 540px-wide bitmap give 2.0, which is lowered to 1.75
        // when Utils.isAndroid() is false. A bitmap wider than the screen gives a value below 1,
        // which setZoomImageView raises to 1.
        float maxScale = screenWidth / imageWidth;
        if (!Utils.isAndroid()) {
            maxScale = maxScale - 0.25f;
        }
        return maxScale;
    }

    @Override
    public void show() {
        EventBus.getDefault().post(new BusEvent(5, ""));
        super.show();
        ziv_preview.release();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ziv_preview.release();
        EventBus.getDefault().post(new BusEvent(6, ""));
    }

}
