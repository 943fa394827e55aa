/*
 * Gives callers an abstraction over ClassTestingApi with nearly the same operations. Its
 * signatures differ from the Retrofit ones in places: uploadNote takes a class-record id and a map
 * of file names to bytes instead of a URL and a prepared body, and submitRemarks takes the
 * class-record id last. ClassTestingDataSourceImpl turns these arguments into the HTTP calls.
 */
package com.pelvalix.classing.data.http.api;

import com.pelvalix.classing.bean.CollectQuestionBean;
import com.pelvalix.classing.bean.JoinTeamBean;
import com.pelvalix.classing.bean.MicroCollectQuestionBean;
import com.pelvalix.classing.bean.MicroExerciseUserAnswerBean;
import com.pelvalix.classing.bean.MicroUnCollectQuestionBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ScreenShareSubmitBean;
import com.pelvalix.classing.bean.SubmitRemarksBean;
import com.pelvalix.classing.bean.TeamProtocolBean;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

/**
 * Streams are cold Retrofit/RxJava sources, so nothing is sent until a caller subscribes.
 */
public interface ClassTestingDataSource {
    /**
     * 学生上传批注截图
     * 学生上传互动批注截图
     */
    Flowable<BaseResponse<Object>> submitRemarks(String interactiveId, int studentUserId, ArrayList<SubmitRemarksBean> body, String classRePcordId);

    /**
     * 救屏截屏－学生提交批注截图到截屏批注表
     */
    Flowable<BaseResponse<Object>> submitScreenShareRemarks(String interactiveId, int studentUserId, ScreenShareSubmitBean body);

    /**
     * 救屏截屏－学生上传图片到云端
     */
    Flowable<BaseResponse<Object>> uploadFile(String url, MultipartBody.Part file);

    /**
     * 作答保存云上传
     */
    Flowable<BaseResponse<Object>> uploadNote(String classRecordId,HashMap<String, byte[]> handwritingContentsMap);

    /**
     * 互动试题提交
     */
    Flowable<BaseResponse<Object>> submitPapers(String interactiveId, int classId, PapersProtocolBean bean);

    /**
     * 加入小组
     */
    Flowable<BaseResponse<Object>> joinTeam(String classRecordId, int classId, JoinTeamBean bean);

    /**
     * 获取所有已建组小组信息
     */
    Flowable<TeamProtocolBean.Data> getTeamAllInfo(String classRecordId);

    /**
     * 收藏课中典型题
     */
    Flowable<BaseResponse<Object>> collectClassingQuestion(String interactiveId, int studentId, ArrayList<CollectQuestionBean> data);

    /**
     * 获取微课习题列表信息
     */
    Observable<ArrayList<ResourcePoolInfoItem>> microExerciseQuestions(int studentId, int microClassId);

    /**
     * 学生上传作答信息
     */
    Flowable<BaseResponse<Object>> submitMicroPapers(int userId, int studentMicroClassId, PapersProtocolBean papers);

    /**
     * 学生上传批注信息
     */
    Flowable<BaseResponse<Object>> submitMicroRemarks(int userId, int studentMicroClassId, ArrayList<SubmitRemarksBean> remarks);

    /**
     * 获取微课习题更多习题答案信息
     */
    Observable<ArrayList<MicroExerciseUserAnswerBean>> microExerciseAnswer(int studentId, int microClassId);

    /**
     * The argument is a complete URL, not a path, and the body comes back as text.
     */
    Flowable<String> getCloudNoteData(String url);

    /**
     * Unlike the in-class collect call, this one and the uncollect call return a raw Object
     * instead of a BaseResponse. Callers must interpret whatever the converter produced.
     */
    Flowable<Object> microCollectQuestions(MicroCollectQuestionBean body);

    /**
     * The matching endpoint sends an HTTP DELETE that carries a JSON body.
     */
    Flowable<Object> microUnCollectQuestions(MicroUnCollectQuestionBean microUnCollectQuestionBean);

}
