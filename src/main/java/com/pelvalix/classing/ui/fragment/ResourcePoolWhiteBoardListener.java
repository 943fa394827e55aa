/*
 * Forwards whiteboard events into the fragment's package-visible views and adapters: showing the
 * board swaps the post button for save and resets the pen to drawing, closing it restores them and
 * refreshes the edited item, and save-loading requests reset the local save timer.
 */
package com.pelvalix.classing.ui.fragment;

import android.view.View;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.ui.adapter.EinkWhiteBoardAdapter;

class ResourcePoolWhiteBoardListener implements EinkWhiteBoardAdapter.WhiteBoardStatusListener {
    final ResourcePoolFragment fragment;

    ResourcePoolWhiteBoardListener(ResourcePoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void closeView(int position) {
        // Refreshes the background of the item just edited and rebinds the answer scroll control.
        fragment.answersAdapter.notifyItemBgChanged(position);
        fragment.answerScrollControl.bindRecycleView(fragment.answersRcv);
        fragment.mPostQuestionTv.setVisibility(View.VISIBLE);
        fragment.mSaveTv.setVisibility(View.GONE);
    }

    @Override
    public void showView(String module, NoteBean path, boolean isLandscape, int position) {
        // Ignored while a board is already showing, so a second open cannot replace it.
        if (fragment.einkWhiteBoardAdapter.getIsShow()) { //正在展示白板
            return;
        }
        fragment.mPencilRl.setSelected(true);
        fragment.setNotePadMode("DRAW");
        fragment.mRubberRl.setSelected(false);

        fragment.mPostQuestionTv.setVisibility(View.GONE);
        fragment.mSaveTv.setVisibility(View.VISIBLE);

        fragment.einkWhiteBoardAdapter.showWhiteBoardView(module, path, isLandscape, position);
    }

    @Override
    public void showSaveDataLoading(boolean isShow) {
        if (isShow) {
            // Showing the loading also pushes the next periodic save a full minute out.
            fragment.resetSaveDataHandle();
            fragment.showLoading(fragment.mContext.getResources().getString(R.string.save_dataing), false, false);
        } else {
            fragment.dismissLoading();
        }
    }
}
