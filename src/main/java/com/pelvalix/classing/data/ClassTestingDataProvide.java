/*
 * Single access point for the class-testing module's data, joining two remote sources and one
 * local store behind both source interfaces. Most network calls forward to the data source built
 * from ClassingRetrofit. The micro-lesson calls go straight to a ClassTestingApi service from
 * MicroExerciseRetrofit, and the pen and screen-lock settings go to the local source. No method
 * adds logic of its own, so each result is exactly what the chosen backend returns. The single
 * instance, and with it all three sources, is created on the first getInstance call.
 */
package com.pelvalix.classing.data;

import android.content.Context;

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
import com.pelvalix.classing.data.http.api.ClassTestingApi;
import com.pelvalix.classing.data.http.api.ClassTestingDataSource;
import com.pelvalix.classing.data.http.api.ClassTestingDataSourceImpl;
import com.pelvalix.classing.data.http.api.ClassingRetrofit;
import com.pelvalix.classing.data.http.api.LocalDataSource;
import com.pelvalix.classing.data.http.api.LocalDataSourceImpl;
import com.pelvalix.classing.data.http.api.MicroExerciseRetrofit;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

/**
 * 上课测试模块 数据层提供者
 */
public class ClassTestingDataProvide implements ClassTestingDataSource, LocalDataSource {

    /**
     * Built once along with the instance; every non-micro network call below goes through it.
     */
    private final ClassTestingDataSource mHttpDataSource = ClassTestingDataSourceImpl.getInstance(ClassingRetrofit.getInstance().createService(ClassTestingApi.class)); // 数据网络层
    private final LocalDataSource mLocalDataSource = LocalDataSourceImpl.getInstance(); // 数据本地层
    /**
     * Held as the raw API rather than wrapped in a data source, so the micro calls return its
     * types unchanged.
     */
    private final ClassTestingApi mMicroHttpSource = MicroExerciseRetrofit.getInstance().createService(ClassTestingApi.class);

    /**
     * volatile makes a fully built instance visible to other threads before they skip the lock in
     * getInstance.
     */
    private volatile static ClassTestingDataProvide INSTANCE;

    private ClassTestingDataProvide() {
    }

