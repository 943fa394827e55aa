/*
 * Header bar above a test question, showing the question's type label, an image zoom button, an
 * answer-and-explanation button and a collect toggle. It holds no question data itself: updateData
 * records the current position, and each click asks the GetItemDataCallBack for that position's
 * image path or explanation, or reports a collect tap. Collect state is pushed back in through
 * updateData or updateCollectStatue. onDestroyView dismisses and drops the cached explanation
 * dialog.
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
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.view.dialog.AnswerAndExplanationsDialog;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.event.EventWatchBigImage;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import org.greenrobot.eventbus.EventBus;

public class ClassingTestTopQuestionTypeView extends LinearLayout {


    private TextView typeTv;
    private TextView zoomOutTv;
    private TextView answerAndExplanationTv;
    private ImageView collectIv;

    private Context mContext;
    /**
     * Index of the question currently shown. It is set by updateData and passed to every callback
     * query.
     */
    private int position;
    private String questionType;
    private GetItemDataCallBack itemDataCallBack;
    private AnswerAndExplanationsDialog explanationsDialog;

    public ClassingTestTopQuestionTypeView(Context context) {
        this(context, null);
    }

    public ClassingTestTopQuestionTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassingTestTopQuestionTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initV();
        initListener();
    }

    private void initV() {
        removeAllViews();
        // Inflating with this view as parent but attachToRoot false keeps the layout's own params,
        // and addView then attaches it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_classing_test_top_question_type, this, false);
        addView(root);
        typeTv = root.findViewById(R.id.tv_question_type);
        zoomOutTv = root.findViewById(R.id.zoom_out);
        answerAndExplanationTv = root.findViewById(R.id.tv_answer_and_explanations);
        collectIv = root.findViewById(R.id.iv_collect);
    }

    private void initListener() {
        zoomOutTv.setOnClickListener(v -> {
            // With no callback the url is null, so the failure toast is shown.
            String url = itemDataCallBack != null ? itemDataCallBack.getImagePath(position) : null;
            if (!StringUtils.isEmpty(url)) {
                EventWatchBigImage eventWatchBigImage = new EventWatchBigImage(url, mContext);
                // The big-image viewer is opened by whatever subscribes to EventWatchBigImage on
                // the default EventBus.
                EventBus.getDefault().post(eventWatchBigImage);
            } else {
                CusToastUtilI.showShortToast("获取图片失败");
            }
        });
        answerAndExplanationTv.setOnClickListener(v -> {
            // With no callback the tap does nothing, unlike the zoom button, which shows a toast.
            if (itemDataCallBack != null) {
                ResourcePoolInfoItem resourcePoolInfoItem = itemDataCallBack.getExplanationsData(position);
                if (resourcePoolInfoItem == null) {
                    CusToastUtilI.showShortToast("获取答案与解析失败");
                    return;
                }
                // The dialog is created once and reused for later questions until onDestroyView
                // clears it.
                if (explanationsDialog == null) {
                    explanationsDialog = new AnswerAndExplanationsDialog(mContext);
                }
                explanationsDialog.showDialog(resourcePoolInfoItem);
            }
        });
        collectIv.setOnClickListener(v -> {
            if (itemDataCallBack != null) {
                itemDataCallBack.onCollectClick(position);
            }
        });
    }

    /**
     * Called when the header is rebound to another question. If showAnswer is false, the
     * explanation button stays hidden until showAnswer() is called.
     */
    public void updateData(String questionType, int position, boolean showAnswer,boolean isCollectedNow) {
        this.questionType = questionType;
        this.position = position;
        answerAndExplanationTv.setVisibility(showAnswer ? VISIBLE : GONE);
        typeTv.setText(this.questionType);
        collectIv.setSelected(isCollectedNow);
    }

    public void showAnswer() {
        answerAndExplanationTv.setVisibility(VISIBLE);
    }

    public void setCollectIvVisibility(int visibility) {
        collectIv.setVisibility(visibility);
    }

    public void setGetItemDataCallBack(GetItemDataCallBack getItemDataCallBack) {
        this.itemDataCallBack = getItemDataCallBack;
    }

    /**
     * Supplied by the host. Every method receives the position last passed to updateData.
     */
    public interface GetItemDataCallBack {
        String getImagePath(int position);

        ResourcePoolInfoItem getExplanationsData(int position);

        void onCollectClick(int position);
    }

    public void onDestroyView() {
        if (explanationsDialog != null) {
            explanationsDialog.dismiss();
            explanationsDialog = null;
        }
    }

    public void updateCollectStatue(int position, boolean isCollected) {
        // Updates for a different position are ignored, so a result for a question no longer shown
        // leaves the icon alone.
        if (this.position == position && collectIv != null) {
            collectIv.setSelected(isCollected);
        }
    }
}
