/*
 * Shows the answer and explanation images of one resource item in a full-screen transparent
 * dialog. showDialog collects every sub-item's answer images and, separately, its explanation
 * images, and stacks each group in one column. Each image is loaded with Glide through
 * getNewResourcePoolImageInfoBean. Each group is painted into a single bitmap whose width comes
 * from getAnswerAndExplanationsWidth, and that bitmap becomes the background of the group's
 * ImageView. The load subscriptions share one CompositeDisposable, which onDismiss clears.
 */
package com.pelvalix.classing.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.ResourcePoolImageInfoBean;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSubImage;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.view.UnableScrollView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示答案和解析图片的dialog
 */

public class AnswerAndExplanationsDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private View mRootView;
    private Context mContext;
    private UnableScrollView explanationsUsv;
    private ImageView iv_answer, iv_explanations;
    /**
     * Holds the subscriptions of the image loads started by showDialog; onDismiss clears it so
     * that loads finishing after the dialog closes no longer draw into the views.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AnswerAndExplanationsDialog(Context context) {
        this(context, R.style.UnusualTypeChooseDialog);
    }

    public AnswerAndExplanationsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
        initView();
    }

    /**
     * Makes the window a transparent, undimmed, full-screen overlay with no decor padding, then
     * attaches the inflated layout; with both cancel flags off, the back key and outside touches
     * leave it open and only the close button ends it.
     */
    private void initDialog(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_answer_and_explanations, null);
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
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * Views are looked up once; the background and content areas get listeners that onClick
     * ignores, and the dismiss listener ties the clearing of pending loads to every way the dialog
     * closes.
     */
    private void initView() {
        View ll_bg = mRootView.findViewById(R.id.ll_bg);
        View rl_content = mRootView.findViewById(R.id.rl_content);
        View iv_close = mRootView.findViewById(R.id.iv_close);
        explanationsUsv = mRootView.findViewById(R.id.sv_answer_and_explanations);
        iv_answer = mRootView.findViewById(R.id.iv_answer);
        iv_explanations = mRootView.findViewById(R.id.iv_explanations);

        ll_bg.setOnClickListener(this);
        rl_content.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @SuppressLint("CheckResult")
    public void showDialog(ResourcePoolInfoItem item) {
        // Both panels are reset to white, so they stay blank until the first image of the new item
        // has been drawn.
        iv_answer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        iv_explanations.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        List<ResourcePoolInfoItemSub> list = item.getResourcePoolInfoItemSubs();
        List<ResourcePoolImageInfoBean> answerList = new ArrayList<>();
        List<ResourcePoolImageInfoBean> explanationsList = new ArrayList<>();
        // Answer images are stacked in one column: each offset is the sum of earlier heights plus
        // an 8 dp gap after each, e.g. display heights 300 and 200 with the gap as g pixels give
        // offsets 0 and 300+g and a total of 500+2g, so the last gap is part of the height.
        int answerHeight = 0;
        for (ResourcePoolInfoItemSub resourcePoolInfoItemSub : list) {
            List<ResourcePoolInfoItemSubImage> answer_image = resourcePoolInfoItemSub.getAnswer_image();
            if (answer_image != null && !answer_image.isEmpty()) {
                for (ResourcePoolInfoItemSubImage image : answer_image) {
                    // The full address is the repository's image base URL followed by the image's
                    // relative url.
                    ResourcePoolImageInfoBean bean = new ResourcePoolImageInfoBean(0, answerHeight, image.getShowW(), image.getShowH(), MainRepository.getInstance().getImageBaseUrl() + image.getUrl());
                    answerList.add(bean);
                    answerHeight += image.getShowH() + MyTools.dp2px(8, CommonApplication.getInstance());
                }
            }
        }
        // Explanation images are stacked the same way, starting again from zero, independent of
        // the answer column.
        int explanationsHeight = 0;
        for (ResourcePoolInfoItemSub resourcePoolInfoItemSub : list) {
            List<ResourcePoolInfoItemSubImage> explanation_image = resourcePoolInfoItemSub.getExplanation_image();
            if (explanation_image != null && !explanation_image.isEmpty()) {
                for (ResourcePoolInfoItemSubImage image : explanation_image) {
                    ResourcePoolImageInfoBean bean = new ResourcePoolImageInfoBean(0, explanationsHeight, image.getShowW(), image.getShowH(), MainRepository.getInstance().getImageBaseUrl() + image.getUrl());
                    explanationsList.add(bean);
                    explanationsHeight += image.getShowH() + MyTools.dp2px(8, CommonApplication.getInstance());
                }
            }
        }
        // A zero height means no sub-item has answer images, so no bitmap is made and the answer
        // panel stays white.
        if (answerHeight > 0) {
            // All answer images are painted into this one bitmap, as wide as the computed panel
            // width and as tall as the stacked column.
            Bitmap newBitmap = Bitmap.createBitmap(getAnswerAndExplanationsWidth(), answerHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // flatMap lets loads finish in any order; each bean carries its own precomputed
            // offset, so arrival order does not change the layout.
            Disposable disposable = Observable.fromIterable(answerList)
                    .flatMap(resourcePoolImageInfoBean -> getNewResourcePoolImageInfoBean(resourcePoolImageInfoBean))
                    .subscribe(bean -> {
                        Bitmap itemBitmap = bean.getBitmap();
                        int itemBitmapWidth = itemBitmap.getWidth();
                        int itemBitmapHeight = itemBitmap.getHeight();
                        int targetWidth = bean.getWidth();
                        // Images wider than the target width are scaled down uniformly, e.g. 1600
                        // px against a target of 800 gives 0.5 and halves both sides; narrower
                        // images are drawn at their loaded size and never enlarged.
                        if (itemBitmapWidth > targetWidth) {
                            float scaleValue = (float) targetWidth / itemBitmapWidth;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleValue, scaleValue);
                            itemBitmap = Bitmap.createBitmap(itemBitmap, 0, 0, itemBitmapWidth, itemBitmapHeight, matrix, true);
                        }
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawBitmap(itemBitmap, bean.getLeft(), bean.getTop(), paint);
                        // The background is set again after each image, so the panel fills in as
                        // images arrive and shows the whole composite once the last one is drawn.
                        iv_answer.setBackground(new BitmapDrawable(mContext.getResources(), newBitmap));
                    });
            mCompositeDisposable.add(disposable);
        }

        // Same composition for explanations, with its own bitmap, canvas and subscription.
        if (explanationsHeight > 0) {
            Bitmap newBitmap = Bitmap.createBitmap(getAnswerAndExplanationsWidth(), explanationsHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Disposable disposable = Observable.fromIterable(explanationsList)
                    .flatMap(resourcePoolImageInfoBean -> getNewResourcePoolImageInfoBean(resourcePoolImageInfoBean))
                    .subscribe(bean -> {
                        Bitmap itemBitmap = bean.getBitmap();
                        int itemBitmapWidth = itemBitmap.getWidth();
                        int itemBitmapHeight = itemBitmap.getHeight();
                        int targetWidth = bean.getWidth();
                        if (itemBitmapWidth > targetWidth) {
                            float scaleValue = (float) targetWidth / itemBitmapWidth;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleValue, scaleValue);
                            itemBitmap = Bitmap.createBitmap(itemBitmap, 0, 0, itemBitmapWidth, itemBitmapHeight, matrix, true);
                        }
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawBitmap(itemBitmap, bean.getLeft(), bean.getTop(), paint);
                        iv_explanations.setBackground(new BitmapDrawable(mContext.getResources(), newBitmap));
                    });
            mCompositeDisposable.add(disposable);
        }
        // The dialog is shown at once, before any image has loaded.
        show();
    }

    /**
     * Panel width is the screen width in pixels minus 478 dp converted by MyTools.dp2px; on a 1920
     * px screen where the 478 dp come to 717 px, the width is 1203 px. Bitmap.createBitmap needs
     * this result to be positive.
     */
    private int getAnswerAndExplanationsWidth() {
        int window_width = CommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int width = MyTools.dp2px(240 + 238, CommonApplication.getInstance());
        return window_width - width;
    }

    /**
     * Wraps one Glide bitmap load as an Observable: the load starts on subscription, and when the
     * bitmap is ready it is stored on the same bean, which is emitted once before completing.
     */
    private Observable<ResourcePoolImageInfoBean> getNewResourcePoolImageInfoBean(ResourcePoolImageInfoBean bean) {
        return Observable.create(emitter -> {
            SimpleTarget<Bitmap> into = Glide.with(mContext)
                    .asBitmap()
                    .load(bean.getUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            bean.setBitmap(resource);
                            emitter.onNext(bean);
                            emitter.onComplete();
                        }
                    });
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_bg) {
            // 点击背景不关闭
        } else if (id == R.id.rl_content) {
            // 点击内容区域不做处理
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // clear rather than dispose keeps the container usable, so later showDialog calls can
        // still register their loads.
        mCompositeDisposable.clear();
    }
}
