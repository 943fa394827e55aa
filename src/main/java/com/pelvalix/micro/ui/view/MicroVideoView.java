/*
 * Callbacks that report to the video screen whether a study feedback submission or a study
 * progress submission succeeded. Success passes the parsed result with the raw response.
 */
package com.pelvalix.micro.ui.view;

import com.pelvalix.folders.base.BaseView;
import com.pelvalix.folders.bean.Result;

public interface MicroVideoView extends BaseView {

    /**
     * selectContent returns the feedback content that was submitted, so the screen can act on the
     * choice.
     */
    void submitStudyFeedbackSuccess(Result<Object> result, String responseString, String selectContent);

    void submitStudyFeedbackFail(String message);

    void submitMicroStudyProgressSuccess(Result<Object> result, String responseString);

    void submitMicroStudyProgressFail(String message);

}
