/*
 * Int states for saving a path: never saved, save running, or changed since the last save. They
 * use the same values 0 to 2 as PathUploadStatus.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PathSaveStatus {
    int NO_CHANGE = 0;   //没有保存过
    int SAVE_ING = 1;  //保存中
    int NEW_CHANGE = 2;//数据有改变，需要重新保存
}
