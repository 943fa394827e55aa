/*
 * Passes whiteboard events to the fragment's toolbar and answer list. Opening forces draw mode and
 * swaps the post button for the save button; closing refreshes the item's background and swaps
 * them back. It reads the fragment's package-visible fields directly.
 */
package com.pelvalix.classing.ui.fragment;

import android.view.View;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.ui.adapter.EinkWhiteBoardAdapter;
import com.pelvalix.classing.ui.adapter.ScreenshotFreesAdapter;

class ScreenshotFragmentWhiteBoardListener implements EinkWhiteBoardAdapter.WhiteBoardStatusListener {
    final ScreenshotFragment screenshotFragment;

    ScreenshotFragmentWhiteBoardListener(ScreenshotFragment screenshotFragment) {
        this.screenshotFragment = screenshotFragment;
    }

    /**
     * The adapter is cast to ScreenshotFreesAdapter, so this expects the free-response layout. The
     * answer scroll control is then bound to the list again.
     */
    @Override
    public void closeView(int position) {
        ((ScreenshotFreesAdapter) screenshotFragment.answersAdapter).notifyItemBgChanged(position);
        screenshotFragment.answerScrollControl.bindRecycleView(screenshotFragment.answerRcv);
        screenshotFragment.mPostQuestionTv.setVisibility(View.VISIBLE);
        screenshotFragment.mSaveTv.setVisibility(View.GONE);
    }

    @Override
    public void showView(String webUrl, NoteBean noteBean, boolean isKeyBoardShow, int position) {
        // A request is ignored while a whiteboard is already showing, so an open note is not
        // replaced.
        if (screenshotFragment.einkWhiteBoardAdapter.getIsShow()) {
            return;
        }

        screenshotFragment.mPencilRl.setSelected(true);
        screenshotFragment.setNotePadMode("DRAW");
        screenshotFragment.mRubberRl.setSelected(false);
        screenshotFragment.mPostQuestionTv.setVisibility(View.GONE);
        screenshotFragment.mSaveTv.setVisibility(View.VISIBLE);
        screenshotFragment.einkWhiteBoardAdapter.showWhiteBoardView(webUrl, noteBean, isKeyBoardShow, position);
    }

    @Override
    public void showSaveDataLoading(boolean isShow) {
        if (isShow) {
            // Showing the loading indicator also moves the next periodic save to 60 s from now.
            screenshotFragment.resetSaveDataHandle();
            screenshotFragment.showLoading(screenshotFragment.mContext.getResources().getString(R.string.save_dataing), false, false);
        } else {
            screenshotFragment.dismissLoading();
        }
    }
}
