/*
 * Lets a draft area report its status, request a refresh, fetch the top question-type view's item
 * callback and receive a pen-write callback.
 */
package com.pelvalix.classing.interfaces;

import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.view.ClassingTestTopQuestionTypeView;

public interface DraftUiStatusChangeListener {
    void setDraftStatus(int status);

    void notifyDataSetChangedI();

    ClassingTestTopQuestionTypeView.GetItemDataCallBack getItemDataCallBack();
    void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack onPenWriteCallBack);
}
