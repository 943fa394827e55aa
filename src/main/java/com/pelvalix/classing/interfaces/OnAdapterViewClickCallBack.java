/*
 * Tells the owner that an item's collect control was tapped, with its list position.
 */
package com.pelvalix.classing.interfaces;

import com.pelvalix.classing.bean.ResourcePoolInfoItem;

public interface OnAdapterViewClickCallBack {
    void onCollectClick(ResourcePoolInfoItem item,int position);
}
