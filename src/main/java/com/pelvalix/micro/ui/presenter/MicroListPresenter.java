/*
 * Loads subject tabs and a paged micro-lesson list, submits feedback, and reports results to
 * MicroListView. Each request builds a stream from MicroModel, subscribes, and hands the returned
 * disposable to mRxManager. Subject loading merges the server's list of subject names with new
 * content into the locally stored teaching subjects. The list and feedback calls send server
 * failure codes and thrown errors to separate view callbacks.
 */
package com.pelvalix.micro.ui.presenter;

import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.http.ErrorCode;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.micro.R;
import com.pelvalix.folders.base.BasePresenter;
import com.pelvalix.micro.rx.RxServerError;
import com.pelvalix.micro.ui.bean.MicroListBean;
import com.pelvalix.micro.ui.bean.MicroSubjectBean;
import com.pelvalix.micro.ui.model.MicroModel;
import com.pelvalix.micro.ui.view.MicroListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MicroListPresenter extends BasePresenter<MicroListView, MicroModel> {

    public void getSubjects() {
        // Fetches the subject names flagged as new for the current user, then builds the tab list
        // in map from the stored teachings.
        mRxManager.add(mModel.hasNewSubject(MainRepository.getInstance().getUserId()).map(strings -> {
                    List<UserSubjectClassInfoBean> list = MainRepository.getInstance().findAllTeachings();
                    ArrayList<MicroSubjectBean> subjects = new ArrayList<>();
                    // The first entry is a fixed "ALL" item, created with true, while each real
                    // subject is created with false.
                    subjects.add(new MicroSubjectBean("ALL", "ALL", true));
                    boolean hasNew = false;
                    for (int i = 0; i < list.size(); i ++) {
                        MicroSubjectBean subject = new MicroSubjectBean(list.get(i).getSubjectName(), list.get(i).getSubjectCode(), false);
                        // Matching uses exact, case-sensitive subject names, and the inner loop
                        // stops at the first hit. For example, teachings Math and English with
                        // strings ["English"] give ALL, Math, English, with English and ALL marked
                        // as having new content.
                        for (String string : strings) {
                            if (string.equals(subject.getSubjectName())) {
                                subject.setHasNew(true);
                                hasNew = true;
                                break;
                            }
                        }
                        subjects.add(subject);
                    }
                    // ALL is marked when at least one subject matched, so it shows new content
                    // whenever any tab does.
                    if (hasNew) {
                        subjects.get(0).setHasNew(true);
                    }
                    return subjects;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(microSubjectBeans -> {
                            // observeOn delivers the list on the Android main thread, while
                            // subscribeOn moves the subscription to the io scheduler.
                            mView.getSubjectSuc(microSubjectBeans);
                        }, throwable -> {
                            // Any error, including one thrown inside the mapping, shows only a
                            // toast; the view gets no failure call.
                            CusToastUtilI.showToast(mContext, mContext.getString(R.string.get_micro_failed));
                        }));
    }

    public void getMicroList(String deviceId, String subjectCode, String stageCode, String gradeCode, String gradeClassCode, int pageIndex) {
        // No scheduler operators are applied here, so threading is whatever the model's stream
        // provides.
        mRxManager.add(mModel
                .getMicroList(deviceId, subjectCode, stageCode, gradeCode, gradeClassCode, pageIndex)
                .subscribe(new Consumer<ArrayList<MicroListBean>>() {
                    @Override
                    public void accept(ArrayList<MicroListBean> result) throws Exception {
                        mView.getMicroListSuccess(result);
                    }
                }, new RxServerError() {
                    @Override
                    public void onError(Throwable e) {
                        // The message comes from the throwable and may be null.
                        mView.getMicroListFail(e.getMessage());
                    }
                }));
    }

    public void submitStudyFeedback(final String deviceId, final String microId, final String content) {
        mRxManager.add(mModel
                .submitStudyFeedback(deviceId, microId, content)
                .subscribe(result -> {
                    // A result whose code equals ErrorCode.ServerException's code is treated as a
                    // failure carrying the server's message. Any other code counts as success with
                    // an empty message.
                    if (result.getCode() == ErrorCode.ServerException.getCode()) {
                        mView.submitStudyFeedbackFail(result.getMessage());
                    } else {
                        mView.submitStudyFeedbackSuccess(result, "");
                    }
                }, new RxServerError() {
                    @Override
                    public void onError(Throwable e) {
                        mView.submitStudyFeedbackFail(e.getMessage());
                    }
                }));
    }

}
