/*
 * Sends playback progress and study feedback for a micro-lesson and reports back to
 * MicroVideoView. Each call subscribes to a MicroModel stream and hands the disposable to
 * mRxManager. Unlike the list presenter, a response with the server-exception code still goes to
 * the success callback. It carries the server message instead of an empty string, so the view must
 * tell the two cases apart by that message. Only thrown errors reach the fail callbacks.
 */
package com.pelvalix.micro.ui.presenter;

import com.pelvalix.lib_common.http.ErrorCode;
import com.pelvalix.folders.base.BasePresenter;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.micro.rx.RxServerError;
import com.pelvalix.micro.ui.model.MicroModel;
import com.pelvalix.micro.ui.view.MicroVideoView;

import io.reactivex.functions.Consumer;

public class MicroVideoPresenter extends BasePresenter<MicroVideoView, MicroModel> {

    public void submitMicroStudyProgress(final String micro_id, final String device_id, final int progress, final int duration) {
        mRxManager.add(mModel
                .submitMicroStudyProgress(micro_id, device_id, progress, duration)
                .subscribe(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        if (result.getCode() == ErrorCode.ServerException.getCode()) {
                            mView.submitMicroStudyProgressSuccess(result, result.getMessage());
                        } else {
                            mView.submitMicroStudyProgressSuccess(result, "");
                        }
                    }
                }, new RxServerError() {
                    @Override
                    public void onError(Throwable e) {
                        // Only stream errors arrive here, and the message may be null.
                        mView.submitMicroStudyProgressFail(e.getMessage());
                    }
                }));
    }

    public void submitStudyFeedback(final String deviceId, final String microId, final String problemDescribe, final int isStudy, final int isUnderstand) {
        mRxManager.add(mModel
                .submitStudyFeedback(deviceId, microId, problemDescribe, isStudy, isUnderstand)
                .subscribe(result -> {
                    if (result.getCode() == ErrorCode.ServerException.getCode()) {
                        // problemDescribe is handed back so the view has the text that was sent.
                        mView.submitStudyFeedbackSuccess(result, result.getMessage(), problemDescribe);
                    } else {
                        mView.submitStudyFeedbackSuccess(result, "", problemDescribe);
                    }
                }, new RxServerError() {
                    @Override
                    public void onError(Throwable e) {
                        mView.submitStudyFeedbackFail(e.getMessage());
                    }
                }));
    }

}