    /**
     * Double-checked locking: the outer null check avoids the lock after the first call. The inner
     * check stops two threads that both passed the outer check from each building an instance.
     */
    public static ClassTestingDataProvide getInstance() {
        if (INSTANCE == null) {
            synchronized (ClassTestingDataProvide.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ClassTestingDataProvide();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the same service object the micro methods below use, not a new one.
     */
    public ClassTestingApi getMicroHttpSource() {
        return mMicroHttpSource;
    }

    /**
     * 提交课程数据 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> submitRemarks(String fileName, int courseId,
                                                        ArrayList<SubmitRemarksBean> remarksBean,
                                                        String collectId) {
        return mHttpDataSource.submitRemarks(fileName, courseId, remarksBean, collectId);
    }

    /**
     * 投屏课中课程数据提交 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> submitScreenShareRemarks(String fileName,
                                                                   int courseId,
                                                                   ScreenShareSubmitBean remarksBean) {
        return mHttpDataSource.submitScreenShareRemarks(fileName, courseId, remarksBean);
    }

    /**
     * 上传文件 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> uploadFile(String fileName, MultipartBody.Part file) {
        // Forwards an already prepared multipart part; building it from a file is up to the
        // caller.
        return mHttpDataSource.uploadFile(fileName, file);
    }

    /**
     * 上传练习笔记 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> uploadNote(String fileName, HashMap<String, byte[]> inkMap) {
        // The ink byte map is handed to the network source unchanged.
        return mHttpDataSource.uploadNote(fileName, inkMap);
    }

    /**
     * 提交试卷 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> submitPapers(String fileName, int courseId, PapersProtocolBean papersBean) {
        return mHttpDataSource.submitPapers(fileName, courseId, papersBean);
    }

    /**
     * 课中加入分组 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> joinTeam(String userName, int courseId, JoinTeamBean joinTeamBean) {
        return mHttpDataSource.joinTeam(userName, courseId, joinTeamBean);
    }

    @Override
    public Flowable<TeamProtocolBean.Data> getTeamAllInfo(String courseId) {
        return mHttpDataSource.getTeamAllInfo(courseId);
    }

    /**
     * 课中加入试题 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> collectClassingQuestion(String userName, int courseId,
                                                                  ArrayList<CollectQuestionBean> collectQuestionList) {
        return mHttpDataSource.collectClassingQuestion(userName, courseId, collectQuestionList);
    }


    /**
     * 微课练习试题 网络请求
     */
    @Override
    public Observable<ArrayList<ResourcePoolInfoItem>> microExerciseQuestions(int course_id, int group_id) {
        // Goes to the micro service and returns an Observable, unlike the Flowable results of the
        // shared network calls.
        return mMicroHttpSource.microExerciseQuestions(course_id, group_id);
    }

    /**
     * 课中提交试卷 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> submitMicroPapers(int course_id, int group_id, PapersProtocolBean papersBean) {
        // Micro submissions are keyed by course and group ids, not by fileName as in submitPapers.
        return mMicroHttpSource.submitMicroPapers(course_id, group_id, papersBean);
    }

    /**
     * 课中提交笔记 网络请求
     */
    @Override
    public Flowable<BaseResponse<Object>> submitMicroRemarks(int mediaCourseID, int course_question_id, ArrayList<SubmitRemarksBean> remarksBean) {
        return mMicroHttpSource.submitMicroRemarks(mediaCourseID, course_question_id, remarksBean);
    }

    /**
     * 课中上课测试-答案 网络请求
     */
    @Override
    public Observable<ArrayList<MicroExerciseUserAnswerBean>> microExerciseAnswer(int course_id, int group_id) {
        return mMicroHttpSource.microExerciseAnswer(course_id, group_id);
    }

    /**
     * 课中批注-详情 网络请求
     */
    @Override
    public Flowable<String> getCloudNoteData(String cloudNoteUrl) {
        // Takes a note url and yields the note content as a String from the micro service.
        return mMicroHttpSource.getCloudNoteData(cloudNoteUrl);
    }

    /**
     * 课中收藏 网络请求
     */
    @Override
    public Flowable<Object> microCollectQuestions(MicroCollectQuestionBean mMicroCollectQuestionBean) {
        return mMicroHttpSource.microCollectQuestions(mMicroCollectQuestionBean);
    }


    /**
     * 课中反收藏 网络请求
     */
    @Override
    public Flowable<Object> microUnCollectQuestions(MicroUnCollectQuestionBean mMicroCollectQuestionBean) {
        return mMicroHttpSource.microUnCollectQuestions(mMicroCollectQuestionBean);
    }

    /**
     * 获取画笔大小尺寸 数据本地层
     */
    @Override
    public float getPainSize(Context mContext) {
        // Pen and lock settings pass the caller's Context to the local source on every call;
        // nothing is cached in this class.
        return mLocalDataSource.getPainSize(mContext);
    }

    /**
     * 设置画笔大小尺寸
     */
    @Override
    public void setPainSize(Context mContext, float mPainSize) {
        mLocalDataSource.setPainSize(mContext, mPainSize);
    }

    /**
     * 设置画笔颜色
     */
    @Override
    public void setPaintColor(Context mContext, String mPainColor) {
        mLocalDataSource.setPaintColor(mContext, mPainColor);
    }

    /**
     * 获取画笔颜色
     */
    @Override
    public String getPaintColor(Context context) {
        return mLocalDataSource.getPaintColor(context);
    }

    /**
     * 获取锁屏状态
     */
    @Override
    public boolean getScreenLocking(Context context) {
        return mLocalDataSource.getScreenLocking(context);
    }

    /**
     * 设置锁屏状态
     */
    @Override
    public void setScreenLocking(Context context, boolean screenLocking) {
        // Since nothing is cached here, getScreenLocking returns whatever the local source holds
        // after this write.
        mLocalDataSource.setScreenLocking(context, screenLocking);
    }

}
