/*
 * Int states for uploading a path: not uploaded, upload running, or changed since the last upload.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PathUploadStatus {
    int NO_CHANGE = 0;   //没有上传
    int UPLOAD_ING = 1;  //上传中
    int NEW_CHANGE = 2;//数据有改变，需要重新上传
}
