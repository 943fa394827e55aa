/*
 * Builds one header row and one drawable question panel inside a vertical LinearLayout for each
 * item of a resource-pool question set. It keeps the panels keyed by question id so that pen and
 * mode settings can be sent to all of them at once. notifyDataSetChanged first asks the current
 * panels to save their notes locally, then drops them, disposes pending image loads, empties the
 * container and recycles pooled views before rebuilding. For each question, the stem images of its
 * sub-questions are loaded through Glide as an RxJava stream and painted one below another onto a
 * single bitmap. That bitmap becomes the panel's background, while the panel's note data lives in
 * the shared paths map.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ResourcePoolImageInfoBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSubImage;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolQuestionAdapter {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private LinearLayout mContentView;
    /**
     * Holds the image-load subscriptions of the current build. Clearing it disposes them, so loads
     * still pending from a previous build stop emitting and do not paint onto panels that have
     * been replaced.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Panels of the latest build, keyed by parent question id. A later item with the same id
     * replaces the earlier entry, so only the last of them receives broadcast settings.
     */
    private HashMap<String, WhiteBoardView> whiteBoardViews = new HashMap<>();
    /**
     * Map owned by the caller. Entries created in addQuestionContentView are written into this
     * same object, so the caller sees them.
     */
    HashMap<String, NoteBean> paths;

    private Context mContext;
    private ResourcePoolQuestionViewProvide viewProvide;

    public ResourcePoolQuestionAdapter(Context context, LinearLayout contentView, HashMap<String, NoteBean> paths) {
        mContext = context;
        mContentView = contentView;
        this.paths = paths;
        viewProvide = new ResourcePoolQuestionViewProvide(context);
    }

    public void notifyDataSetChanged(final ResourcePoolInfoContent resourcePoolInfoContent) {

        // Must run before whiteBoardViews.clear(), otherwise no old panel would be reached to save
        // its notes. Any progress other than START_TEST counts as having progress.
        updateDate2Local(resourcePoolInfoContent.getTestProgress() != TestProgressType.START_TEST);
        whiteBoardViews.clear();

        mCompositeDisposable.clear();
        mContentView.removeAllViews();
        // Runs after removeAllViews so the recycled views no longer have a parent and can be added
        // again. Getters then hand them out in the same order as in the last build.
        viewProvide.resetData();
        List<ResourcePoolInfoItem> resourcePoolInfoItems = resourcePoolInfoContent.getResourcePoolInfoItems();
        for (ResourcePoolInfoItem resourcePoolInfoItem : resourcePoolInfoItems) {
            String questionTypeStr = getQuestionTypeStr(resourcePoolInfoItem.getQuestion_type());
            // Item indexes are zero-based: an item with index 2 of type "JUDGEMENT" shows "3."
            // followed by the judgement string.
            String questionTypeText = getQuestionTypeText(resourcePoolInfoItem.getIndex() + 1, questionTypeStr);

            addQuestionTypeView(questionTypeText);
            addQuestionContentView(resourcePoolInfoItem, resourcePoolInfoContent.getTestProgress() != TestProgressType.START_TEST);
        }
    }

    /**
     * Maps a type code to a localized label. An unrecognized code returns null, which
     * getQuestionTypeText appends as the text "null"; a null code throws NullPointerException from
     * the string switch.
     */
    private String getQuestionTypeStr(String questionType) {
        String questionTypeStr = null;
        switch (questionType) {
            case "SINGLE_CHOICE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.single_choice);
                break;
            case "MULTIPLE_CHOICE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.multiple_choice);
                break;
            case "INDEFINITE_CHOICE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.indefinite_choice);
                break;
            case "JUDGEMENT":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.judgement);
                break;
            case "COMPLETION":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.completion);
                break;
            case "FREE_RESPONSE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.free_response);
                break;
            case "COMPREHENSIVE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.comprehensive);
                break;
        }
        return questionTypeStr;
    }

    //获取题型显示的文字
    private String getQuestionTypeText(int index, String questionTypeStr) {
        StringBuffer sb = new StringBuffer();
        sb.append(index).append(".").append(questionTypeStr);
        return sb.toString();
    }

    /**
     * The pooled header view may carry state from an earlier use, so the answer icon and
     * explanation link are hidden and made non-clickable on every call.
     */
    private void addQuestionTypeView(String questionTypeText) {

        LinearLayout questionTypeView = viewProvide.getQuestionTypeView();
        TextView tvQuestionType = questionTypeView.findViewById(R.id.tv_question_type);
        tvQuestionType.setText(questionTypeText);
        ImageView ivAnswerCorrect = (ImageView) questionTypeView.findViewById(R.id.iv_answer_correct);
        TextView tvAnswerAndExplanations = (TextView) questionTypeView.findViewById(R.id.tv_answer_and_explanations);
        ivAnswerCorrect.setVisibility(View.GONE);
        tvAnswerAndExplanations.setVisibility(View.GONE);
        tvAnswerAndExplanations.setClickable(false);

        mContentView.addView(questionTypeView);
        // Layout params are read only after addView. The view was inflated without a root, so
        // LinearLayout.addView supplies default LinearLayout.LayoutParams, and that is what makes
        // this cast valid.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) questionTypeView.getLayoutParams();
        // Margins here are raw pixels, not dp.
        layoutParams.setMargins(0, 18, 0, 0);
        questionTypeView.setLayoutParams(layoutParams);
    }

    /**
     * Adds the drawable panel for one question. Items without sub-questions get only their header,
     * and no panel is registered for them.
     */
    private void addQuestionContentView(ResourcePoolInfoItem resourcePoolInfoItem, boolean hasProgress) {
        String questionId = resourcePoolInfoItem.getQuestion_id();
        resourcePoolInfoItem.getQuestion_id();

        int questionsImageW = resourcePoolInfoItem.getQuestionsImageW();
        int questionsImageH = resourcePoolInfoItem.getQuestionsImageH();

        List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs = resourcePoolInfoItem.getResourcePoolInfoItemSubs();
        if (resourcePoolInfoItemSubs == null || resourcePoolInfoItemSubs.isEmpty()) {
            return;
        }
        // The note key uses the first sub-question's id, while whiteBoardViews is keyed by the
        // parent id.
        String subQuestionId = resourcePoolInfoItemSubs.get(0).getQuestion_id();
        FrameLayout questionsView = viewProvide.getQuestionsView();
        WhiteBoardView wbivQuestion = questionsView.findViewById(R.id.wbiv_question);
        whiteBoardViews.put(questionId, wbivQuestion);

        mContentView.addView(questionsView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) questionsView.getLayoutParams();
        // Adds 10dp of padding to the image height in pixels. At density 2 with questionsImageH
        // 600, that gives 20 + 600 = 620 px.
        layoutParams.height = MyTools.dp2px(10, CommonApplication.getInstance()) + questionsImageH;
        layoutParams.setMargins(0, 14, 0, 0);
        questionsView.setLayoutParams(layoutParams);

            // Reusing an existing NoteBean keeps the strokes across rebuilds. The input type,
            // color and container size below are overwritten each time, even for a reused note.
            NoteBean noteBean = paths.get(subQuestionId + "question");
            if (noteBean == null) {
                noteBean = new NoteBean();
                paths.put(subQuestionId + "question", noteBean);
            }
            noteBean.setInputType("fountain-pen");
            noteBean.setColor("#000000");
            noteBean.setContainerRect(new NoteContainerRectBean(questionsImageW, questionsImageH));
            // Called only after the note is fully set up, since the panel is initialized from it.
            wbivQuestion.initI(noteBean, hasProgress);

            showImage(resourcePoolInfoItemSubs,questionsImageW, questionsImageH, wbivQuestion, hasProgress);


    }


    /**
     * Composes the stem images of all sub-questions into one bitmap of the container size. Nothing
     * is drawn when either dimension is zero or negative.
     */
    private void showImage(List<ResourcePoolInfoItemSub> resourcePoolInfoItemSub, int containerW, int containerH,
                           WhiteBoardView questionPanel, boolean hasProgress) {
        if (containerW > 0 && containerH > 0) {

            List<ResourcePoolImageInfoBean> resourcePoolImageInfoBeans = new ArrayList<>();
            // Images are stacked at left 0. With shown heights 200 and 150, the tops are 0 and
            // 200, and the next image would start at 350.
            int offsetY = 0;
            for (ResourcePoolInfoItemSub resourcePoolInfoItemSubItem : resourcePoolInfoItemSub) {

                List<ResourcePoolInfoItemSubImage> resourcePoolInfoItemSubImages = resourcePoolInfoItemSubItem.getStem_image();
                // A sub-question without stem images adds nothing and leaves offsetY unchanged.
                if (resourcePoolInfoItemSubImages == null) continue;

                for (ResourcePoolInfoItemSubImage resourcePoolInfoItemSubImage : resourcePoolInfoItemSubImages) {

                    // The full URL is the repository's image base URL joined directly to the
                    // image's relative URL.
                    ResourcePoolImageInfoBean resourcePoolImageInfoBean = new ResourcePoolImageInfoBean(0, offsetY, resourcePoolInfoItemSubImage.getShowW(), resourcePoolInfoItemSubImage.getShowH(), MainRepository.getInstance().getImageBaseUrl() + resourcePoolInfoItemSubImage.getUrl());
                    resourcePoolImageInfoBeans.add(resourcePoolImageInfoBean);
                    offsetY+=resourcePoolInfoItemSubImage.getShowH();
                }

            }
            // One bitmap and canvas are shared by every emission. flatMap may deliver images out
            // of order, but each image is drawn at its own precomputed top, so arrival order does
            // not change the result.
            final Bitmap b = Bitmap.createBitmap(containerW, containerH, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(b);
            Disposable subscribe = Observable.fromIterable(resourcePoolImageInfoBeans)
                    .flatMap(bean -> {
                        return getNewResourcePoolImageInfoBean(bean);
                    }).subscribe(bean -> {
                        Bitmap bitmap = bean.getBitmap();
                        // Clears the bean's reference so the bean no longer holds the loaded
                        // bitmap.
                        bean.setBitmap(null);
                        int oldW = bitmap.getWidth();
                        int oldH = bitmap.getHeight();
                        int newW = bean.getWidth();
                        // Images are only ever scaled down, and the height follows the width ratio
                        // rather than showH. An 800-wide image with target 400 uses scale 0.5;
                        // narrower images are drawn at their natural size.
                        if (oldW > newW) {
                            float scale = newW * 1.0f / oldW;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, true);
                        }

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);


                        canvas.drawBitmap(bitmap, bean.getLeft(), bean.getTop(), paint);
                        // The background is set again after each image arrives, so the panel shows
                        // the partial composite as the loads complete.
                        questionPanel.setBackgroundI(b, hasProgress, mContext);
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
            mCompositeDisposable.add(subscribe);

        }
    }

    /**
     * Wraps a single Glide bitmap load as an Observable that emits the bean with its bitmap
     * attached and then completes. Only onResourceReady is handled, so a failed load emits
     * nothing.
     */
    private Observable<ResourcePoolImageInfoBean> getNewResourcePoolImageInfoBean(final ResourcePoolImageInfoBean resourcePoolImageInfoBean) {
        return Observable.create(e -> {
            SimpleTarget<Bitmap> simpleTarget = Glide.with(mContext)
                    .asBitmap()
                    .load(resourcePoolImageInfoBean.getUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            resourcePoolImageInfoBean.setBitmap(bitmap);
                            e.onNext(resourcePoolImageInfoBean);
                            e.onComplete();
                        }

                    });
        });
    }

    /**
     * This and the following setters apply only to panels registered in the latest build. The
     * values are not stored here, so panels built later do not receive them.
     */
    public void setDrawingEnable(boolean enable) {
        Collection<WhiteBoardView> values = whiteBoardViews.values();
        for (WhiteBoardView value : values) {
            value.setEnabledI(enable);
        }
    }

    public void setNotePadMode(String inputType) {
        Collection<WhiteBoardView> values = whiteBoardViews.values();
        for (WhiteBoardView value : values) {
            value.switchModeI(inputType);
        }
    }

    public void setPenWidth(int penWidth) {
        Collection<WhiteBoardView> values = whiteBoardViews.values();
        for (WhiteBoardView value : values) {
            value.setPenWidthI(penWidth);
        }
    }

    public void setPenColor(String penColor) {
        Collection<WhiteBoardView> values = whiteBoardViews.values();
        for (WhiteBoardView value : values) {
            value.setPenColorI(penColor);
        }
    }

    /**
     * Asks each current panel to save its note data locally, passing whether the test is past its
     * start.
     */
    private void updateDate2Local(boolean hasProgress) {
        Collection<WhiteBoardView> values = whiteBoardViews.values();
        for (WhiteBoardView value : values) {
            value.updateDate2Local(hasProgress);
        }
    }
}
