/*
 * Wraps the micro-lesson calls made through MicroRetrofit.getDefault() and returns them as
 * reactive streams without subscribing. Threading and final error handling are left to the caller.
 * The list, progress and feedback calls are composed with RxHelper.handSpecialResult(). newCount
 * and hasNewSubject return the service's Flowable unchanged.
 */
package com.pelvalix.micro.ui.model;

import com.pelvalix.folders.base.BaseModel;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.micro.http.MicroRetrofit;
import com.pelvalix.folders.rx.RxHelper;
import com.pelvalix.micro.ui.bean.MicroListBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;

public class MicroModel extends BaseModel {


    public Observable<ArrayList<MicroListBean>> getMicroList(String deviceId, String subjectCode, String stageCode, String gradeCode, String gradeClassCode, int pageIndex) {
        // The page size is fixed at 10 here, so callers choose only the page index.
        return MicroRetrofit.getDefault()
                .getMicroList(deviceId, subjectCode, stageCode, gradeCode, gradeClassCode, pageIndex, 10)
                .compose(RxHelper.handSpecialResult());
    }

    public Observable<Result<Object>> submitMicroStudyProgress(final String micro_id, final String device_id, final int progress, final int duration) {
        return MicroRetrofit.getDefault()
                .submitMicroStudyProgress(micro_id, device_id, progress, duration)
                .compose(RxHelper.handSpecialResult());
    }

    /**
     * The boxed Integer progress and time values go to the service as given.
     */
    public Observable<Result<Object>> submitStudyFeedback(final String deviceId, final String microId, final String content, final Integer progress, final Integer time) {
        return MicroRetrofit.getDefault()
                .submitStudyFeedback(deviceId, microId, content, progress, time)
                .compose(RxHelper.handSpecialResult());
    }

    /**
     * This overload has no progress or time; MicroListPresenter uses it.
     */
    public Observable<Result<Object>> submitStudyFeedback(final String deviceId, final String microId, final String content) {
        return MicroRetrofit.getDefault()
                .submitStudyFeedback(deviceId, microId, content)
                .compose(RxHelper.handSpecialResult());
    }

    public Flowable<Integer> newCount(Integer userId){
        // There is no compose step, so values and errors arrive exactly as the service emits them.
        return MicroRetrofit.getDefault().newCount(userId);
    }

    public Flowable<ArrayList<String>> hasNewSubject(Integer userId){
        return MicroRetrofit.getDefault().hasNewSubject(userId);
    }
}
