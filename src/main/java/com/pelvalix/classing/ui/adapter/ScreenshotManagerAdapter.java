/*
 * Combines three child adapters into one list. Row 0 is the question stem, handled by the stem
 * adapter. Every later row is one answer item, handled by the free-response adapter or the options
 * adapter depending on question_type. The constructor creates only one of those two answer
 * adapters. Bind and recycle calls are routed by holder class, and list positions after the stem
 * are shifted down by one so the answer adapters index infoItems from zero. Pen, drawing, scroll
 * and lifecycle settings are fanned out to whichever child adapters exist, and the draft status
 * stored here is passed into every bind.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.interfaces.DraftUiStatusChangeListener;
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.interfaces.ScreenshotCallback;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.fragment.TakePictureFragment;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.ui.interfaces.OnPictureChangeCallBack;
import com.pelvalix.classing.view.ClassingTestTopQuestionTypeView;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;

import java.util.HashMap;
import java.util.List;

public class ScreenshotManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OptionsAnswerCallback,DraftUiStatusChangeListener {
    /**
     * View types 1 and 2 are chosen from question_type for every answer row, not from the
     * individual item, so all answer rows of one instance share a single type.
     */
    private static final int TYPE_STEM = 0;//题干
    private static final int TYPE_FREE = 1;//自由题
    private static final int TYPE_OPTIONS = 2;//选择题

    /**
     * Built once in the constructor and returned by getItemDataCallBack(). Image path and collect
     * clicks go to the stem adapter, getImagePath ignores its position, and explanations are
     * always null.
     */
    private ClassingTestTopQuestionTypeView.GetItemDataCallBack getItemDataCallBack;

    private ScreenshotInfoContent mInfoContent;
    private List<ScreenshotInfoItem> infoItems;
    /**
     * Compared case-insensitively with "FREE_RESPONSE" both in the constructor and in
     * getItemViewType, so it must not be null.
     */
    private String question_type;

    private ScreenshotQuestionsNewAdapter questionsNewAdapter;//题干
    private ScreenshotOptionsNewAdapter optionsNewAdapter;//选择题
    private ScreenshotFreesNewAdapter freesNewAdapter;//自由题
    /**
     * 草稿呈现的状态,8为默认状态
     */
    private int mDraftStatus = View.GONE;

    public ScreenshotManagerAdapter(Context context, String uuid, String uuid_free, TakePictureFragment takePictureFragment
      , Bitmap bg, ScreenshotInfoContent infoContent, HashMap<String, NoteBean> noteBeanMap, String question_type, OnPictureChangeCallBack onPictureChangeCallBack
      , OnAdapterViewClickCallBack onAdapterViewClickCallBack) {
        this.mInfoContent = infoContent;
        // The unanswered flags set in updateUnAnswerUI are written onto the items in this list,
        // and the answer adapters receive the same list.
        this.infoItems = mInfoContent.getScreenshotInfoItems();
        this.question_type = question_type;

        // Answers count as posted in every progress state except START_TEST. Later changes to this
        // flag reach the child adapters only through setIsPosted.
        boolean mIsPosted = mInfoContent.getTestProgress() != TestProgressType.START_TEST;

        // infoItems.get(0) requires at least one item, otherwise construction throws
        // IndexOutOfBoundsException.
        questionsNewAdapter = new ScreenshotQuestionsNewAdapter(context, uuid, bg, noteBeanMap, mIsPosted, this.question_type, infoItems.get(0), onAdapterViewClickCallBack);
        // This is the same test getItemViewType uses, so the view type for answer rows always
        // matches the answer adapter that exists. Any other type string falls to the options
        // adapter.
        if (question_type.equalsIgnoreCase("FREE_RESPONSE")) {
            freesNewAdapter = new ScreenshotFreesNewAdapter(context, infoItems, noteBeanMap, uuid_free, takePictureFragment, mIsPosted, onPictureChangeCallBack,onAdapterViewClickCallBack);
        } else {
            optionsNewAdapter = new ScreenshotOptionsNewAdapter(context, infoItems, mIsPosted,onAdapterViewClickCallBack);
        }

        getItemDataCallBack = new ClassingTestTopQuestionTypeView.GetItemDataCallBack() {
            @Override
            public String getImagePath(int position) {
                return questionsNewAdapter.getImagePath();
            }

            @Override
            public void onCollectClick(int position) {
                questionsNewAdapter.onCollectClick(position);
            }

            @Override
            public ResourcePoolInfoItem getExplanationsData(int position) {
                return null;
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 items: getItemCount is 4, position 0 is the stem, and positions 1 to 3
        // all get type 1 or all get type 2.
        if (position == 0) return TYPE_STEM;
        else if (question_type.equalsIgnoreCase("FREE_RESPONSE")) return TYPE_FREE;
        else return TYPE_OPTIONS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is passed through unchanged, and each child adapter inflates its own
        // holder class, which onBindViewHolder later checks.
        if (viewType == TYPE_STEM) return questionsNewAdapter.onCreateViewHolder(parent, viewType);
        else if (viewType == TYPE_FREE)
            return freesNewAdapter.onCreateViewHolder(parent, viewType);
        else return optionsNewAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Routing is by holder class rather than position. For answer holders, position - 1 turns
        // the list position into an infoItems index, so position 1 binds item 0. Only the options
        // adapter also receives the test progress.
        if (holder instanceof ScreenshotQuestionsNewAdapter.ViewHolder) {
            questionsNewAdapter.onBindViewHolder((ScreenshotQuestionsNewAdapter.ViewHolder) holder, position, mDraftStatus);
        } else if (holder instanceof ScreenshotFreesNewAdapter.ViewHolder) {
            freesNewAdapter.onBindViewHolder((ScreenshotFreesNewAdapter.ViewHolder) holder, position - 1, mDraftStatus);
        } else if (holder instanceof ScreenshotOptionsNewAdapter.ViewHolder) {
            optionsNewAdapter.onBindViewHolder((ScreenshotOptionsNewAdapter.ViewHolder) holder, position - 1, mInfoContent.getTestProgress(), mDraftStatus);
        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Each branch checks its adapter for null, because only one of the free and options
        // adapters is ever created.
        if (holder instanceof ScreenshotQuestionsNewAdapter.ViewHolder && questionsNewAdapter != null) {
            questionsNewAdapter.onViewRecycled((ScreenshotQuestionsNewAdapter.ViewHolder) holder);
        } else if (holder instanceof ScreenshotOptionsNewAdapter.ViewHolder && optionsNewAdapter != null) {
            optionsNewAdapter.onViewRecycled((ScreenshotOptionsNewAdapter.ViewHolder) holder);
        } else if (holder instanceof ScreenshotFreesNewAdapter.ViewHolder && freesNewAdapter != null) {
            freesNewAdapter.onViewRecycled((ScreenshotFreesNewAdapter.ViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the stem, so 0 items would still give 1 row, but the constructor
        // already needs at least one item.
        return infoItems.size() + 1;//1为题干
    }


    public void beforeScroll() {
        if (questionsNewAdapter != null) questionsNewAdapter.beforeScroll();
        if (optionsNewAdapter != null) optionsNewAdapter.beforeScroll();
        if (freesNewAdapter != null) freesNewAdapter.beforeScroll();
    }

    /**
     * The stem adapter gets the raw list range, while the answer adapters get it shifted by one
     * into item indices. For example, a visible range 0..2 becomes -1..1 for them.
     */
    public void afterScroll(int startIndex, int endIndex) {
        if (questionsNewAdapter != null) questionsNewAdapter.afterScroll(startIndex, endIndex);
        if (optionsNewAdapter != null) optionsNewAdapter.afterScroll(startIndex - 1, endIndex - 1);
        if (freesNewAdapter != null) freesNewAdapter.afterScroll(startIndex - 1, endIndex - 1);
    }

    public void setDrawingEnable(boolean pDrawingEnabled) {
        if (questionsNewAdapter != null)
            questionsNewAdapter.setDrawingEnable(pDrawingEnabled);
        if (optionsNewAdapter != null)
            optionsNewAdapter.setDrawingEnable(pDrawingEnabled);
        if (freesNewAdapter != null)
            freesNewAdapter.setDrawingEnable(pDrawingEnabled);
    }

    public void setNotePadMode(String mode) {
        if (questionsNewAdapter != null) questionsNewAdapter.setNotePadMode(mode);
        if (optionsNewAdapter != null) optionsNewAdapter.setNotePadMode(mode);
        if (freesNewAdapter != null) freesNewAdapter.setNotePadMode(mode);
    }

    public void setPenWidth(int width) {
        if (questionsNewAdapter != null) questionsNewAdapter.setPenWidth(width);
        if (optionsNewAdapter != null) optionsNewAdapter.setPenWidth(width);
        if (freesNewAdapter != null) freesNewAdapter.setPenWidth(width);
    }

    public void setPenColor(String color) {
        if (questionsNewAdapter != null) questionsNewAdapter.setPenColor(color);
        if (optionsNewAdapter != null) optionsNewAdapter.setPenColor(color);
        if (freesNewAdapter != null) freesNewAdapter.setPenColor(color);
    }

    /**
     * Fanned out like the pen settings. Whatever each child does on commit happens in the order
     * stem, options, free.
     */
    public void setCommit() {
        if (questionsNewAdapter != null) questionsNewAdapter.setCommit();
        if (optionsNewAdapter != null) optionsNewAdapter.setCommit();
        if (freesNewAdapter != null) freesNewAdapter.setCommit();
    }

    /**
     * The answer comes from the single answer adapter that exists; the stem row contributes
     * nothing to it.
     */
    @Override
    public AnswersBean getAnswer(UserSubjectClassInfoBean userSubjectClassInfoBean, String uuid
      , HashMap<String, NoteBean> noteBeanMap) {
        if (optionsNewAdapter != null)
            return optionsNewAdapter.getAnswer(userSubjectClassInfoBean, uuid, noteBeanMap);
        else if (freesNewAdapter != null)
            return freesNewAdapter.getAnswer(userSubjectClassInfoBean, uuid, noteBeanMap);
        else return null;
    }

    /**
     * The stem adapter gets no screenshot callback; only the answer adapters are given one.
     */
    @Override
    public void setScreenshotCallback(ScreenshotCallback callback) {
        if (optionsNewAdapter != null) optionsNewAdapter.setScreenshotCallback(callback);
        if (freesNewAdapter != null) freesNewAdapter.setScreenshotCallback(callback);
    }

    @Override
    public void setIsPosted(boolean mIsPosted) {
        if (questionsNewAdapter != null) questionsNewAdapter.setIsPosted(mIsPosted);
        if (optionsNewAdapter != null) optionsNewAdapter.setIsPosted(mIsPosted);
        if (freesNewAdapter != null) freesNewAdapter.setIsPosted(mIsPosted);
    }

    public void onDestroyView() {
        if (questionsNewAdapter != null) questionsNewAdapter.onDestroyView();
        if (optionsNewAdapter != null) optionsNewAdapter.onDestroyView();
        if (freesNewAdapter != null) freesNewAdapter.onDestroyView();
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack needRefreshEinkWhiteBoardCallBack) {
        if (questionsNewAdapter != null)
            questionsNewAdapter.setNeedRefreshEinkWhiteBoardCallBack(needRefreshEinkWhiteBoardCallBack);
        if (optionsNewAdapter != null)
            optionsNewAdapter.setNeedRefreshEinkWhiteBoardCallBack(needRefreshEinkWhiteBoardCallBack);
        if (freesNewAdapter != null)
            freesNewAdapter.setNeedRefreshEinkWhiteBoardCallBack(needRefreshEinkWhiteBoardCallBack);
    }


    /**
     * This only stores the value, with no notify call, so the caller must trigger a rebind for it
     * to reach the rows.
     */
    @Override
    public void setDraftStatus(int pd_status) {
        this.mDraftStatus = pd_status;
    }

    @Override
    public void notifyDataSetChangedI() {
        notifyDataSetChanged();
    }

    @Override
    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack onPenWriteCallback) {
        if (questionsNewAdapter != null)
            questionsNewAdapter.setOnPenWriteCallback(onPenWriteCallback);
        if (optionsNewAdapter != null)
            optionsNewAdapter.setOnPenWriteCallback(onPenWriteCallback);
        if (freesNewAdapter != null)
            freesNewAdapter.setOnPenWriteCallback(onPenWriteCallback);
    }

    @Override
    public ClassingTestTopQuestionTypeView.GetItemDataCallBack getItemDataCallBack() {
        return getItemDataCallBack;
    }

    /**
     * Only the stem adapter shows the question image, so the answer adapters are not told about
     * it.
     */
    public void setQuestionBitmapPath(String questionBitmapPath) {
        if (questionsNewAdapter != null) questionsNewAdapter.setQuestionBitmapPath(questionBitmapPath);

    }

    /**
     * The stem adapter refreshes without position or flag; the answer adapter receives both.
     */
    public void updateCollectStatue(int position,boolean isCollect) {
        if (questionsNewAdapter != null) questionsNewAdapter.updateCollectStatue();
        if (optionsNewAdapter != null) optionsNewAdapter.updateCollectStatue(position,isCollect);
        if (freesNewAdapter != null) freesNewAdapter.updateCollectStatue(position,isCollect);
    }

    /**
     * position is treated as an infoItems index, not a list position. It returns false when the
     * list is null or the index is past its end.
     */
    public boolean isCollect(int position) {
        if(infoItems != null && infoItems.size() > position ){
            return infoItems.get(position).isCollect();
        }
        return false;
    }

    /**
     * 更新未作答状态样式
     */
    public void updateUnAnswerUI(List<Integer> unAnswers) {

        // unAnswers holds 1-based question numbers, as produced by the options adapter's getAnswer
        // (i + 1). All flags are cleared first, so questions answered since the last call lose
        // their mark.
        if(infoItems == null) return;
        clearUnAnswer();
        int pInfoItemsSize = infoItems.size();
        for (Integer position : unAnswers) {
            // Numbers beyond the item count are skipped. Example: with 3 items, [1, 3, 5] marks
            // items 0 and 2 and ignores 5.
            if (position - 1 < pInfoItemsSize) {
                infoItems.get(position - 1).setUnAnswer(true);
            }
        }
        // The flags are set before the children refresh, so their redraw reads the new state.
        if (optionsNewAdapter != null) optionsNewAdapter.updateUnAnswerUI();
        if (freesNewAdapter != null) freesNewAdapter.updateUnAnswerUI();
    }

    private void clearUnAnswer() {
        for (ScreenshotInfoItem infoItem : infoItems) {
            infoItem.setUnAnswer(false);
        }
    }
}
