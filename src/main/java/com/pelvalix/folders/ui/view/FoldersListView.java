/*
 * Callbacks for a folder list view: list results with an isFirst flag and the query info that
 * produced them, file status updates, upload progress and result, and the outcome of resolving an
 * online file url.
 */
package com.pelvalix.folders.ui.view;

import com.pelvalix.folders.base.BaseView;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.folders.ui.bean.FolderQueryInfo;
import com.pelvalix.folders.ui.bean.FoldersListBean;

/**
 * 云盘列表相关接口
 */
public interface FoldersListView extends BaseView {

    void getFoldersListSuccess(FoldersListBean data, boolean isFirst, FolderQueryInfo info);

    void getFoldersListFail(String msg);

    void updateFileStatusSuccess(Result<Object> data);

    void updateFileStatusFail(String msg);

    void updateUpLoadProgress(float progress);

    void updateUpLoadResult(boolean success, String url);

    void getOnLineFileUrlResult(boolean result, String url, String fileObjectKey);
}
