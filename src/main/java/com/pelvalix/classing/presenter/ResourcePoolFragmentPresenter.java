/*
 * Drives a test fragment that shows resource-pool questions and collects answers and handwritten
 * notes. getInitData loads the cached test info, its content and the saved note map in parallel on
 * IO threads. It merges them, sizes every question, answer and explanation image, and passes the
 * result to the fragment on the main thread. getAnswer builds the answer list and the
 * unanswered-question tip; updateAnswersBean then fills remark ids, and getPreUploadData or
 * getAnswerBufferData gather compressed note bytes keyed by those ids. postAnswer sends the
 * submission over the class server connection, submitRemarks chains note upload and remark
 * submission, and a delayed timer triggers an automatic post.
 */
package com.pelvalix.classing.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswerRemarkBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.AnswersBufferBean;
import com.pelvalix.classing.bean.ClassTestDataBean;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSubImage;
import com.pelvalix.classing.bean.SubmitRemarksBean;
import com.pelvalix.classing.bean.UnAnswerPilotIndexBean;
import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.fragment.ResourcePoolNewFragment;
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
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolFragmentPresenter implements ResourcePoolBasePresenter {
   private static Logger         logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Receives every result and error callback. Its context is also used to open the database that
     * supplies answer and remark ids.
     */
    private       ResourcePoolNewFragment        mFragment;

    public ResourcePoolFragmentPresenter(ResourcePoolNewFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Each of the three sources runs on its own IO subscription, and zip waits for exactly one
     * value from each. The caller owns the returned Disposable. A type of 14 marks the content as
     * teacher-collected before display.
     */
    public Disposable getInitData(String test_id, int type) {
        // RxJava 2 emitters turn a null onNext into an error, so a missing test info ends up in
        // the error handler below.
        Observable<ClassTestInfo> classTestInfoObservable = Observable.create((ObservableEmitter<ClassTestInfo> e) -> {
            ClassTestInfo s = ClassTestData.getsClassTestInfo(test_id);
            e.onNext(s);
            e.onComplete();
        }).subscribeOn(Schedulers.io());
        // A missing content is replaced by an empty one so that zip still receives a value. The
        // null-items check in the combiner then decides whether it is used.
        Observable<ResourcePoolInfoContent> resourcePoolInfoContentObservable = Observable.create((ObservableEmitter<ResourcePoolInfoContent> e) -> {
            ResourcePoolInfoContent s = ClassTestData.getClassTestInfoContext2(test_id);
            if (s == null) {
                s = new ResourcePoolInfoContent();
            }
            e.onNext(s);
            e.onComplete();
        }).subscribeOn(Schedulers.io());
        // A missing note map becomes an empty map, so later lookups by "question"/"answer" keys
        // simply return null.
        final Observable<HashMap<String, NoteBean>> mapObservable = Observable.create((ObservableEmitter<HashMap<String, NoteBean>> e) -> {
            HashMap<String, NoteBean> remarkBeans = ClassTestData.getRemarkData(test_id);
            if(remarkBeans == null){
                remarkBeans = new HashMap<>();
            }
            e.onNext(remarkBeans);
            e.onComplete();
        }).subscribeOn(Schedulers.io());

        // The combiner arguments arrive in the order the sources are passed: note map, test info,
        // content.
        return Observable.zip(mapObservable, classTestInfoObservable, resourcePoolInfoContentObservable, (map, classTestInfo, content) -> {
            if (content.getResourcePoolInfoItems() != null) {
                // Objective answers already held in the test info's own content are copied onto
                // the cached content, which then replaces it. Display sizes are computed
                // afterwards, on the IO thread, so the fragment receives ready-to-draw items.
                updateClassTestInfoData(content, (ResourcePoolInfoContent) classTestInfo.getTestInfoContent());
                classTestInfo.setTestInfoContent(content);
            }
            parseTestData2ShowData(classTestInfo, type);
            return new ClassTestDataBean(null, classTestInfo, map);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((ClassTestDataBean data) -> {
                    mFragment.dealData(data.getClassTestInfo(), data.getPaths(), type);
                },throwable -> {
                    logger.info(throwable.getLocalizedMessage());
                        mFragment.dealDataFair();
                });
    }

    /**
     * The test content is cast to ResourcePoolInfoContent, so the info must hold that type. Every
     * item gets its question, answer and explanation image sizes set in place.
     */
    private void parseTestData2ShowData(ClassTestInfo info,int type){
        ResourcePoolInfoContent resourcePoolInfoContent = (ResourcePoolInfoContent) info.getTestInfoContent();
        if (type == 14){
            resourcePoolInfoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
        }
        for (ResourcePoolInfoItem item : resourcePoolInfoContent.getResourcePoolInfoItems()) {
            getQuestionsH(item);
            getAnswerH(item);
            getExplanationsH(item);
        }
    }

    /**
     * Question images are fitted to the whiteboard width minus 10dp. An image at least baseWidth
     * wide is first shrunk to baseWidth, keeping its aspect ratio, and then scaled by
     * whiteBoardWidth/baseWidth. Example: with baseWidth 1000 and a target of 800, a 2000x500
     * image becomes 1000x250 and is then shown at 800x200. A 500x300 image skips the shrink and is
     * shown at 400x240. Integer division truncates, and the item's height is the sum of all shown
     * heights.
     */
    private void getQuestionsH(ResourcePoolInfoItem item) {
        int whiteBoardWidth = ClassingTestTool.getWhiteBoardWidth() - MyTools.dp2px(10, CommonApplication.getInstance());
        int baseWidth = ClassingTestTool.getBaseWidth();
        item.setQuestionsImageW(whiteBoardWidth);
        int questionsImageH = 0;
        for (ResourcePoolInfoItemSub sub : item.getResourcePoolInfoItemSubs()) {
            List<ResourcePoolInfoItemSubImage> stem_images = sub.getStem_image();
            // Subs without stem images add nothing to the item's height.
            if (stem_images == null) {
                continue;
            }
            for (ResourcePoolInfoItemSubImage stem_image : stem_images) {
                int imgW = stem_image.getWidth();
                int imgH = stem_image.getHeight();
                if (imgW >= baseWidth) {
                    int imgH2 = imgH * baseWidth / imgW;
                    imgH = imgH2;
                    imgW = baseWidth;
                }
                int showW = imgW * whiteBoardWidth / baseWidth;
                int showH = imgH * whiteBoardWidth / baseWidth;
                stem_image.setShowW(showW);
                stem_image.setShowH(showH);
                questionsImageH += showH;
            }
        }
        item.setQuestionsImageH(questionsImageH);
    }

    /**
     * Uses the same two-step fit as question images, but against the answer/explanation column
     * width. No total height is kept here. Example: with baseWidth 1000 and a column of 964, a
     * 1000x400 image is shown at 964x385.
     */
    private void getAnswerH(ResourcePoolInfoItem item) {
        int onceAnsAndExpW = getAnswerAndExplanationsWidth();
        int baseWidth = ClassingTestTool.getBaseWidth();
        for (ResourcePoolInfoItemSub sub : item.getResourcePoolInfoItemSubs()) {
            List<ResourcePoolInfoItemSubImage> answer_images = sub.getAnswer_image();
            if (answer_images != null && !answer_images.isEmpty()) {
                for (ResourcePoolInfoItemSubImage answer_image : answer_images) {
                    int imgW = answer_image.getWidth();
                    int imgH = answer_image.getHeight();
                    if (imgW >= baseWidth) {
                        int imgH2 = imgH * baseWidth / imgW;
                        imgH = imgH2;
                        imgW = baseWidth;
                    }
                    int showW = imgW * onceAnsAndExpW / baseWidth;
                    int showH = imgH * onceAnsAndExpW / baseWidth;
                    answer_image.setShowW(showW);
                    answer_image.setShowH(showH);
                }
            }
        }
    }

    /**
     * Mirrors getAnswerH for explanation images, using the same column width, so both panes size
     * their images identically.
     */
    private void getExplanationsH(ResourcePoolInfoItem item) {
        int onceAnsAndExpW = getAnswerAndExplanationsWidth();
        int baseWidth = ClassingTestTool.getBaseWidth();
        for (ResourcePoolInfoItemSub sub : item.getResourcePoolInfoItemSubs()) {
            List<ResourcePoolInfoItemSubImage> ex_images = sub.getExplanation_image();
            if (ex_images != null && !ex_images.isEmpty()) {
                for (ResourcePoolInfoItemSubImage ex_image : ex_images) {
                    int imgW = ex_image.getWidth();
                    int imgH = ex_image.getHeight();
                    if (imgW >= baseWidth) {
                        int imgH2 = imgH * baseWidth / imgW;
                        imgH = imgH2;
                        imgW = baseWidth;
                    }
                    int showW = imgW * onceAnsAndExpW / baseWidth;
                    int showH = imgH * onceAnsAndExpW / baseWidth;
                    ex_image.setShowW(showW);
                    ex_image.setShowH(showH);
                }
            }
        }
    }

    /**
     * Takes the screen width in pixels and subtracts a fixed 478dp right-hand layout. For example,
     * a 1920px screen at density 2 gives 1920 - 956 = 964.
     */
    private int getAnswerAndExplanationsWidth(){
        int screenWidth = CommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int rightLayoutWidth = MyTools.dp2px(478,CommonApplication.getInstance());
        return screenWidth - rightLayoutWidth;
    }

    /**
     * Copies each sub's objective answer from the old content onto the new one, matching by
     * position. Nothing is copied when the item counts differ. Within an item, nothing is copied
     * when the sub counts differ, so only same-shaped items keep their answers. Example: with 3
     * items each side, an item with 2 new subs and 3 old subs is skipped while the other two are
     * merged.
     */
    public void updateClassTestInfoData(ResourcePoolInfoContent newData, ResourcePoolInfoContent oldData) {
        List<ResourcePoolInfoItem> newInfoItems = newData.getResourcePoolInfoItems();
        List<ResourcePoolInfoItem> oldInfoItems = oldData.getResourcePoolInfoItems();
        int newSize = newInfoItems.size();
        int oldSize = oldInfoItems.size();
        if (oldSize != newSize)
            return;
        for (int i = 0; i < newSize; i++) {
            List<ResourcePoolInfoItemSub> newList = newInfoItems.get(i).getResourcePoolInfoItemSubs();
            List<ResourcePoolInfoItemSub> oldList = oldInfoItems.get(i).getResourcePoolInfoItemSubs();
            int size = newList.size();
            if (size != oldList.size())
                continue;
            for (int j = 0; j < size; j++) {
                newList.get(j).setObjective_answer(oldList.get(j).getObjective_answer());
            }
        }
    }

    /**
     * Builds one answer entry per sub of every item. Notes are looked up in noteMap under question
     * id plus "question" for stem notes and plus "answer" for answer notes. The tip string starts
     * with the index_one_word resource and lists 1-based item numbers, with "n(k)" for a specific
     * sub.
     */
    public AnswersBean getAnswer(List<ResourcePoolInfoItem> itemList,final String uuid, final HashMap<String, NoteBean> noteMap) {
        AnswersBean answersBean = new AnswersBean();
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mFragment.getContext()).testAnswerIdDao();
        ArrayList<AnswerItemBean> answersBeans = new ArrayList<>();
        StringBuilder unAnswerQuestion = new StringBuilder(CommonApplication.getInstance().getResources().getString(R.string.index_one_word));
        int answerNum = itemList.size();
        int unAnswerCount = 0;
        boolean isNotAllAnswer = false; // 是否有未作答的题
        ArrayList<UnAnswerPilotIndexBean> unAnswerPilotIndexBeans = new ArrayList<>();
        for (int arrayIndex = 0; arrayIndex < answerNum; arrayIndex++) {
            ResourcePoolInfoItem parentItem = itemList.get(arrayIndex);
            // The item's stem note is keyed by its first sub's question id, so every item needs at
            // least one sub or get(0) throws.
            NoteBean parentQuestion = noteMap.get(parentItem.getResourcePoolInfoItemSubs().get(0).getQuestion_id() + "question");
            List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs = parentItem.getResourcePoolInfoItemSubs();
            int subSize = resourcePoolInfoItemSubs.size();
            for (int subIndex = 0; subIndex < subSize; subIndex++) {
                ResourcePoolInfoItemSub child = resourcePoolInfoItemSubs.get(subIndex);
                AnswerItemBean answerItemBean = new AnswerItemBean();
                // The answer id is looked up by the sub's own question id. It is null if the DAO
                // throws.
                answerItemBean.setAnswer_id(getAnswerId(testAnswerIdDao,uuid, child.getQuestion_id()));
                answerItemBean.setQuestion_id(child.getQuestion_id());
                answerItemBean.setObjective(child.getUser_objective());
                //判断是否全部填写完毕
                boolean bUnAnswer = false;
                // The question type must be non-null. A free-response or completion sub counts as
                // answered if the item's stem note has a drawable path, the sub's answer note has
                // one, or the sub has attached pictures.
                if (child.getQuestion_type().equals("FREE_RESPONSE") || child.getQuestion_type().equals("COMPLETION")) {
                    NoteBean childAnswerBean = noteMap.get(answerItemBean.getQuestion_id() + "answer");

                    if ((parentQuestion == null || parentQuestion.getContent().isEmpty() || !Path2BitmapUtil.hasShowPath(parentQuestion.getContent()))
                            && (childAnswerBean == null || childAnswerBean.getContent().isEmpty() || !Path2BitmapUtil.hasShowPath(childAnswerBean.getContent()))
                            && child.getPictureBeans().size() == 0) {
                        bUnAnswer = true;
                    }
                    // The picture ids become the answer remark's attached image ids.
                    // updateAnswersBean later reuses this remark, so the ids survive into the
                    // submission.
                    if (child.getPictureBeans().size() > 0) {
                        ArrayList<PictureBean> pictureBeans = child.getPictureBeans();
                        UUID[] uuids = new UUID[pictureBeans.size()];
                        for (int i = 0; i < pictureBeans.size(); i++) {
                            uuids[i] = pictureBeans.get(i).getId();
                        }
                        AnswerRemarkBean answerRemarkBean = new AnswerRemarkBean();
                        answerRemarkBean.setAttached_image_ids(uuids);
                        answerItemBean.setAnswer_remark(answerRemarkBean);
                    }
                } else if (child.getQuestion_type().equals("COMPREHENSIVE")) {
                    // Comprehensive subs are never reported as unanswered.
                    bUnAnswer = false;
                } else {
                    // All other types are objective, and a user_objective of 0 means no option was
                    // chosen.
                    bUnAnswer = child.getUser_objective() == 0;
                }

                if (bUnAnswer) {
                    unAnswerCount++;
                    //未作答
                    if (subSize == 1) {
                        unAnswerQuestion.append(arrayIndex + 1);
                        unAnswerPilotIndexBeans.add(new UnAnswerPilotIndexBean(arrayIndex,0));
                    } else if (subIndex == 0) {
                        answersBeans.add(answerItemBean);
                        continue;
                    } else {
                        // Example: item index 2 with subIndex 2 yields the label "3(2)" and the
                        // pilot index (2, 1), since navigation positions skip the first sub.
                        unAnswerQuestion.append(arrayIndex + 1);
                        unAnswerQuestion.append("(");
                        unAnswerQuestion.append(subIndex);
                        unAnswerQuestion.append(")");
                        unAnswerPilotIndexBeans.add(new UnAnswerPilotIndexBean(arrayIndex,subIndex - 1));
                    }
                    // A separator follows every label. The trailing one is removed once the loop
                    // ends.
                    unAnswerQuestion.append("、");
                    isNotAllAnswer = true;
                    answersBean.setComplete(false);
                }
                answersBeans.add(answerItemBean);
            }
        }
        // Only runs when a label was appended, so the builder is never emptied below the leading
        // resource string.
        if (isNotAllAnswer) {
            unAnswerQuestion.deleteCharAt(unAnswerQuestion.length() - 1);
        }
        answersBean.setAnswers(answersBeans);
        // Beyond five unanswered subs, the listed numbers are dropped for a fixed tip. Otherwise
        // the incomplete tip is appended, even when nothing was listed.
        if (unAnswerCount > 5) {
            unAnswerQuestion = new StringBuilder(CommonApplication.getInstance().getResources().getString(R.string.incomplete_answer_too_must_tip));
        } else {
            unAnswerQuestion.append(CommonApplication.getInstance().getResources().getString(R.string.incomplete_answer_tip));
        }
        answersBean.setUnAnswersStr(unAnswerQuestion.toString());
        answersBean.setStem_remark(null);
        answersBean.setPilotIndexBeans(unAnswerPilotIndexBeans);
        return answersBean;
    }

    /**
     * Looks up the stored answer id by test uuid, current user id and question id. Any DAO
     * exception is logged and yields null.
     */
    private UUID getAnswerId(TestAnswerIdDao testAnswerIdDao, String uuid, String question_id) {
        UUID id = null;
        TestAnswerIdBean testAnswerIdBean = new TestAnswerIdBean();
        testAnswerIdBean.setUuid(uuid);
        testAnswerIdBean.setUserId(MainRepository.getInstance().getUserId());
        testAnswerIdBean.setQuestionId(question_id);
        try {
            id = testAnswerIdDao.getOneQuestionAnswerId(testAnswerIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return id;
    }

    /**
     * 提交答案
     * @param answersBean
     * @param buffers
     * @param interactiveId 课程id
     * @param classRecordId 分堂id
     * @param userId        用户id
     * @param call
     * @throws Exception
     */
    @Override
    public void postAnswer(AnswersBean answersBean, ArrayList<AnswersBufferBean> buffers, String interactiveId, String classRecordId, int userId, String call) throws Exception {
        // The paper flag is "snapshot" only for teacher_check_answer; every other call value,
        // known or not, submits.
        String resultType = "submit";
        switch (call) {
            case "unsolicited_submission":
            case "teacher_winding_up":
                resultType = "submit";
                break;
            case "teacher_check_answer":
                resultType = "snapshot";
                break;
            default:
                break;
        }
        PapersProtocolBean papersProtocolBean = new PapersProtocolBean();
        papersProtocolBean.setAnswer_content(answersBean);
        papersProtocolBean.setInteractive_id(interactiveId);
        papersProtocolBean.setPapers("0");
        papersProtocolBean.setResponsestring("string");
        papersProtocolBean.setUser_id(userId);
        papersProtocolBean.setQuestion_source(20);
        papersProtocolBean.setPapers_flag(resultType);
        papersProtocolBean.setClass_record_id(classRecordId);
        // The bean is serialized with fastjson and reparsed into a JSONObject for the protocol. A
        // JSON parse failure propagates through the declared throws.
        String json = JSON.toJSONString(papersProtocolBean);

        Protocol protocol = new Protocol();
        protocol.setJson(new JSONObject(json));
        List<Buffer> data = protocol.data();
        if (buffers != null && buffers.size() > 0) {
            // Each answer buffer becomes a protocol Buffer carrying its remark buffer id and
            // bytes. These travel alongside the JSON in the same send.
            for (AnswersBufferBean answersBufferBean : buffers) {
                Buffer buffer = new Buffer();
                buffer.set_id(answersBufferBean.getRemark_buffer_id());
                buffer.set_data(answersBufferBean.getDatas());
                data.add(buffer);
                logger.info("bufferBeanID:"+answersBufferBean.getRemark_buffer_id());
            }
        }
        ClassServerConnectionServiceImpl.getInstance().sendData(protocol);
        logger.info(json);
    }

    /**
     * 生成提交答案的协议数据
     * @param answersBean
     * @param interactiveId 课程id
     * @param classRecordId 分堂id
     * @param userId        用户id
     * @param call
     * @throws Exception
     */
    @Override
    public PapersProtocolBean getAnswerJsonStr(AnswersBean answersBean, String interactiveId, String classRecordId, int userId, String call) throws Exception {
        // Builds the same bean as postAnswer without serializing or sending it. The two field sets
        // must stay in step.
        String resultType = "submit";
        switch (call) {
            case "unsolicited_submission":
            case "teacher_winding_up":
                resultType = "submit";
                break;
            case "teacher_check_answer":
                resultType = "snapshot";
                break;
            default:
                break;
        }
        PapersProtocolBean papersProtocolBean = new PapersProtocolBean();
        papersProtocolBean.setAnswer_content(answersBean);
        papersProtocolBean.setInteractive_id(interactiveId);
        papersProtocolBean.setPapers("0");
        papersProtocolBean.setResponsestring("string");
        papersProtocolBean.setUser_id(userId);
        papersProtocolBean.setQuestion_source(20);
        papersProtocolBean.setPapers_flag(resultType);
        papersProtocolBean.setClass_record_id(classRecordId);
        return papersProtocolBean;
    }

    /**
     * 设置所有笔记的id和状态值
     *
     * @param answersBean
     */
    @Override
    public void updateAnswersBean(Activity activity, AnswersBean answersBean, HashMap<String, NoteBean> noteMap, String uuid) {
        // Must run after getAnswer and before getPreUploadData or getAnswerBufferData, because
        // both read the stem and answer remarks set here. Note ids come from getTestRemarkId with
        // type 0 for the stem and 1 for the answer. That method reads the database through the
        // fragment's context, not the activity passed in.
        for (AnswerItemBean answerItemBean : answersBean.getAnswers()) {
            String question_id = answerItemBean.getQuestion_id();
            // Here the stem note is looked up by each answer's own question id, unlike getAnswer,
            // which uses the item's first sub.
            NoteBean parentBean = noteMap.get(question_id + "question");
            NoteBean childBean = noteMap.get(question_id + "answer");
            AnswerRemarkBean answerRemarkBean = new AnswerRemarkBean();
            answerRemarkBean.setRemark_id(getTestRemarkId(activity, uuid, answerItemBean.getQuestion_id(), answerItemBean.getAnswer_id(), 0));
            answerRemarkBean.setHas_content(parentBean != null && !parentBean.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(parentBean.getContent()));//题干云笔记有路径值
            Gson gson = new Gson();
            AnswerRemarkBean.AuxType auxType = new AnswerRemarkBean.AuxType(0, false);
            answerRemarkBean.setAux_type(gson.toJson(auxType));
            answerItemBean.setStem_remark(answerRemarkBean);

            //子题
            AnswerRemarkBean childAnswerRemarkBean = answerItemBean.getAnswer_remark();
            if (childAnswerRemarkBean == null) {
                childAnswerRemarkBean = new AnswerRemarkBean();
            }
            childAnswerRemarkBean.setRemark_id(getTestRemarkId(activity, uuid, answerItemBean.getQuestion_id(), answerItemBean.getAnswer_id(), 1));
            childAnswerRemarkBean.setHas_content(childBean != null && !childBean.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(childBean.getContent()));//子题解云笔记有路径值
            Gson gson1 = new Gson();
            // The answer remark's aux type is 1 when its note has drawable content and 0
            // otherwise. The stem remark's aux type is always 0.
            AnswerRemarkBean.AuxType auxType1 = new AnswerRemarkBean.AuxType(childAnswerRemarkBean.isHas_content() ? 1 : 0, false);
            childAnswerRemarkBean.setAux_type(gson1.toJson(auxType1));
            answerItemBean.setAnswer_remark(childAnswerRemarkBean);
        }
    }

    /**
     * 提交答案前获取笔记路径
     * @param answersBean
     * @return
     */
    @Override
    public HashMap<String, byte[]> getPreUploadData(AnswersBean answersBean, HashMap<String, NoteBean> noteMap) {
        // Collects only notes whose remark has content and whose upload status is UPLOAD_ING.
        // Entries are keyed by the remark id string; a null id becomes the key "null", and later
        // null-id entries overwrite earlier ones. getAnswerNotePathsData can return null, which
        // HashMap stores as a null value.
        HashMap<String, byte[]> noteFiles = new HashMap<>();
        for (AnswerItemBean answerItemBean : answersBean.getAnswers()) {
            String question_id = answerItemBean.getQuestion_id();
            NoteBean parentBean = noteMap.get(question_id + "question");
            NoteBean childBean = noteMap.get(question_id + "answer");
            AnswerRemarkBean answerRemarkBean = answerItemBean.getStem_remark();
            AnswerRemarkBean childAnswerRemarkBean = answerItemBean.getAnswer_remark();
            // Unchanged notes prefer the locally cached bytes. An empty or missing cache falls
            // back to serializing the note's content.
            if (answerRemarkBean.isHas_content() && parentBean != null && !parentBean.getContent().isEmpty() && parentBean.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                //云笔记还没有保存到本地
                if (parentBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                    //获取缓存
                    byte[] bytes = ClassTestData.getNoteBeanJson(question_id + "question");
                    if (bytes != null && bytes.length > 0) {
                        logger.info("本地笔记获取");
                        noteFiles.put(String.valueOf(answerRemarkBean.getRemark_id()), bytes);
                        logger.info("本地笔记获取完成");
                    } else {
                        noteFiles.put(String.valueOf(answerRemarkBean.getRemark_id()), getAnswerNotePathsData(parentBean,false));
                    }
                } else {
                    noteFiles.put(String.valueOf(answerRemarkBean.getRemark_id()), getAnswerNotePathsData(parentBean,false));
                }
            }

            if (childAnswerRemarkBean.isHas_content() && childBean != null && !childBean.getContent().isEmpty() && childBean.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                // A penMaxY of 0 leaves the rect alone. Otherwise a container taller than the ink
                // is trimmed to penMaxY + 5; for example, a height of 600 with penMaxY 200 becomes
                // 205. Cached bytes are used as stored, so the trim only affects notes serialized
                // here.
                if (childBean.getContainerRect().getHeight()>childBean.getPenMaxY()+5 && childBean.getPenMaxY()!=0){//笔迹太小时
                    childBean.getContainerRect().setHeight(childBean.getPenMaxY()+5);
                }
                //云笔记还没有保存到本地
                if (childBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                    //获取缓存
                    byte[] bytes = ClassTestData.getNoteBeanJson(question_id + "answer");
                    if (bytes != null && bytes.length > 0) {
                        logger.info("本地笔记获取");
                        noteFiles.put(String.valueOf(childAnswerRemarkBean.getRemark_id()), bytes);
                        logger.info("本地笔记获取完成");
                    } else {
                        noteFiles.put(String.valueOf(childAnswerRemarkBean.getRemark_id()), getAnswerNotePathsData(childBean,false));
                    }
                } else {
                        noteFiles.put(String.valueOf(childAnswerRemarkBean.getRemark_id()), getAnswerNotePathsData(childBean,false));
                }
            }
        }
        return noteFiles;
    }

    /**
     * 获取未处于待上传状态的笔记数据
     * @param answersBean
     * @return
     */
    @Override
    public HashMap<String, byte[]> getAnswerBufferData(AnswersBean answersBean, HashMap<String, NoteBean> noteMap) {
        HashMap<String, byte[]> noteDatas = new HashMap<>();
        for (AnswerItemBean answerItemBean : answersBean.getAnswers()) {
            String question_id = answerItemBean.getQuestion_id();
            NoteBean parentBean = noteMap.get(question_id + "question");
            NoteBean childBean = noteMap.get(question_id + "answer");
            AnswerRemarkBean answerRemarkBean = answerItemBean.getStem_remark();
            AnswerRemarkBean childAnswerRemarkBean = answerItemBean.getAnswer_remark();
            if (answerRemarkBean.isHas_content() && parentBean != null && !parentBean.getContent().isEmpty() && parentBean.getPathUploadStatus() != PathUploadStatus.NO_CHANGE) {
                //云笔记还没有保存到本地
                if (parentBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                    //获取缓存
                    byte[] bytes = ClassTestData.getNoteBeanJson(question_id + "question");
                    if (bytes != null && bytes.length > 0) {
                        logger.info("本地笔记获取");
                        noteDatas.put(String.valueOf(answerRemarkBean.getRemark_id()), bytes);
                        logger.info("本地笔记获取完成");
                    } else {
                        noteDatas.put(String.valueOf(answerRemarkBean.getRemark_id()), getAnswerNotePathsData(parentBean,false));
                    }
                } else {
                    noteDatas.put(String.valueOf(answerRemarkBean.getRemark_id()), getAnswerNotePathsData(parentBean,false));
                }
            }


            if (childAnswerRemarkBean.isHas_content() && childBean != null && !childBean.getContent().isEmpty() && childBean.getPathUploadStatus() != PathUploadStatus.NO_CHANGE) {
                if (childBean.getContainerRect().getHeight()>childBean.getPenMaxY()+5 && childBean.getPenMaxY()!=0){//笔迹太小时
                    childBean.getContainerRect().setHeight(childBean.getPenMaxY()+5);
                }
                //云笔记还没有保存到本地
                if (childBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                    //获取缓存
                    byte[] bytes = ClassTestData.getNoteBeanJson(question_id + "answer");
                    if (bytes != null && bytes.length > 0) {
                        logger.info("本地笔记获取");
                        noteDatas.put(String.valueOf(childAnswerRemarkBean.getRemark_id()), bytes);
                        logger.info("本地笔记获取完成");
                    } else {
                        noteDatas.put(String.valueOf(childAnswerRemarkBean.getRemark_id()), getAnswerNotePathsData(childBean,false));
                    }
                } else {
                        noteDatas.put(String.valueOf(childAnswerRemarkBean.getRemark_id()), getAnswerNotePathsData(childBean,false));
                }
            }
        }
        return noteDatas;
    }

    /**
     * 获取笔记id
     * @param activity
     * @param uuid       考试id
     * @param question_id 题目id
     * @param answerId    考试答案id
     * @param STATUS     笔记类型
     * @return
     */
    public UUID getTestRemarkId(Context activity, String uuid, String question_id, UUID answerId, int STATUS) {
        // The context argument is unused. The query combines the test uuid, current user id, the
        // question id converted by MyTools.getUUId, the answer id as text ("null" when absent),
        // and the remark type. This file uses types 0 and 1 for answer submission and 6 and 7 for
        // remark submission. A DAO exception is logged and returns null.
        UUID remark;
        TestRemarkIdDao testRemarkIdDao = AppDataBase.getInstance(mFragment.getContext()).testRemarkIdDao();
        TestRemarkIdBean testRemarkIdBean = new TestRemarkIdBean();
        testRemarkIdBean.setUuid(uuid);
        testRemarkIdBean.setUserId(MainRepository.getInstance().getUserId());
        testRemarkIdBean.setQuestionId(MyTools.getUUId(question_id));
        testRemarkIdBean.setAnswerId(String.valueOf(answerId));
        testRemarkIdBean.setRemarkType(STATUS);
        try {
            remark = testRemarkIdDao.getOneQuestionRemarkId(testRemarkIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            remark = null;
            logger.info(e.getLocalizedMessage());
        }
        return remark;
    }

    /**
     * 提交笔记：上传笔记后提交
     */
    public Disposable submitRemarks(HashMap<String, NoteBean> noteMap, List<ResourcePoolInfoItem> lists, String uuid, String class_record_id, boolean showTip) {
        // Parsing fills submitRemarksBeans before anything is emitted, so the second flatMap sends
        // a complete list. If no note file is produced, the fragment is told of success directly
        // and the stream completes without emitting, so neither the upload nor the remark submit
        // runs.
        final ArrayList<SubmitRemarksBean> submitRemarksBeans = new ArrayList<>();
        return Flowable.create((FlowableEmitter<HashMap<String, byte[]>> e) -> {


            HashMap<String, byte[]> noteFiles = parseSubmitRemarks(noteMap, lists, uuid, submitRemarksBeans);
            if (noteFiles.size() > 0) {
                e.onNext(noteFiles);
            } else {
                // The direct success path is posted to the main thread because this lambda is not
                // guaranteed to run there.
                AndroidSchedulers.mainThread().scheduleDirect(() -> mFragment.submitRemarksResult(true, showTip));
            }
            e.onComplete();
        }, BackpressureStrategy.BUFFER).flatMap(noteFiles ->
                ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(class_record_id), noteFiles)

        ).flatMap(response ->

                ClassTestingDataProvide.getInstance().submitRemarks(uuid, MainRepository.getInstance().getUserId(), submitRemarksBeans, MyTools.removeBigBrackets(class_record_id))

        ).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleMyResult())
                .subscribe((response) -> {
                    mFragment.submitRemarksResult(true, showTip);
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        mFragment.dismissLoading();
                        mFragment.showRemarkSubmitDialog();
                        e.printStackTrace();
                        logger.info(e.getLocalizedMessage());
                    }
                });

    }

    /**
     * 笔记解析
     * @param noteMap
     * @param lists
     * @param uuid
     * @param submitRemarksBeans
     * @return
     */
    private HashMap<String, byte[]> parseSubmitRemarks(HashMap<String, NoteBean> noteMap, List<ResourcePoolInfoItem> lists, String uuid, ArrayList<SubmitRemarksBean> submitRemarksBeans) {

        // Every sub with at least one note yields a stem remark (type 6) and an answer remark
        // (type 7), each using the answer id looked up by the sub's own question id. A remark is
        // queued, and its note bytes are built from notesLayer, only when that layer is non-empty.
        HashMap<String, byte[]> noteFiles = new HashMap<>();
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mFragment.getContext()).testAnswerIdDao();

        for (ResourcePoolInfoItem resourcePoolInfoItem : lists) {
            for (ResourcePoolInfoItemSub resourcePoolInfoItemSub : resourcePoolInfoItem.getResourcePoolInfoItemSubs()) {
                String title_id = resourcePoolInfoItemSub.getQuestion_id();
                NoteBean parentBean = noteMap.get(title_id + "question");
                NoteBean childBean = noteMap.get(title_id + "answer");

                if (parentBean == null && childBean == null) continue;
                // As in getAnswer, the answer id here is looked up by the sub's own question id.
                UUID answerId = getAnswerId(testAnswerIdDao, uuid, title_id);

                SubmitRemarksBean answerRemarkBean = new SubmitRemarksBean();
                UUID remark_id = getTestRemarkId(CommonApplication.getInstance(), uuid, title_id, answerId, 6);

                answerRemarkBean.setRemarkId(String.valueOf(remark_id));
                answerRemarkBean.setQuestionId(title_id);
                answerRemarkBean.setRemarkType(1);
                answerRemarkBean.setIsStem(true);
                answerRemarkBean.setUseTime(0L);
                // This first check needs only a non-empty notes layer, and it decides whether the
                // remark is queued at all.
                answerRemarkBean.setHasContent(parentBean != null && parentBean.getNotesLayer().size() > 0);

                if (answerRemarkBean.isHasContent()) {
                    Gson gson = new Gson();
                    AnswerRemarkBean.AuxType auxType = new AnswerRemarkBean.AuxType(0, false);
                    answerRemarkBean.setAux_type(gson.toJson(auxType));
                    submitRemarksBeans.add(answerRemarkBean);
                    // The bean is already in the list, so overwriting hasContent with the
                    // drawable-path check changes the queued entry. A layer without drawable paths
                    // is still uploaded and submitted, but flagged as having no content.
                    answerRemarkBean.setHasContent(Path2BitmapUtil.hasShowPath(parentBean.getNotesLayer()));
                    noteFiles.put(String.valueOf(remark_id), getAnswerNotePathsData(parentBean,true));
                }

                SubmitRemarksBean childAnswerRemarkBean = new SubmitRemarksBean();
                UUID child_remark_id = getTestRemarkId(CommonApplication.getInstance(), uuid, title_id, answerId, 7);
                childAnswerRemarkBean.setRemarkId(String.valueOf(child_remark_id));
                childAnswerRemarkBean.setQuestionId(title_id);
                childAnswerRemarkBean.setRemarkType(1);
                childAnswerRemarkBean.setIsStem(false);
                childAnswerRemarkBean.setUseTime(0L);
                childAnswerRemarkBean.setHasContent(childBean != null && childBean.getNotesLayer().size() > 0);//子题解云笔记有路径值

                if (childAnswerRemarkBean.isHasContent()) {
                    Gson gson1 = new Gson();
                    AnswerRemarkBean.AuxType auxType1 = new AnswerRemarkBean.AuxType(1, false);
                    childAnswerRemarkBean.setAux_type(gson1.toJson(auxType1));
                    submitRemarksBeans.add(childAnswerRemarkBean);
                    // The rect is trimmed before serialization so the uploaded note carries the
                    // reduced height, using the same penMaxY + 5 rule as the other paths.
                    if (childBean.getContainerRect().getHeight()>childBean.getPenMaxY()+5 && childBean.getPenMaxY()!=0){//笔迹太小时
                        childBean.getContainerRect().setHeight(childBean.getPenMaxY()+5);
                    }
                    childAnswerRemarkBean.setHasContent(Path2BitmapUtil.hasShowPath(childBean.getNotesLayer()));
                    noteFiles.put(String.valueOf(child_remark_id), getAnswerNotePathsData(childBean,true));
                }
            }
        }
        return noteFiles;
    }

    /**
     * 获取笔记图片路径数据流
     * @param answerPathBean
     * @param isSubmit
     * @return
     */
    public byte[] getAnswerNotePathsData(NoteBean answerPathBean,boolean isSubmit) {
        // Serializes notesLayer when submitting and content otherwise. It returns null when the
        // note is null or the chosen list is null or empty. The chosen list is written back into
        // content, so a submit call replaces the note's content with its notes layer.
        if (answerPathBean == null) return null;
        byte[] bytes;
        ArrayList lineList;
        if (isSubmit){
            lineList = answerPathBean.getNotesLayer();
        }else {
            lineList = answerPathBean.getContent();
        }
        if (lineList == null || lineList.size() == 0) return null;
        answerPathBean.setContent(lineList);

        logger.info("笔记序列和开始");

        // Fields are matched by name, ignoring case, in every class Gson walks. Any nested object
        // with one of these field names loses it too.
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equalsIgnoreCase("notesLayer") ||
                        f.getName().equalsIgnoreCase("mNoteBitmapUrl") ||
                        f.getName().equalsIgnoreCase("beforePostUrl") ||
                        f.getName().equalsIgnoreCase("afterPostUrl") ||
                        f.getName().equalsIgnoreCase("mPenMaxY") ||
                        f.getName().equalsIgnoreCase("pathSaveStatus") ||
                        f.getName().equalsIgnoreCase("pathUploadStatus");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        Gson mGson = new GsonBuilder().setExclusionStrategies(strategy).create();
        String json = mGson.toJson(answerPathBean);
        logger.info("笔记序列和结束");
        // The JSON text is compressed and returned as raw bytes, without Base64, ready to be used
        // as an upload payload.
        bytes = ZipUtil.compressWithoutBase64(json);
        logger.info("笔记压缩结束");
        return bytes;
    }


    /**
     * Holds the pending auto-post timer, so only one is live at a time. It is null when none has
     * been started or it was cancelled.
     */
    private Disposable min10Post;

    /**
     * Any earlier timer is cancelled first. Then the method waits getLessonTimeoutTime seconds,
     * whatever its name suggests, and calls postAuto on the main thread. The subscription is
     * registered with the fragment's rx manager.
     */
    public void tenMinutesPost() {
        cancelTenMinPost();
        min10Post = Flowable.just(true)
                .delay(MainRepository.getInstance().getLessonTimeoutTime(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    mFragment.postAuto();
                });
        mFragment.getRxManager().add(min10Post);
    }

    public void cancelTenMinPost() {
        // Already disposed timers are left in the field. Only a live one is handed to the rx
        // manager for removal and cleared.
        if (min10Post != null && !min10Post.isDisposed()) {
            mFragment.getRxManager().remove(min10Post);
            min10Post = null;
        }
    }

}
