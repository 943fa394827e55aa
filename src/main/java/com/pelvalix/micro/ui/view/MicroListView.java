/*
 * Callback contract through which the micro list screen receives its results: the loaded micro
 * list, the outcome of a study feedback submission, and the loaded subject list.
 */
package com.pelvalix.micro.ui.view;

import com.pelvalix.folders.base.BaseView;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.micro.ui.bean.MicroListBean;
import com.pelvalix.micro.ui.bean.MicroSubjectBean;

import java.util.ArrayList;

public interface MicroListView extends BaseView {

    void getMicroListSuccess(ArrayList<MicroListBean> data);

    void getMicroListFail(String message);

    void submitStudyFeedbackSuccess(Result<Object> result, String responseString);

    void submitStudyFeedbackFail(String message);

    void getSubjectSuc(ArrayList<MicroSubjectBean> data);

}
