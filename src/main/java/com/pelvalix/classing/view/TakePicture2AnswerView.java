/*
 * Shows a picture answer with at most two pictures, each as a name row with a delete icon, plus a
 * take-picture button. The host fills the list through setData or addData and gets taps through
 * OnPictureClickListener. Every change to the list or to the posted flag goes through
 * notifyDataSetChanged, which sets the button state and which rows are shown. Once posted, the
 * view is read-only: delete taps are ignored, the button is disabled, delete icons are hidden and
 * any open confirm dialog is dismissed. A delete tap opens a confirm dialog, and the entry is
 * removed only when the user confirms.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.view.dialog.SimpleConfirmDialogI;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;

import java.util.ArrayList;

public class TakePicture2AnswerView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Only entries 0 and 1 are ever displayed. After setData this is the caller's own list, so
     * addData and confirmed deletes change that list too.
     */
    private ArrayList<PictureBean> mPictureBeans = new ArrayList<>();
    /**
     * When true, the answer counts as posted. Deletion is blocked and the take-picture button is
     * disabled.
     */
    private boolean mIsPost;
    private TextView takePictureBtn;
    private TextView oneTv;
    private ImageView oneDelIv;
    private TextView twoTv;
    private ImageView twoDelIv;
    /**
     * Created on the first delete request and reused after that. Only the callback is replaced
     * each time.
     */
    private SimpleConfirmDialogI simpleConfirmDialog;
    private OnPictureClickListener mOnChildClickListener;

    public TakePicture2AnswerView(Context context) {
        this(context, null);
    }

    public TakePicture2AnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePicture2AnswerView(Context context,
                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initListener();
        // Runs with the empty initial list, so both rows start hidden and the button starts
        // enabled.
        notifyDataSetChanged();
    }

    public TakePicture2AnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
        initListener();
        notifyDataSetChanged();
    }

    private void initView() {
        removeAllViews();
        // With a null parent the layout root gets no parent layout params, so addView gives it
        // this LinearLayout's default ones.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_take_picture_2_answer, null);
        addView(view);
        takePictureBtn=view.findViewById(R.id.btn_take_picture);
        oneTv = view.findViewById(R.id.tv_picture_one);
        oneDelIv = view.findViewById(R.id.iv_picture_one_del);
        twoTv = view.findViewById(R.id.tv_picture_two);
        twoDelIv = view.findViewById(R.id.iv_picture_two_del);
    }

    private void initListener() {
        takePictureBtn.setOnClickListener(this);
        oneTv.setOnClickListener(this);
        oneDelIv.setOnClickListener(this);
        twoTv.setOnClickListener(this);
        twoDelIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped whenever AntiShakeUtil.isPass rejects it.
        if (!AntiShakeUtil.isPass(v)) {
            return;
        }
        if (v.getId() == R.id.btn_take_picture) {
            if (mOnChildClickListener != null) {
                mOnChildClickListener.takePicture(this);
            }
        } else if (v.getId() == R.id.tv_picture_one) {
            // The size check stops an IndexOutOfBoundsException if the row is tapped while the
            // list is shorter.
            if (mOnChildClickListener != null && mPictureBeans.size() > 0) {
                mOnChildClickListener.onPictureClickListener(mPictureBeans.get(0));
            }
        } else if (v.getId() == R.id.iv_picture_one_del) {
            // Deleting is only offered while the answer is not posted.
            if (!mIsPost) {
                showDeleteDialog(0);
            }
        } else if (v.getId() == R.id.tv_picture_two) {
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
            // A confirm still open at posting time is closed, so it cannot remove an entry
            // afterwards.
            if (simpleConfirmDialog != null && simpleConfirmDialog.isShowing()) {
                simpleConfirmDialog.dismiss();
            }
        }
        // The button is enabled only when not posted and fewer than two pictures exist. For
        // example, 1 picture and not posted gives true; 2 pictures, or posted, gives false. The
        // selected state copies this value.
        boolean enable = mIsPost || mPictureBeans.size() >= 2 ? false : true;
        takePictureBtn.setEnabled(enable);
        takePictureBtn.setSelected(enable);

        // Lists longer than two show only their first two names.
        if (mPictureBeans.size() >= 2) {
            oneTv.setVisibility(View.VISIBLE);
            oneDelIv.setVisibility(View.VISIBLE);
            twoTv.setVisibility(View.VISIBLE);
            twoDelIv.setVisibility(View.VISIBLE);
            oneTv.setText(mPictureBeans.get(0).getName());
            twoTv.setText(mPictureBeans.get(1).getName());
        } else {
            if (mPictureBeans.size() == 1) {
                oneTv.setVisibility(View.VISIBLE);
                oneDelIv.setVisibility(View.VISIBLE);
                twoTv.setVisibility(View.GONE);
                twoDelIv.setVisibility(View.GONE);
                oneTv.setText(mPictureBeans.get(0).getName());
            } else {
                oneTv.setVisibility(View.GONE);
                oneDelIv.setVisibility(View.GONE);
                twoTv.setVisibility(View.GONE);
                twoDelIv.setVisibility(View.GONE);
            }
        }
        // Applied after the visibility branches so that, once posted, the delete icons stay hidden
        // for any list size.
        if (mIsPost) {
            oneDelIv.setVisibility(View.GONE);
            twoDelIv.setVisibility(View.GONE);
        }
    }

    /**
     * beans must be non-null, because notifyDataSetChanged calls size() on it straight away.
     */
    public void setData(ArrayList<PictureBean> beans, boolean isPost) {
        mPictureBeans = beans;
        mIsPost = isPost;
        notifyDataSetChanged();
    }

    public void addData(PictureBean bean) {
        // There is no size cap here. A third entry keeps the button disabled but is never shown.
        mPictureBeans.add(bean);
        notifyDataSetChanged();
    }

    /**
     * position is 0 or 1. Because the callback is replaced on every call, confirming removes the
     * most recently requested slot. Removing slot 0 shifts the second picture into slot 0.
     */
    public void showDeleteDialog(int position) {
        if (simpleConfirmDialog == null) {
            simpleConfirmDialog = new SimpleConfirmDialogI(mContext);
        }
        simpleConfirmDialog.setCallbackResult(new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onDetermine() {
                mPictureBeans.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
        simpleConfirmDialog.setTitle(mContext.getResources().getString(R.string.del_picture_hit));
        simpleConfirmDialog.show();
    }


    public void setOnPictureClickListener(OnPictureClickListener onItemClickListener) {
        mOnChildClickListener = onItemClickListener;
    }

    public interface OnPictureClickListener {
        /**
         * Called with this view so the host knows which instance asked. The host may later call
         * addData with the result.
         */
        void takePicture(TakePicture2AnswerView view);

        void onPictureClickListener(PictureBean bean);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the dialog so it does not outlive the window this view was attached to.
        if (simpleConfirmDialog != null) {
            simpleConfirmDialog.dismiss();
        }
    }
}
