/*
 * Implements the data source as one process-wide instance that wraps a single ClassTestingApi.
 * Most methods forward their arguments unchanged. submitRemarks and submitScreenShareRemarks first
 * pass interactiveId through MyTools.removeBigBrackets, while submitPapers and
 * collectClassingQuestion pass it as is. uploadNote builds both its target URL and its multipart
 * body here, from the cached host and port and the supplied byte map. A static helper separately
 * produces gzip-compressed JSON bodies for any object.
 */
package com.pelvalix.classing.data.http.api;

import com.alibaba.fastjson.JSON;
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
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.MainRepository;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ClassTestingDataSourceImpl implements ClassTestingDataSource {
    private static final String SOFT_CODE = "android";
    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * half-constructed instance to another thread.
     */
    private static volatile ClassTestingDataSourceImpl INSTANCE;
    //提交保存答案所需接口
    private ClassTestingApi apiService;

    /**
     * The api of the first call wins. For example, getInstance(a) followed by getInstance(b)
     * returns the wrapper around a, until destroyInstance clears it.
     */
    public static ClassTestingDataSourceImpl getInstance(ClassTestingApi api) {
        if (INSTANCE == null) {
            synchronized (ClassTestingDataSourceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ClassTestingDataSourceImpl(api);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only the next getInstance call builds a fresh wrapper with its own api; references already
     * handed out keep the old one.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    private ClassTestingDataSourceImpl(ClassTestingApi apiService) {
        this.apiService = apiService;
    }

    @Override
    public Flowable<BaseResponse<Object>> submitRemarks(String interactiveId, int studentUserId, ArrayList<SubmitRemarksBean> body, String classRePcordId) {
        // The arguments are reordered for the Retrofit method, and classRePcordId becomes the
        // classRecordId query parameter. Since interactiveId is also a String, swapping the two
        // would still compile.
        return apiService.submitRemarks(MyTools.removeBigBrackets(interactiveId), studentUserId, classRePcordId, body);
    }

    @Override
    public Flowable<BaseResponse<Object>> submitScreenShareRemarks(String interactiveId, int studentUserId, ScreenShareSubmitBean body) {
        return apiService.submitScreenShareRemarks(MyTools.removeBigBrackets(interactiveId), studentUserId, body);
    }

    @Override
    public Flowable<BaseResponse<Object>> uploadFile(String url, MultipartBody.Part file) {
        return apiService.uploadFile(url, file);
    }

    @Override
    public Flowable<BaseResponse<Object>> uploadNote(String classRecordId,HashMap<String, byte[]> handwritingContentsMap) {
        // The URL is rebuilt on every call, so it reflects the host and port cached at that
        // moment. Because it is passed as @Url, it bypasses the Retrofit base URL.
        return apiService.uploadNote(getUploadNoteUrl(classRecordId).toString(), getUploadNoteRequestBody(handwritingContentsMap));
    }

    /**
     * 互动试题提交
     *
     * @param bean
     * @return
     */
    @Override
    public Flowable<BaseResponse<Object>> submitPapers(String interactiveId, int classId, PapersProtocolBean bean) {
        return apiService.submitPapers(interactiveId, classId, bean);
    }

    /**
     * 加入小组
     */
    @Override
    public Flowable<BaseResponse<Object>> joinTeam(String classRecordId, int classId, JoinTeamBean bean) {
        return apiService.joinTeam(classRecordId, classId, bean);
    }

    /**
     * 获取所有已建组小组信息
     */
    @Override
    public Flowable<TeamProtocolBean.Data> getTeamAllInfo(String classRecordId) {
        return apiService.getTeamAllInfo(classRecordId);
    }

    /**
     * 收藏课中典型题
     */
    @Override
    public Flowable<BaseResponse<Object>> collectClassingQuestion(String interactiveId, int studentId, ArrayList<CollectQuestionBean> data) {
        return apiService.collectClassingQuestion(interactiveId, studentId, data);
    }

    @Override
    public Observable<ArrayList<ResourcePoolInfoItem>> microExerciseQuestions(int studentId, int microClassId) {
        return apiService.microExerciseQuestions(studentId, microClassId);
    }

    @Override
    public Flowable<BaseResponse<Object>> submitMicroPapers(int userId, int studentMicroClassId, PapersProtocolBean papers) {
        return apiService.submitMicroPapers(userId, studentMicroClassId, papers);
    }

    @Override
    public Flowable<BaseResponse<Object>> submitMicroRemarks(int userId, int studentMicroClassId, ArrayList<SubmitRemarksBean> remarks) {
        return apiService.submitMicroRemarks(userId, studentMicroClassId, remarks);
    }

    @Override
    public Observable<ArrayList<MicroExerciseUserAnswerBean>> microExerciseAnswer(int studentId, int microClassId) {
        return apiService.microExerciseAnswer(studentId, microClassId);
    }

    @Override
    public Flowable<String> getCloudNoteData(String url) {
        return apiService.getCloudNoteData(url);
    }

    @Override
    public Flowable<Object> microCollectQuestions(MicroCollectQuestionBean body) {
        return apiService.microCollectQuestions(body);
    }

    @Override
    public Flowable<Object> microUnCollectQuestions(MicroUnCollectQuestionBean body) {
        return apiService.microUnCollectQuestions(body);
    }

    /**
     * 设置云笔记 body参数
     * @param handwritingContentsMap
     * @return
     */
    private RequestBody getUploadNoteRequestBody(HashMap<String, byte[]> handwritingContentsMap) {
        // Each map entry becomes one form-data part named "handwritingList", with the entry's key
        // as the file name. HashMap iteration order is unspecified, so part order can vary between
        // calls. OkHttp's build() throws IllegalStateException when no parts were added, so an
        // empty map fails here, and a null map throws NullPointerException.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String key : handwritingContentsMap.keySet()) {
            builder.addPart(MultipartBody.Part.createFormData("handwritingList", key, RequestBody.create(MediaType.parse("multipart/form-data"), handwritingContentsMap.get(key))));
        }
        return builder.build();
    }

    /**
     * 构建云笔记 url
     * @return
     */
    private StringBuilder getUploadNoteUrl(String classRecordId) {
        // Host and port come from MainRepository's cached IP bean, with the class record appended
        // after them. For example, port 8080 and classRecordId "42" give
        // ":8080/classrecord/42/handwriting" after the host.
        return new StringBuilder(" http://")
                .append(MainRepository.getInstance().getCacheInfoIpBean().getHost())
                .append(":").append(MainRepository.getInstance().getCacheInfoIpBean().getPort())
                .append("/classrecord/")
                .append(classRecordId)
                .append("/handwriting");
    }

    /**
     * This static overload takes Object, so a HashMap argument inside this class still resolves to
     * the more specific private instance method. The body is Fastjson JSON encoded with the
     * platform default charset (UTF-8 on Android), then gzip-compressed, and labelled
     * application/json. The method returns null when compression throws, so callers must check for
     * null.
     */
    public static RequestBody getUploadNoteRequestBody(Object body) {
        String json = JSON.toJSONString(body);// 使用Fastjson序列化Java对象
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 创建输出流，用于gzip压缩
        try {
            GZIPOutputStream gout = new GZIPOutputStream(out);
            gout.write(json.getBytes());
            // Closing the gzip stream writes the remaining deflated data and the gzip trailer. The
            // bytes must be read only after this, or the stream would be truncated.
            gout.close();
            byte[] gijson = out.toByteArray();
            out.flush();
            out.close();
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gijson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException was caught and printed.
        return null;
    }

}
