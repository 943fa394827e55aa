/*
 * Answer area that holds up to two photos. It has a take-picture button, two thumbnails and a
 * delete icon for each thumbnail. notifyDataSetChanged redraws everything from mPictureBeans and
 * mIsPost, and setData, addData and a confirmed deletion call it. Thumbnails load through Glide
 * from the local path first and fall back to the remote path. Taps and deletion changes are
 * reported to the listeners set by setOnPictureClickListener and setOnPictureChangeCallBack. Once
 * mIsPost is true, nothing can be added or deleted.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.interfaces.OnPictureChangeCallBack;
import com.pelvalix.classing.view.dialog.SimpleConfirmDialogI;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;
import com.luck.picture.lib.tools.ToastUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TakePicture2AnswerNewView extends LinearLayout implements View.OnClickListener {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private RelativeLayout takePictureBtn;
    private ImageView oneIv;
    private ImageView oneDelIv;
    private ImageView twoIv;
    private ImageView twoDelIv;
    /**
     * The list is replaced by reference in setData, so addData and deletions change the caller's
     * list itself.
     */
    private ArrayList<PictureBean> mPictureBeans = new ArrayList<>();
    private Context mContext;
    private OnPictureClickListener mOnChildClickListener;
    /**
     * One confirmation dialog is created lazily and reused for both delete icons.
     */
    private SimpleConfirmDialogI simpleConfirmDialog;
    /**
     * Marks the answer as submitted. While it is true, the delete icons and the take button are
     * hidden and delete clicks are ignored.
     */
    private boolean mIsPost;
    private OnPictureChangeCallBack mOnPictureChangeCallBack;

    public TakePicture2AnswerNewView(Context context) {
        this(context,null);
    }

    public TakePicture2AnswerNewView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TakePicture2AnswerNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The views are inflated before listeners are attached and the first redraw runs, because
        // both steps use the fields that initView sets.
        initView();
        initListener();
        notifyDataSetChanged();
    }

    public TakePicture2AnswerNewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
        initListener();
        notifyDataSetChanged();
    }

    private void initView() {
        removeAllViews();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_take_picture_2_answer_new, this, false);
        addView(inflate);
        setOrientation(LinearLayout.VERTICAL);
        takePictureBtn = (RelativeLayout) inflate.findViewById(R.id.btn_take_picture);
        oneIv = (ImageView) inflate.findViewById(R.id.iv_picture_one);
        oneDelIv = (ImageView) inflate.findViewById(R.id.iv_picture_one_del);
        twoIv = (ImageView) inflate.findViewById(R.id.iv_picture_two);
        twoDelIv = (ImageView) inflate.findViewById(R.id.iv_picture_two_del);
    }

    private void initListener() {
        takePictureBtn.setOnClickListener(this);
        oneIv.setOnClickListener(this);
        oneDelIv.setOnClickListener(this);
        twoIv.setOnClickListener(this);
        twoDelIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that AntiShakeUtil.isPass rejects are dropped before any handling.
        if (!AntiShakeUtil.isPass(v)) {
            return;
        }
        if (v.getId() == R.id.btn_take_picture) {
            if (mOnChildClickListener != null) {
                mOnChildClickListener.takePicture(this);
            }
        } else if (v.getId() == R.id.iv_picture_one) {
            // The size check guards against a tap on a thumbnail whose picture has already been
            // removed.
            if (mOnChildClickListener != null && mPictureBeans.size() > 0) {
                mOnChildClickListener.onPictureClickListener(mPictureBeans.get(0));
            }
        } else if (v.getId() == R.id.iv_picture_one_del) {
            if (!mIsPost) {
                showDeleteDialog(0);
            }
        } else if (v.getId() == R.id.iv_picture_two) {
            if (mOnChildClickListener != null && mPictureBeans.size() > 1) {
                mOnChildClickListener.onPictureClickListener(mPictureBeans.get(1));
            }
        } else if (v.getId() == R.id.iv_picture_two_del) {
            if (!mIsPost) {
                showDeleteDialog(1);
            }
        }
    }

    public void notifyDataSetChanged() {
        if (mIsPost) {
            // Submitting while a delete confirmation is open closes the dialog, so a picture
            // cannot be removed after posting.
            if (simpleConfirmDialog != null && simpleConfirmDialog.isShowing()) {
                simpleConfirmDialog.dismiss();
            }
        }
        // Picking is allowed only before posting and while fewer than two pictures exist. For
        // example, with one picture and not posted, the button is enabled.
        boolean enable = !mIsPost && mPictureBeans.size() < 2;
        takePictureBtn.setEnabled(enable);
        takePictureBtn.setSelected(enable);
        // With two pictures, both thumbnails are shown and the take button is hidden. With one
        // picture, the first thumbnail and the button are shown. With none, only the button is
        // shown.
        if (mPictureBeans.size() >= 2) {
            oneIv.setVisibility(View.VISIBLE);
            oneDelIv.setVisibility(View.VISIBLE);
            twoIv.setVisibility(View.VISIBLE);
            twoDelIv.setVisibility(View.VISIBLE);
            takePictureBtn.setVisibility(View.GONE);
            // The local path is preferred whenever it is non-empty.
            getImageByGlide(oneIv, mPictureBeans.get(0), !TextUtils.isEmpty(mPictureBeans.get(0).getLocalPath()));
            getImageByGlide(twoIv, mPictureBeans.get(1), !TextUtils.isEmpty(mPictureBeans.get(1).getLocalPath()));
        } else if (mPictureBeans.size() == 1) {
            oneIv.setVisibility(View.VISIBLE);
            oneDelIv.setVisibility(View.VISIBLE);
            twoIv.setVisibility(View.GONE);
            twoDelIv.setVisibility(View.GONE);
            takePictureBtn.setVisibility(View.VISIBLE);
            getImageByGlide(oneIv, mPictureBeans.get(0), !TextUtils.isEmpty(mPictureBeans.get(0).getLocalPath()));
        } else {
            oneIv.setVisibility(View.GONE);
            oneDelIv.setVisibility(View.GONE);
            twoIv.setVisibility(View.GONE);
            twoDelIv.setVisibility(View.GONE);
            takePictureBtn.setVisibility(View.VISIBLE);
        }

        // This runs last, so it overrides the visibility set by whichever branch ran above.
        if (mIsPost) {
            oneDelIv.setVisibility(View.GONE);
            twoDelIv.setVisibility(View.GONE);
            takePictureBtn.setVisibility(View.GONE);
        }
    }

    private void getImageByGlide(ImageView iv, PictureBean pictureBean, boolean isLocal) {
        final String url = isLocal ? pictureBean.getLocalPath() : pictureBean.getPath();
        // The URL is stored as the view tag so that a result arriving later for an older URL is
        // ignored by the check in onResourceReady.
        iv.setTag(url);
        Glide.with(mContext)
                .load(url)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (url.equals(iv.getTag())) {
                            showImage(resource, iv);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // If the local file fails, the remote path is tried and the local path is
                        // cleared, so later redraws go straight to the remote path. Only a remote
                        // failure shows the error toast.
                        if (isLocal) {
                            getImageByGlide(iv, pictureBean, false);
                            pictureBean.setLocalPath(null);
                        } else {
                            ToastUtils.s(mContext, "图片加载失败，请重试");
                        }
                    }
                });
    }

    /**
     * The image is scaled to fit the whiteboard width while keeping its aspect ratio. For example,
     * 2000×1000 with a width of 1000 becomes 1000×500, and narrower images keep their intrinsic
     * size. The drawable is set as the background, not the image content.
     */
    private void showImage(Drawable resource, ImageView imageview) {
        int whiteWidth = ClassingTestTool.getWhiteBoardWidth();
        int outWidth = resource.getIntrinsicWidth();
        int outHeight = resource.getIntrinsicHeight();
        if (outWidth > whiteWidth) {
            outHeight = outHeight * whiteWidth / outWidth;
            outWidth = whiteWidth;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
        params.width = outWidth;
        params.height = outHeight;
        imageview.setLayoutParams(params);
        imageview.setBackground(resource);
    }

    public void setData(ArrayList<PictureBean> pictureBeans, boolean isPost) {
        mPictureBeans = pictureBeans;
        mIsPost = isPost;
        notifyDataSetChanged();
    }

    public void addData(PictureBean imgPath) {
        // This does not check the two-picture limit itself; it relies on the take button being
        // disabled at two pictures.
        mPictureBeans.add(imgPath);
        this.notifyDataSetChanged();
        if (mOnPictureChangeCallBack != null) {
            mOnPictureChangeCallBack.onPictureChange();
        }
    }

    public void showDeleteDialog(int position) {
        if (simpleConfirmDialog == null) {
            simpleConfirmDialog = new SimpleConfirmDialogI(mContext);
        }
        // The callback is replaced on every call, so the reused dialog removes the position from
        // the most recent request.
        simpleConfirmDialog.setCallbackResult(new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onDetermine() {
                // The index is removed when the user confirms, not when the dialog opens. The
                // remaining picture then moves to slot 0.
                mPictureBeans.remove(position);
                notifyDataSetChanged();
                if (mOnPictureChangeCallBack != null) {
                    mOnPictureChangeCallBack.onPictureChange();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        simpleConfirmDialog.setTitle(mContext.getResources().getString(R.string.del_picture_hit));
        simpleConfirmDialog.show();
    }

    public void setOnPictureClickListener(OnPictureClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is closed when the view leaves the window.
        if (simpleConfirmDialog != null) {
            simpleConfirmDialog.dismiss();
        }
    }

    public void setOnPictureChangeCallBack(OnPictureChangeCallBack onPictureChangeCallBack) {
        mOnPictureChangeCallBack = onPictureChangeCallBack;
    }

    /**
     * takePicture passes this view so that the caller can return the captured picture through
     * addData.
     */
    public interface OnPictureClickListener {
        void onPictureClickListener(PictureBean imagePath);
        void takePicture(TakePicture2AnswerNewView view);
    }

}
