/*
 * Loads a class test's cached state for the screenshot answer fragment and hands it back through
 * the fragment's callbacks. It builds answer packets and sends them over the class-server
 * connection. It turns handwritten note strokes into compressed byte payloads keyed by remark id,
 * then uploads those notes followed by their remark records. Remark and answer ids come from
 * database DAOs, and updateAnswersBean stores them in the answer remarks that getPreUploadData and
 * getAnswerBufferData later read, so it has to run first. The only mutable state is the pending
 * auto-submit Disposable, which tenMinutesPost replaces and cancelTenMinPost clears.
 */
package com.pelvalix.classing.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswerRemarkBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.AnswersBufferBean;
import com.pelvalix.classing.bean.ClassTestDataBean;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.bean.SubmitRemarksBean;
import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.ui.fragment.ScreenshotNewFragment;
import com.pelvalix.classing.util.Path2BitmapUtil;
import com.pelvalix.classing.util.RxUtil;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.TestAnswerIdBean;
import com.pelvalix.lib_common.db.TestRemarkIdBean;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao;
import com.pelvalix.lib_common.db.dao.TestRemarkIdDao;
import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.ZipUtil;
import com.galrizo.net.rxapi.BaseResponse;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenshotFragmentPresenter {
    /**
     * Handle to the pending auto-submit timer. It is null until tenMinutesPost runs and after
     * cancelTenMinPost, and it is also registered with the fragment's RxManager.
     */
    private Disposable min10Post;
    private final ScreenshotNewFragment screenshotFragment;
    /**
     * One static logger under the class-test logger name, shared by all instances.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    public ScreenshotFragmentPresenter(ScreenshotNewFragment screenshotFragment) {
        this.screenshotFragment = screenshotFragment;
    }

    /**
     * Reads four cached pieces for the class record on io threads and zips them into one
     * ClassTestDataBean. The result reaches the fragment on the main thread through dealData, with
     * clientRect passed through unchanged. An error from any source or from the combiner goes to
     * dealDataFair instead. The returned Disposable lets the caller cancel the load.
     */
    @SuppressLint("CheckResult")
    public Disposable getInitData(String classRecordId, final int clientRect) {
        return Observable.zip(Observable.create((ObservableOnSubscribe<HashMap<String, NoteBean>>) e -> {
            HashMap<String, NoteBean> remarkData = ClassTestData.getRemarkData(classRecordId);
            // A missing remark map becomes an empty map, because RxJava 2 rejects a null item with
            // an error that would end in dealDataFair.
            e.onNext(remarkData == null ? new HashMap<>() : remarkData);
            e.onComplete();
        }).subscribeOn(Schedulers.io()), Observable.create((ObservableOnSubscribe<ClassTestInfo>) e -> {
            ClassTestInfo classTestInfo = ClassTestData.getsClassTestInfo(classRecordId);
            e.onNext(classTestInfo);
            e.onComplete();
        }).subscribeOn(Schedulers.io()), Observable.create((ObservableOnSubscribe<SparseArray<Buffer>>) e -> {
            SparseArray<Buffer> sProtocol = ClassTestData.getsProtocol(classRecordId);
            e.onNext(sProtocol);
            e.onComplete();
        }).subscribeOn(Schedulers.io()), Observable.create((ObservableOnSubscribe<ScreenshotInfoContent>) e -> {
            ScreenshotInfoContent classTestInfoContext = ClassTestData.getClassTestInfoContext(classRecordId);
            // A missing cached content becomes an empty ScreenshotInfoContent, so the combiner can
            // call getScreenshotInfoItems on it without a null check.
            e.onNext(classTestInfoContext == null ? new ScreenshotInfoContent() : classTestInfoContext);
            e.onComplete();
        }).subscribeOn(Schedulers.io()),
                (map, classTestInfo, sProtocol, classTestInfoContext) -> {
                    // With test info present and cached items available, answers from the info's
                    // own content are copied onto the cached items, and the cached content then
                    // replaces it. The result keeps the cached item layout but carries the info's
                    // answers.
                    if (classTestInfo != null) {
                        if (classTestInfoContext.getScreenshotInfoItems() != null) {
                            // The info content is cast to ScreenshotInfoContent. A
                            // ClassCastException here goes to the error handler and so to
                            // dealDataFair.
                            updateClassTestInfoData(classTestInfoContext, (ScreenshotInfoContent) classTestInfo.getTestInfoContent());
                            classTestInfo.setTestInfoContent(classTestInfoContext);
                        }
                        return new ClassTestDataBean(sProtocol, classTestInfo, map);
                    }
                    // Without test info an empty bean is returned, and dealData still runs with
                    // whatever that bean's getters yield.
                    return new ClassTestDataBean();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // getPaths returns the remark map, which was passed as the third constructor
                    // argument.
                    screenshotFragment.dealData(bean.getBufferSparseArray(), bean.getClassTestInfo(), bean.getPaths(), clientRect);
                }, throwable -> {
                    logger.info("-" + throwable.getLocalizedMessage());
                    screenshotFragment.dealDataFair();
                });
    }

    //发送答案内容
    @SuppressLint("CheckResult")
    public void postAnswer(AnswersBean answersBean, ArrayList<AnswersBufferBean> answersBufferBeans, String interactive_id, String class_record_id, int user_id, String testState) throws Exception {
        // Maps testState to the flag shared by the pad and the teacher side. For example
        // "teacher_check_answer" becomes "snapshot", while "unsolicited_submission",
        // "teacher_winding_up" and any unknown state become "submit". The filled bean is then
        // serialized and sent through the ClassServerConnectionServiceImpl singleton.
        String papers_flag;
        //将状态值转换成pad和老师端统一文字标识
        switch (testState) {
            case "unsolicited_submission"://主动提交
            case "teacher_winding_up":
                papers_flag = "submit";
                break;
            case "teacher_check_answer":
                papers_flag = "snapshot";
                break;
            default:
                papers_flag = "submit";
                break;
        }
        PapersProtocolBean papersProtocolBean = new PapersProtocolBean();
        papersProtocolBean.setAnswer_content(answersBean);
        papersProtocolBean.setInteractive_id(interactive_id);
        // papers and responsestring are fixed to the same constant values on every answer packet.
        papersProtocolBean.setPapers("0");
        papersProtocolBean.setResponsestring("string");
        papersProtocolBean.setUser_id(user_id);
        papersProtocolBean.setQuestion_source(10);//答案提交的试卷类型为课堂演练试卷
        papersProtocolBean.setPapers_flag(papers_flag);
        papersProtocolBean.setClass_record_id(class_record_id);
        // fastjson serializes the bean, and the text is parsed again into an org.json JSONObject
        // because Protocol takes one. That constructor can throw the checked JSONException, which
        // the method's throws clause covers.
        String json = JSON.toJSONString(papersProtocolBean);
        Protocol protocol = new Protocol();
        protocol.setJson(new JSONObject(json));
        ClassServerConnectionServiceImpl.getInstance().sendData(protocol);
        logger.info(json);
    }

    /**
     * Builds the same bean as postAnswer but returns it instead of sending it. Its switch must
     * stay in step with the one in postAnswer.
     */
    public PapersProtocolBean getAnswerBean(AnswersBean answersBean, String interactive_id, String class_record_id, int user_id, String testState) throws Exception {
        String papers_flag;
        //将状态值转换成pad和老师端统一文字标识
        switch (testState) {
            case "unsolicited_submission"://主动提交
            case "teacher_winding_up":
                papers_flag = "submit";
                break;
            case "teacher_check_answer":
                papers_flag = "snapshot";
                break;
            default:
                papers_flag = "submit";
                break;
        }
        PapersProtocolBean papersProtocolBean = new PapersProtocolBean();
        papersProtocolBean.setAnswer_content(answersBean);
        papersProtocolBean.setInteractive_id(interactive_id);
        papersProtocolBean.setPapers("0");
        papersProtocolBean.setResponsestring("string");
        papersProtocolBean.setUser_id(user_id);
        papersProtocolBean.setQuestion_source(10);//答案提交的试卷类型为课堂演练试卷
        papersProtocolBean.setPapers_flag(papers_flag);
        papersProtocolBean.setClass_record_id(class_record_id);
        return papersProtocolBean;
    }

    /**
     * Copies answers by index from the content items onto the buffer items, and only when both
     * lists have the same size. For example, 3 and 3 items means item i receives the answer of
     * item i, while 3 against 4 leaves every item untouched. Both lists must be non-null.
     */
    public void updateClassTestInfoData(ScreenshotInfoContent classTestInfoBuffer, ScreenshotInfoContent classTestInfoContent) {
        List<ScreenshotInfoItem> classTestInfoContentItems = classTestInfoContent.getScreenshotInfoItems();
        List<ScreenshotInfoItem> classTestInfoBufferItems = classTestInfoBuffer.getScreenshotInfoItems();
        int classTestSize = classTestInfoBufferItems.size();
        if (classTestInfoContentItems.size() == classTestSize) {
            for (int i = 0; i < classTestSize; i++) {
                classTestInfoBufferItems.get(i).setAnswer(classTestInfoContentItems.get(i).getAnswer());
            }
        }
    }

    /**
     * Builds the incomplete-answer tip from the prefix string, each unanswered number followed by
     * "、", and the suffix string. For unAnswers [2, 5] the result is the prefix, then "2、5", then
     * the suffix. An empty list puts the prefix directly before the suffix.
     */
    public String getUnCompleteTipStr(Context context, AnswersBean answersBean) {
        String unFinshQuestionTip = context.getResources().getString(R.string.index_one_word);
        StringBuilder unFinshQuestionTipBuilder = new StringBuilder(unFinshQuestionTip);
        boolean hasUnAnswer = false;
        List<Integer> unAnswers = answersBean.getUnAnswers();
        for (int i = 0; i < unAnswers.size(); i++) {
            hasUnAnswer = true;
            unFinshQuestionTipBuilder.append(unAnswers.get(i));
            unFinshQuestionTipBuilder.append("、");
        }
        if (hasUnAnswer) {
            // Removes the trailing "、" left by the loop. The guard stops an empty list from
            // deleting the prefix's last character.
            unFinshQuestionTipBuilder.deleteCharAt(unFinshQuestionTipBuilder.length() - 1);
        }
        unFinshQuestionTipBuilder.append(context.getResources().getString(R.string.incomplete_answer_tip));
        return unFinshQuestionTipBuilder.toString();
    }

    // 保存标注id
    public UUID getTestRemarkId(Context context, String stemId, String uuid, UUID id, int remarkType) {
        // Looks up a stored remark id with a probe bean. The probe's uuid field holds stemId, its
        // user is the current user, its question id is MyTools.getUUId(uuid), its answer id is the
        // string form of id, and it carries the remark type. Callers pass type 2 for answers, 6
        // for stem notes and 7 for question notes. A null id becomes the text "null" through
        // String.valueOf.
        TestRemarkIdDao testRemarkIdDao = AppDataBase.getInstance(context).testRemarkIdDao();
        TestRemarkIdBean testRemarkIdBean = new TestRemarkIdBean();
        testRemarkIdBean.setUuid(stemId);
        testRemarkIdBean.setUserId(MainRepository.getInstance().getUserId());
        testRemarkIdBean.setQuestionId(MyTools.getUUId(uuid));
        testRemarkIdBean.setAnswerId(String.valueOf(id));
        testRemarkIdBean.setRemarkType(remarkType);
        UUID questionRemarkId = null;
        // DAO exceptions are logged and swallowed, so the caller receives null.
        try {
            questionRemarkId = testRemarkIdDao.getOneQuestionRemarkId(testRemarkIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("-" + e.getLocalizedMessage());
        }
        return questionRemarkId;
    }

    /**
     * Fills the stem remark and each answer's remark with a type-2 remark id, a has_content flag
     * and an aux_type stored as Gson JSON. has_content is true only when the note exists, its
     * content is non-empty and Path2BitmapUtil.hasShowPath accepts it. The stem's aux type is
     * always 0, while an answer gets 1 when it has content.
     */
    public void updateAnswersBean(Activity activity, AnswersBean answersBean, HashMap<String, NoteBean> noteBeanHashMap, String stemId) {
        NoteBean noteBean = noteBeanHashMap.get(stemId);
        AnswerRemarkBean answerRemarkBean = new AnswerRemarkBean();
        // The stem's answer id is parsed from MyTools.getUUId(stemId). UUID.fromString throws
        // IllegalArgumentException for text that is not in UUID form.
        answerRemarkBean.setRemark_id(getTestRemarkId(activity, stemId, stemId, UUID.fromString(MyTools.getUUId(stemId)), 2));
        // The && order keeps getContent off a null note. The note's content list must not be null.
        answerRemarkBean.setHas_content(noteBean != null && !noteBean.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(noteBean.getContent()));
        answerRemarkBean.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(0, false)));
        answersBean.setStem_remark(answerRemarkBean);
        List<AnswerItemBean> answerItemBeans = answersBean.getAnswers();
        for (AnswerItemBean answerItemBean : answerItemBeans) {
            NoteBean noteBean1 = noteBeanHashMap.get(answerItemBean.getQuestion_id());
            AnswerRemarkBean answer_remark = answerItemBean.getAnswer_remark();
            // An existing remark object is reused, so only its id, has_content and aux_type are
            // overwritten.
            if (answer_remark == null) {
                answer_remark = new AnswerRemarkBean();
            }
            UUID id = getTestRemarkId(activity, stemId, answerItemBean.getQuestion_id(), answerItemBean.getAnswer_id(), 2);
            logger.info(String.valueOf(id));
            answer_remark.setRemark_id(id);
            answer_remark.setHas_content(noteBean1 != null && !noteBean1.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(noteBean1.getContent()));
            answer_remark.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(answer_remark.isHas_content() ? 1 : 0, false)));
            answerItemBean.setAnswer_remark(answer_remark);
        }
    }

    /**
     * Collects serialized notes for the stem and the answers, but only those whose upload status
     * is UPLOAD_ING. Each is keyed by the remark id that updateAnswersBean stored.
     * getAnswerBufferData differs only in taking any status other than NO_CHANGE.
     */
    public HashMap<String, byte[]> getPreUploadData(AnswersBean answersBean, HashMap<String, NoteBean> noteBeanHashMap, String stemId) {
        HashMap<String, byte[]> hashMap = new HashMap<>();
        NoteBean stemNoteBean = noteBeanHashMap.get(stemId);
        if (stemNoteBean != null && !stemNoteBean.getContent().isEmpty() && stemNoteBean.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
            putPathsMap(hashMap, stemNoteBean, answersBean.getStem_remark().getRemark_id(), stemId);
        }
        List<AnswerItemBean> answerItemBeans = answersBean.getAnswers();
        for (AnswerItemBean answerItemBean : answerItemBeans) {
            String  question_id = answerItemBean.getQuestion_id();
            NoteBean noteBean1 = noteBeanHashMap.get(question_id);
            if (noteBean1 != null && !noteBean1.getContent().isEmpty() && noteBean1.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                // Shrinks the note container to 5 past the lowest pen point, and only when it is
                // taller than that and the pen maximum is not 0. For example, height 800 with
                // penMaxY 300 becomes 305, height 200 stays as it is, and penMaxY 0 leaves the
                // height alone. The NoteBean itself is changed, so the trimmed height persists in
                // the map and is part of the payload.
                if (noteBean1.getContainerRect().getHeight() > (noteBean1.getPenMaxY() + 5)&& noteBean1.getPenMaxY() !=0) {
                    noteBean1.getContainerRect().setHeight(noteBean1.getPenMaxY() + 5);
                }
                putPathsMap(hashMap, noteBean1, answerItemBean.getAnswer_remark().getRemark_id(), question_id);
            }
        }
        return hashMap;
    }

    /**
     * Same collection as getPreUploadData, but it includes every note whose upload status is not
     * NO_CHANGE, so already-uploading and changed notes both go in.
     */
    public HashMap<String, byte[]> getAnswerBufferData(AnswersBean answersBean, HashMap<String, NoteBean> noteBeanHashMap, String stemId) {
        HashMap<String, byte[]> hashMap = new HashMap<>();
        NoteBean stemNoteBean = noteBeanHashMap.get(stemId);
        if (stemNoteBean != null && !stemNoteBean.getContent().isEmpty() && stemNoteBean.getPathUploadStatus() != PathUploadStatus.NO_CHANGE) {
            putPathsMap(hashMap, stemNoteBean, answersBean.getStem_remark().getRemark_id(), stemId);
        }
        List<AnswerItemBean> answerItemBeans = answersBean.getAnswers();
        for (AnswerItemBean answerItemBean : answerItemBeans) {
            String question_id = answerItemBean.getQuestion_id();
            NoteBean noteBean1 = noteBeanHashMap.get(question_id);
            if (noteBean1 != null && !noteBean1.getContent().isEmpty() && noteBean1.getPathUploadStatus() != PathUploadStatus.NO_CHANGE) {
                if (noteBean1.getContainerRect().getHeight() > (noteBean1.getPenMaxY() + 5)&& noteBean1.getPenMaxY() !=0) {
                    noteBean1.getContainerRect().setHeight(noteBean1.getPenMaxY() + 5);
                }
                putPathsMap(hashMap, noteBean1, answerItemBean.getAnswer_remark().getRemark_id(), question_id);
            }
        }
        return hashMap;
    }

    /**
     * A note whose save status is NO_CHANGE reuses the bytes cached by ClassTestData when they are
     * non-empty. Every other note is serialized fresh from its content. The key is
     * String.valueOf(id), so a null id becomes the key "null", and a repeated id overwrites the
     * earlier entry.
     */
    private void putPathsMap(HashMap<String, byte[]> hashMap, NoteBean noteBean, UUID id, String questionId) {
        if (noteBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
            byte[] noteBeanJson = ClassTestData.getNoteBeanJson(questionId);
            if (noteBeanJson != null && noteBeanJson.length > 0) {
                logger.info("本地笔记获取");
                hashMap.put(String.valueOf(id), noteBeanJson);
                logger.info("本地笔记完成");
            } else {
                hashMap.put(String.valueOf(id), getAnswerNotePathsData(noteBean, false));
            }
        } else hashMap.put(String.valueOf(id), getAnswerNotePathsData(noteBean, false));
    }

    /**
     * First builds the upload map and, as a side effect, fills submitRemarksBeans. The later
     * submitRemarks call reads that list through the closure, so it must already be full when the
     * create step finishes. When nothing needs uploading, success is reported straight away and
     * the stream completes without emitting, so no network calls are made. Otherwise the note
     * bytes are uploaded, then the remark records are sent, and on success
     * submitRemarksResult(true, isTenPost) runs. classRecordId passes through
     * MyTools.removeBigBrackets for both calls.
     */
    @SuppressLint("CheckResult")
    public Disposable submitRemarks(HashMap<String, NoteBean> noteBeanHashMap, List<ScreenshotInfoItem> screenshotInfoItems, String stemId, String classRecordId, boolean isTenPost) {
        ArrayList<SubmitRemarksBean> submitRemarksBeans = new ArrayList<>();
        return Flowable.<HashMap<String, byte[]>>create(emitter -> {
            HashMap<String, byte[]> noteBeanHashMapData = parseSubmitRemarks(noteBeanHashMap, screenshotInfoItems, stemId, submitRemarksBeans);
            // An empty map skips both uploads. submitRemarksResult is then called from inside the
            // create step, not from the subscriber.
            if (noteBeanHashMapData.size() > 0) {
                emitter.onNext(noteBeanHashMapData);
            } else {
                screenshotFragment.submitRemarksResult(true, isTenPost);
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
                .flatMap((Function<HashMap<String, byte[]>, Flowable<BaseResponse<Object>>>) uploadData ->
                        ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(classRecordId), uploadData))
                .flatMap((Function<BaseResponse<Object>, Flowable<BaseResponse<Object>>>) response ->
                        ClassTestingDataProvide.getInstance().submitRemarks(stemId, MainRepository.getInstance().getUserId(), submitRemarksBeans, MyTools.removeBigBrackets(classRecordId)))
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleMyResult())
                .subscribe(result -> screenshotFragment.submitRemarksResult(true, isTenPost), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable error) {
                        // On failure the loading view is dismissed and the remark-submit dialog is
                        // shown so the user can act on the error.
                        screenshotFragment.dismissLoading();
                        screenshotFragment.showRemarkSubmitDialog();
                        error.printStackTrace();
                        logger.info("-" + error.getLocalizedMessage());
                    }
                });
    }

    /**
     * For the stem and for each screenshot item whose notes layer is non-empty, adds a
     * SubmitRemarksBean and a payload entry under the same remark id, so the two uploads refer to
     * each other. The stem uses remark type 6, an empty question id, isStem true and aux type 0.
     * Items use type 7, their own question id and aux type 1, and their container height is
     * trimmed first. Payloads are serialized from the notes layer, not from the content.
     */
    private HashMap<String, byte[]> parseSubmitRemarks(HashMap<String, NoteBean> noteBeanHashMap, List<ScreenshotInfoItem> screenshotInfoItems, String stemId, ArrayList<SubmitRemarksBean> submitRemarksBeans) {
        HashMap<String, byte[]> hashMap = new HashMap<>();
        SubmitRemarksBean submitRemarksBean;
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(screenshotFragment.getContext()).testAnswerIdDao();
        UUID answerId;
        NoteBean noteBean = noteBeanHashMap.get(stemId);
        if (noteBean != null && !noteBean.getNotesLayer().isEmpty()) {
            answerId = getAnswerId(testAnswerIdDao, stemId, stemId);
            //新增试卷标注对象
            submitRemarksBean = new SubmitRemarksBean();
            // answerId may be null if its lookup failed, and it is passed on as it is.
            UUID remarkId = getTestRemarkId(CommonApplication.getInstance(), stemId, stemId, answerId, 6);
            submitRemarksBean.setRemarkId(String.valueOf(remarkId));
            submitRemarksBean.setQuestionId("");
            submitRemarksBean.setRemarkType(1);//笔迹
            submitRemarksBean.setIsStem(true);
            submitRemarksBean.setUseTime(0);
            submitRemarksBean.setHasContent(Path2BitmapUtil.hasShowPath(noteBean.getNotesLayer()));
            submitRemarksBean.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(0,false)));
            submitRemarksBeans.add(submitRemarksBean);
            hashMap.put(String.valueOf(remarkId), getAnswerNotePathsData(noteBean, true));
        }
        for (ScreenshotInfoItem answerItemBean : screenshotInfoItems) {
            NoteBean noteBean1 = noteBeanHashMap.get(answerItemBean.getQuestion_id());
            if (noteBean1 != null && !noteBean1.getNotesLayer().isEmpty()) {
                submitRemarksBean = new SubmitRemarksBean();
                answerId = getAnswerId(testAnswerIdDao, stemId, answerItemBean.getQuestion_id());
                UUID remarkId = getTestRemarkId(CommonApplication.getInstance(), stemId, answerItemBean.getQuestion_id(), answerId, 7);
                submitRemarksBean.setRemarkId(String.valueOf(remarkId));
                submitRemarksBean.setQuestionId(answerItemBean.getQuestion_id());
                submitRemarksBean.setRemarkType(1);//笔迹
                submitRemarksBean.setIsStem(false);
                submitRemarksBean.setUseTime(0);
                submitRemarksBean.setHasContent(Path2BitmapUtil.hasShowPath(noteBean1.getNotesLayer()));
                submitRemarksBean.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(1,false)));
                submitRemarksBeans.add(submitRemarksBean);
                // Same height trim as in getPreUploadData: for example, height 800 with penMaxY
                // 300 becomes 305 before serialization.
                if (noteBean1.getContainerRect().getHeight() > (noteBean1.getPenMaxY() + 5)&& noteBean1.getPenMaxY() !=0) {
                    noteBean1.getContainerRect().setHeight(noteBean1.getPenMaxY() + 5);
                }
                hashMap.put(String.valueOf(remarkId), getAnswerNotePathsData(noteBean1, true));
            }
        }
        return hashMap;
    }

    /**
     * Looks up the stored answer id for the stem, the current user and the raw questionId; unlike
     * getTestRemarkId, this id does not go through MyTools.getUUId. Returns null when the DAO
     * throws.
     */
    private UUID getAnswerId(TestAnswerIdDao testAnswerIdDao, String stemId, String questionId) {
        TestAnswerIdBean testAnswerIdBean = new TestAnswerIdBean();
        testAnswerIdBean.setUuid(stemId);
        testAnswerIdBean.setUserId(MainRepository.getInstance().getUserId());
        testAnswerIdBean.setQuestionId(questionId);
        UUID oneQuestionAnswerId = null;
        try {
            oneQuestionAnswerId = testAnswerIdDao.getOneQuestionAnswerId(testAnswerIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("-" + e.getLocalizedMessage());
        }
        return oneQuestionAnswerId;
    }

    /**
     * Returns null for a null note or an empty or null stroke list. Otherwise it copies the chosen
     * list (notesLayer when submitting, content otherwise) into content, because notesLayer is
     * excluded from the JSON. After a submit call the note's content therefore holds the notes
     * layer. The Gson JSON is then compressed by ZipUtil.compressWithoutBase64 into the returned
     * bytes.
     */
    private byte[] getAnswerNotePathsData(NoteBean noteBean, boolean isSubmit) {
        if (noteBean == null) return null;
        ArrayList<float[]> floats;
        if (isSubmit) floats = noteBean.getNotesLayer();
        else floats = noteBean.getContent();
        if (floats == null || floats.size() == 0) {
            return null;
        }
        noteBean.setContent(floats);
        logger.info("序列化笔记");
        String photoBase64 = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Field names are compared case-insensitively. A renamed NoteBean field no
                        // longer matches this list and would be serialized.
                        return (f.getName().equalsIgnoreCase("notesLayer")
                                || f.getName().equalsIgnoreCase("mNoteBitmapUrl")
                                || f.getName().equalsIgnoreCase("beforePostUrl")
                                || f.getName().equalsIgnoreCase("afterPostUrl")
                                || f.getName().equalsIgnoreCase("mPenMaxY")
                                || f.getName().equalsIgnoreCase("pathSaveStatus")
                                || f.getName().equalsIgnoreCase("pathUploadStatus"));
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create()
                .toJson(noteBean);
        logger.info("序列化完成");
        byte[] bytes = ZipUtil.compressWithoutBase64(photoBase64);
        logger.info("笔记压缩结束");
        return bytes;
    }

    /**
     * 开启试卷内容自动提交任务，延时为课时超时时间（秒）
     */
    public void tenMinutesPost() {
        // Cancelling first keeps at most one timer pending. After getLessonTimeoutTime seconds,
        // for example 600 meaning ten minutes, postAuto runs on the main thread. Adding the timer
        // to the fragment's RxManager ties it to the fragment's disposal.
        cancelTenMinPost();
        min10Post = Flowable.just(true)
                .delay(MainRepository.getInstance().getLessonTimeoutTime(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> screenshotFragment.postAuto());
        screenshotFragment.getRxManager().add(min10Post);
    }

    public void cancelTenMinPost() {
        // Acts only while the timer is pending. Once the timer has fired its Disposable reports
        // disposed, so the field keeps it until tenMinutesPost replaces it.
        if (min10Post != null && !min10Post.isDisposed()) {
            screenshotFragment.getRxManager().remove(min10Post);
            min10Post = null;
        }
    }
}
