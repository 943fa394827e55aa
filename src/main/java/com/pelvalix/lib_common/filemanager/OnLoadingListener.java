package com.pelvalix.lib_common.filemanager;

import java.util.List;

/**
 * 描述: 下载监听类<br>
 */
public interface OnLoadingListener {

    //下载进度回调0～1.0 (0%~100%)
    void onProgress(double progress);

    //下载完成回调 下载结果true or false, 下载出现错误，返回错误信息
    void onFinished(boolean success, List<FileManageDataBean> result, String errorMsg);
}
