/*
 * Callbacks that update the search box, the bottom file count and size text, and the current
 * folder's attributes.
 */
package com.pelvalix.folders.ui.view;

/**
 * @desc 头部与底部的UI刷新
 */
public interface RefreshUICallback {

    void clearSearchBox();

    void setSearchBox(String search);

    void setBottomText(String fileNum, String size, boolean refresh);

    void curFileAttr(boolean isFold, boolean isSubject, String folderName);
}
