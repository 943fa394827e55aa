/*
 * Callbacks a page view receives: subject list and subject label results as success or failure
 * pairs, plus upload progress and the final upload outcome with its url.
 */
package com.pelvalix.folders.ui.view;

import com.pelvalix.folders.base.BaseView;
import com.pelvalix.folders.ui.bean.FoldersSubjectBean;

import java.util.List;

/**
 * 云盘页面相关接口
 */
public interface FoldersListActView extends BaseView {

    void getSubjectInfoSuccess(List<FoldersSubjectBean> data);

    void getSubjectInfoFail(String msg);

    void getSubjectLabelSuccess(List<String> data);

    void getSubjectLabelFail(String msg);

    void updateUpLoadProgress(float progress);

    void updateUpLoadResult(boolean success, String url);
}
