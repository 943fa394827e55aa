/*
 * Builds requests for the folders backend and hands back RxJava streams. Most calls turn a fresh
 * HashMap or a parameter object into a JSON body, pass it to the Retrofit service from
 * FoldersRetrofit.getDefault(), and compose the result with RxHelper.handleResult().
 * updateFileStatus uses handSpecialResult instead. getOfficePreviewUrl sets io and main-thread
 * schedulers itself, and newCount is mapped through MapFunc without any RxHelper transformer.
 */
package com.pelvalix.folders.ui.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.pelvalix.folders.base.BaseModel;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.folders.data.file.AddFileResourceParam;
import com.pelvalix.folders.http.FoldersRetrofit;
import com.pelvalix.folders.rx.RxHelper;
import com.pelvalix.folders.ui.bean.FoldersListBean;
import com.pelvalix.folders.ui.bean.FoldersSubjectBean;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.http.MapFunc;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class FolderModel extends BaseModel {

    /**
     * Every JSON-body call goes through this method, so all of them send the same UTF-8 JSON
     * content type.
     */
    private RequestBody getRequestBody(Object data) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(mediaType, JSON.toJSONString(data));
    }

    @NonNull
    private static HashMap<String, Object> getDefaultMap() {
        return new HashMap<>();
    }

    /**
     * All eight values go into the body under these keys. With fastjson's default settings, null
     * string values are left out of the JSON.
     */
    public Observable<FoldersListBean> getFoldersList(long userId, long classId, String parentGuid, String subjectCode, String allSearchContent, String updateTime, int pi, int ps) {
        HashMap<String, Object> defaultMap = getDefaultMap();
        defaultMap.put("userId", userId);
        defaultMap.put("classId", classId);
        defaultMap.put("parentGuid", parentGuid);
        defaultMap.put("subjectCode", subjectCode);
        defaultMap.put("allSearchContent", allSearchContent);
        defaultMap.put("updateTime", updateTime);
        defaultMap.put("pi", pi);
        defaultMap.put("ps", ps);
        return FoldersRetrofit.getDefault().getFoldersList(getRequestBody(defaultMap)).compose(RxHelper.handleResult());
    }


    public Observable<Result<Object>> updateFileStatus(long userId, String classId, String resourceIds) {
        HashMap<String, Object> defaultMap = getDefaultMap();
        defaultMap.put("userId", userId);
        defaultMap.put("classId", classId);
        // The single resourceIds string is wrapped in a one-element list, so "a,b" is sent as the
        // array ["a,b"] and not as two ids.
        defaultMap.put("userResourceIds", Collections.singletonList(resourceIds));
        return FoldersRetrofit.getDefault().updateFileStatus(getRequestBody(defaultMap)).compose(RxHelper.handSpecialResult());
    }

    public Observable<List<String>> getSubjectLabel(long userId) {
        return FoldersRetrofit.getDefault().getSubjectLabel(userId).compose(RxHelper.handleResult());
    }


    public Observable<Boolean> addFile(AddFileResourceParam addFileResourceParam) {
        return FoldersRetrofit.getDefault().addFile(getRequestBody(addFileResourceParam)).compose(RxHelper.handleResult());
    }


    public Observable<List<FoldersSubjectBean>> getSubjectInfo(String uuid) {
        return FoldersRetrofit.getDefault().getSubjectInfo(uuid).compose(RxHelper.handleResult());
    }

    public Observable<String> getOnLineFileUrl(ArrayList<String> fileIds) {
        // The path is appended directly to AppConfig.getBaseUrl(), so the base URL must end with
        // "/" or the path joins onto its last segment.
        StringBuilder stringBuilder = new StringBuilder(AppConfig.getBaseUrl());
        stringBuilder.append("api/File/Download");
        return FoldersRetrofit.getDefault().getOnLineFileUrl(stringBuilder.toString(), fileIds).compose(RxHelper.handleResult());
    }

    public Observable<ResponseBody> getOfficePreviewUrl(String officeFileUrl) {
        // Unlike the other calls, this raw body is not passed through an RxHelper transformer; it
        // is subscribed on io and delivered on the main thread here.
        return FoldersRetrofit.getDefault().getOfficePreviewUrl(officeFileUrl).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Integer> newCount(Integer classId) {
        // No subscribeOn or observeOn is applied here, so the subscriber chooses the threads.
        return FoldersRetrofit.getDefault().newCount(classId).map(new MapFunc<>());
    }
}
