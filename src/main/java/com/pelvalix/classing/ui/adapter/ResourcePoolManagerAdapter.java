/*
 * Shows one ResourcePoolInfoContent as a list of pages, one per sub-item that
 * ClassingTestTool.parseData produces, and hands each page to one of three delegate adapters for
 * the question stem, free-response or completion items, and option items. All three delegates are
 * built once in the constructor from the same content and the same sub-item list. The view type
 * picks the delegate that creates a holder, and the holder's class picks the delegate that binds
 * or recycles it. Pen, note pad, drawing, commit, posted, scroll and teardown calls are passed on
 * to each non-null delegate. Each sub-item finds its parent item through getParents_index for the
 * image path, explanation data, collect flag and question type.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.interfaces.DraftUiStatusChangeListener;
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.fragment.TakePictureFragment;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.ui.interfaces.OnPictureChangeCallBack;
import com.pelvalix.classing.view.ClassingTestTopQuestionTypeView;
import com.galrizo.materialspreview.aplay.player.APlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ResourcePoolManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraftUiStatusChangeListener {

    /**
     * The view type constants are also passed through unchanged as the viewType argument of each
     * delegate's onCreateViewHolder.
     */
    private static final int TYPE_STEM = 0;
    private static final int TYPE_FREE = 1;
    private static final int TYPE_OPTIONS = 2;
    private ClassingTestTopQuestionTypeView.GetItemDataCallBack getItemDataCallBack;
    private ResourcePoolInfoContent mInfoContent;
    private ResourcePoolQuestionsNewAdapter questionsNewAdapter;
    private ResourcePoolFreesNewAdapter freesNewAdapter;
    private ResourcePoolOptionsNewAdapter optionsNewAdapter;
    /**
     * Starts hidden and is passed into every bind, so a new value reaches pages already on screen
     * only after notifyDataSetChangedI rebinds them.
     */
    private int mDraftStatus = View.GONE;
    /**
     * 需要进行题目和选项的拆解
     */
    private ArrayList<ResourcePoolInfoItemSub> infoItemSubs;

    /**
     * The same sub-item list reference goes to all three delegates, so unAnswer flags set on its
     * elements here are on the same objects the delegates were given.
     */
    public ResourcePoolManagerAdapter(Context context, ResourcePoolInfoContent infoContent, HashMap<String, NoteBean> notebookActionHashMap, String notePadMode, TakePictureFragment takePictureFragment, boolean drawingEnable, OnPictureChangeCallBack pictureChangeCallBack,OnAdapterViewClickCallBack onAdapterViewClickCallBack) {
        this.mInfoContent = infoContent;
        // The content is parsed only here, so the page count stays fixed even if infoContent
        // changes after construction.
        infoItemSubs = ClassingTestTool.parseData(infoContent);
        questionsNewAdapter = new ResourcePoolQuestionsNewAdapter(context, notebookActionHashMap, notePadMode, drawingEnable, infoContent, infoItemSubs,onAdapterViewClickCallBack);
        freesNewAdapter = new ResourcePoolFreesNewAdapter(context, notebookActionHashMap, notePadMode, takePictureFragment, drawingEnable, infoContent, infoItemSubs, pictureChangeCallBack);
        optionsNewAdapter = new ResourcePoolOptionsNewAdapter(context, drawingEnable, infoContent, infoItemSubs);
        // Each method maps a page index to its parent item: if the sub-item at index 3 has
        // parents_index 1, getImagePath(3) returns item 1's local image path. Unlike isCollect,
        // these lookups have no bounds check.
        getItemDataCallBack = new ClassingTestTopQuestionTypeView.GetItemDataCallBack() {
            @Override
            public String getImagePath(int currentItem) {
                return mInfoContent.getResourcePoolInfoItems().get(infoItemSubs.get(currentItem).getParents_index()).getLocalImgPath();
            }

            @Override
            public ResourcePoolInfoItem getExplanationsData(int currentItem) {
                return mInfoContent.getResourcePoolInfoItems().get(infoItemSubs.get(currentItem).getParents_index());
            }
            @Override
            public void onCollectClick(int currentItem) {
                // Collect clicks go only to the questions delegate; the other two never receive
                // them.
                if(questionsNewAdapter != null) {
                    questionsNewAdapter.onCollectClick(currentItem);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty type gives a stem page, FREE_RESPONSE or COMPLETION in any letter case
        // gives a free page, and any other non-empty type gives an options page.
        String question_type = infoItemSubs.get(position).getQuestion_type();
        if(TextUtils.isEmpty(question_type)) {
            return TYPE_STEM;
        }
        if(question_type.equalsIgnoreCase("FREE_RESPONSE") || question_type.equalsIgnoreCase("COMPLETION")) {
            return TYPE_FREE;
        }
        return TYPE_OPTIONS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType == TYPE_STEM) {
            vh = questionsNewAdapter.onCreateViewHolder(parent, viewType);
        }else if(viewType == TYPE_FREE) {
            vh = freesNewAdapter.onCreateViewHolder(parent, viewType);
        }else {//ANSWERS
            vh = optionsNewAdapter.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by position, so a holder that is none of the three
        // delegate types is left unbound. Only the stem and options delegates receive the test
        // progress.
        if(holder instanceof ResourcePoolQuestionsNewAdapter.ViewHolder) {
            questionsNewAdapter.onBindViewHolder((ResourcePoolQuestionsNewAdapter.ViewHolder)holder, position, mInfoContent.getTestProgress(), mDraftStatus);
        }else if(holder instanceof ResourcePoolFreesNewAdapter.ViewHolder) {
            freesNewAdapter.onBindViewHolder((ResourcePoolFreesNewAdapter.ViewHolder)holder, position, mDraftStatus);
        }else if(holder instanceof ResourcePoolOptionsNewAdapter.ViewHolder) {
            optionsNewAdapter.onBindViewHolder((ResourcePoolOptionsNewAdapter.ViewHolder)holder, position, mInfoContent.getTestProgress(), mDraftStatus);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The else-if chain hands each holder to at most one delegate, after the base class has
        // done its own recycling.
        super.onViewRecycled(holder);
        if(holder instanceof ResourcePoolQuestionsNewAdapter.ViewHolder && questionsNewAdapter != null) {
            questionsNewAdapter.onViewRecycled((ResourcePoolQuestionsNewAdapter.ViewHolder)holder);
        }else if(holder instanceof ResourcePoolOptionsNewAdapter.ViewHolder && optionsNewAdapter != null) {
            optionsNewAdapter.onViewRecycled((ResourcePoolOptionsNewAdapter.ViewHolder)holder);
        }else if(holder instanceof ResourcePoolFreesNewAdapter.ViewHolder && freesNewAdapter != null) {
            freesNewAdapter.onViewRecycled((ResourcePoolFreesNewAdapter.ViewHolder)holder);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of parsed sub-items, not the number of parent items in the
        // content.
        return infoItemSubs.size();
    }

    /**
     * Meant to run before a scroll, with afterScroll after it. Both use the same delegate order:
     * questions, options, then frees.
     */
    public void beforeScroll() {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.beforeScroll();
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.beforeScroll();
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.beforeScroll();
        }
    }

    /**
     * The visible range first..last is passed unchanged to every delegate.
     */
    public void afterScroll(int first, int last) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.afterScroll(first, last);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.afterScroll(first, last);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.afterScroll(first, last);
        }
    }

    public void setDrawingEnable(boolean drawingEnable) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setDrawingEnable(drawingEnable);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setDrawingEnable(drawingEnable);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setDrawingEnable(drawingEnable);
        }
    }

    public void setNotePadMode(String notePadMode) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setNotePadMode(notePadMode);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setNotePadMode(notePadMode);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setNotePadMode(notePadMode);
        }
    }

    public void setPenWidth(int penWidth) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setPenWidth(penWidth);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setPenWidth(penWidth);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setPenWidth(penWidth);
        }
    }

    public void setPenColor(String penColor) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setPenColor(penColor);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setPenColor(penColor);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setPenColor(penColor);
        }
    }

    /**
     * Commit is only passed on; each delegate decides what committing means for its pages.
     */
    public void setCommit() {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setCommit();
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setCommit();
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setCommit();
        }
    }

    public void setIsPosted(boolean isPosted) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setIsPosted(isPosted);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setIsPosted(isPosted);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setIsPosted(isPosted);
        }
    }

    public void setAudioStop() {
        // Stops the shared APlayer singleton directly. No delegate is involved, so the player's
        // state outside this adapter is affected too.
        APlayer.Companion.getInstance().stopPlay();
    }

    /**
     * Delegates are torn down first, then the singleton player is stopped and released. Calling
     * this means later audio needs whatever setup APlayer requires after release.
     */
    public void onDestroyView() {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.onDestroyView();
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.onDestroyView();
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.onDestroyView();
        }
        APlayer.Companion.getInstance().stopPlay();
        APlayer.Companion.getInstance().release();
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack callBack) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setNeedRefreshEinkWhiteBoardCallBack(callBack);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setNeedRefreshEinkWhiteBoardCallBack(callBack);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setNeedRefreshEinkWhiteBoardCallBack(callBack);
        }
    }

    /**
     * Returns null when the index is past the end: with 5 sub-items, index 5 fails 5 < 6 and gives
     * null, while index 4 returns the last one. A negative index is not guarded and makes get
     * throw.
     */
    public ResourcePoolInfoItemSub getItemBean(int lastHasBefores) {
        if(infoItemSubs == null || infoItemSubs.size() < lastHasBefores + 1) {
            return null;
        }
        return infoItemSubs.get(lastHasBefores);
    }

    @Override
    public void setDraftStatus(int mDraftStatus) {
        this.mDraftStatus = mDraftStatus;
    }

    @Override
    public void notifyDataSetChangedI() {
        notifyDataSetChanged();
    }

    @Override
    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack penWriteCallBack) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.setOnPenWriteCallback(penWriteCallBack);
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.setOnPenWriteCallback(penWriteCallBack);
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.setOnPenWriteCallback(penWriteCallBack);
        }
    }
    public void updateCollectStatue(int currentItem, boolean isCollected) {
        if(questionsNewAdapter != null) {
            questionsNewAdapter.updateCollectStatue(currentItem, isCollected);
        }
    }
    @Override
    public ClassingTestTopQuestionTypeView.GetItemDataCallBack getItemDataCallBack() {
        return getItemDataCallBack;
    }
    /**
     * Builds a label like "1.<type text>" from questionTypeIndex 0, using the parent item's
     * question type. It returns null if pageItem is out of range.
     */
    public String getItemQuestionType(int pageItem, int questionTypeIndex) {
        if(infoItemSubs == null || infoItemSubs.size() <= pageItem) return null;
        return getQuestionTypeText(questionTypeIndex + 1, ClassingTestTool.getQuestionTypeStr(mInfoContent.getResourcePoolInfoItems().get(infoItemSubs.get(pageItem).getParents_index()).getQuestion_type()));
    }
    private String getQuestionTypeText(int index, String questionTypeStr) {
        // The number comes first, then a dot, then the type string, with no space.
        return new StringBuffer().append(index).append(".").append(questionTypeStr).toString();
    }
    public boolean isCollect(int currentItem) {
        // Out-of-range pages count as not collected instead of throwing.
        if(infoItemSubs == null || infoItemSubs.size() <= currentItem) return false;
        return mInfoContent.getResourcePoolInfoItems().get(infoItemSubs.get(currentItem).getParents_index()).isCollect();
    }

    /**
     * All flags are cleared first, so only the indices in this call stay marked. An index equal to
     * or above the size is skipped, but a negative one is not and makes get throw.
     */
    public void updateUnAnswerUI(HashSet<Integer> unAnswerIndexed) {
        clearUnAnswerStatue();
        int size = infoItemSubs.size();
        for(Integer integer : unAnswerIndexed) {
            if(size <= integer) continue;
            infoItemSubs.get(integer).setUnAnswer(true);
        }
        // Each delegate refreshes its unanswered marks after the flags are set on the shared
        // sub-items.
        if(questionsNewAdapter != null) {
            questionsNewAdapter.updateUnAnswerUI();
        }
        if(optionsNewAdapter != null) {
            optionsNewAdapter.updateUnAnswerUI();
        }
        if(freesNewAdapter != null) {
            freesNewAdapter.updateUnAnswerUI();
        }
    }
    private void clearUnAnswerStatue() {
        // A null list means nothing to clear. updateUnAnswerUI itself still reads the size without
        // this check.
        if(infoItemSubs == null) {
            return;
        }
        for(ResourcePoolInfoItemSub sub : infoItemSubs) {
            sub.setUnAnswer(false);
        }
    }
}
