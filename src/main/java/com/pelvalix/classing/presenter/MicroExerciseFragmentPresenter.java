/*
 * Loads a micro-exercise question packet and prepares it for the fragment. It merges the server
 * questions with the locally cached content and notes, and on a reload also with the server's
 * saved answers, then sizes every stem, answer and explanation image. For submission, getAnswer
 * builds one answer item per sub-question and a list of unanswered ones. updateAnswersBean then
 * attaches stem and answer remarks, getPreUploadData and getAnswerBufferData collect compressed
 * note bytes keyed by remark id, and postAnswer or getAnswerJsonStr wrap the answers in a protocol
 * bean. Notes are shared as one map keyed by question id plus "question" or "answer".
 * submitRemarks separately uploads those notes and posts the resulting remark URLs.
 */
package com.pelvalix.classing.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswerRemarkBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.AnswersBufferBean;
import com.pelvalix.classing.bean.MicroExerciseDataBean;
import com.pelvalix.classing.bean.MicroExerciseUserAnswerBean;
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
import com.pelvalix.classing.data.UploadCloudProvide;
import com.pelvalix.classing.data.db.MicroExerciseDbTool;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.fragment.MicroExerciseFragment;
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
import com.galrizo.android.filemanager.upload.bean.UploadFileResult;
import com.galrizo.net.rxapi.BaseResponse;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for MicroExerciseFragment. The fragment passed in is the target of every success and
 * error callback, and its context opens the local answer-id and remark-id tables.
 */
public class MicroExerciseFragmentPresenter implements ResourcePoolBasePresenter {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private MicroExerciseFragment mFragment;

    public MicroExerciseFragmentPresenter(MicroExerciseFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Builds four sources that each subscribe on the io scheduler, zips them, and delivers the
     * merged packet to the fragment on the main thread. A questionReloadTime above 0 marks a
     * reload: the cached content is ignored, the server's saved answers are fetched and merged,
     * and the packet's local micro data is cleared afterwards. The returned Disposable lets the
     * caller stop delivery.
     */
    public Disposable getInitData(final String question_packet_id, int questionReloadTime) {
        // Integer.parseInt runs here while the chain is built, not on subscription, so a
        // non-numeric question_packet_id throws NumberFormatException straight out of getInitData
        // instead of reaching the error consumer.
        Observable<ArrayList<ResourcePoolInfoItem>> mResources = ClassTestingDataProvide
                .getInstance().microExerciseQuestions(MainRepository.getInstance().getUserId(), Integer.parseInt(question_packet_id))
                .subscribeOn(Schedulers.io());
        // zip needs every source to emit exactly one item, and RxJava 2 rejects a null onNext. A
        // missing cache or a reload is therefore sent on as an empty ResourcePoolInfoContent,
        // whose null item list skips the merge below.
        Observable<ResourcePoolInfoContent> mJsonData = Observable.create((ObservableOnSubscribe<ResourcePoolInfoContent>) e -> {
            ResourcePoolInfoContent filejson;
            if(questionReloadTime>0){
                filejson= null;
            }else {
                filejson = MicroExerciseDbTool.getClassTestInfoContext(question_packet_id);
            }
            e.onNext(filejson != null ? filejson : new ResourcePoolInfoContent());
            e.onComplete();
        }).subscribeOn(Schedulers.io());
        // Same rule for notes: when no stored notes exist, an empty map is emitted so the zip can
        // still fire and later code can add notes to it.
        Observable<HashMap<String, NoteBean>> mNotes = Observable.create((ObservableOnSubscribe<HashMap<String, NoteBean>>) e -> {
            HashMap<String, NoteBean> notes = MicroExerciseDbTool.getRemarkData(question_packet_id);
            e.onNext(notes != null ? notes : new HashMap());
            e.onComplete();
        }).subscribeOn(Schedulers.io());
        Observable<ArrayList<MicroExerciseUserAnswerBean>> mAnswerObservable;
        // Server answers are fetched only on a reload. Otherwise a single empty list stands in so
        // the four-way zip still emits.
        if (questionReloadTime > 0)
            mAnswerObservable = ClassTestingDataProvide.getInstance().microExerciseAnswer(MainRepository.getInstance().getUserId(),
                    Integer.parseInt(question_packet_id));
        else
            mAnswerObservable = Observable.just(new ArrayList<>());

        // The zip function receives its arguments in source order: notes, server items, cached
        // content, server answers. It runs once, after all four have emitted.
        return Observable.zip(mNotes, mResources, mJsonData, mAnswerObservable, (hashMap, resourcePoolInfoItems, resourcePoolInfoContent, answerInfoArrayList) -> {
            // When a cached list exists, it becomes the list shown. Only its objective answers are
            // refreshed from the server items, and only where the counts line up (see
            // updateClassTestInfoData).
            if (resourcePoolInfoContent.getResourcePoolInfoItems() != null) {
                updateClassTestInfoData(resourcePoolInfoContent, resourcePoolInfoItems);
                resourcePoolInfoItems = (ArrayList<ResourcePoolInfoItem>) resourcePoolInfoContent.getResourcePoolInfoItems();
            }
            if (questionReloadTime > 0) {
                updateAnswersData(resourcePoolInfoItems, hashMap, answerInfoArrayList);
            }

            //提前算题干习题的高度，后面用
            for (ResourcePoolInfoItem item : resourcePoolInfoItems) {
                getQuestionsH(item);
                getAnswerH(item);
                getExplanationsH(item);
            }

            // This runs inside the zip function, so local data is cleared only after all four
            // sources succeeded. If any source fails, the error consumer runs instead and nothing
            // is cleared.
            if (questionReloadTime > 0) {
                MicroExerciseDbTool.clearMicroData(question_packet_id);
            }
            return new MicroExerciseDataBean(resourcePoolInfoItems, hashMap);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paths -> mFragment.dealData(paths.getTestInfo(), paths.getPaths(), questionReloadTime),
                        throwable -> {
                            // Any failure in the four sources or in the merge ends here. It is
                            // logged and the fragment shows its load-failed state.
                            logger.info(throwable.getLocalizedMessage());
                            mFragment.dealDataFair();
                        });
    }

    /**
     * Merges the server's saved answers into items and notes. Each sub-question takes the first
     * answer whose question id matches, ignoring case, and copies its objective value. Each answer
     * info is then routed by remark position: STEM goes to the item's shared stem note, ANSWER
     * goes to the sub's own answer note and may enlarge its paper size, and PHOTO adds a picture.
     * Unknown positions are ignored.
     */
    private void updateAnswersData(ArrayList<ResourcePoolInfoItem> items, HashMap<String, NoteBean> notes, ArrayList<MicroExerciseUserAnswerBean> answerInfoArrayList) {
        for (ResourcePoolInfoItem data : items) {
            // The stem note of a multi-part item is keyed by its first sub-question's id. Every
            // item therefore needs at least one sub, or get(0) throws.
            String stemKey = data.getResourcePoolInfoItemSubs().get(0).getQuestion_id() + "question";

            List<ResourcePoolInfoItemSub> subs = data.getResourcePoolInfoItemSubs();
            for (ResourcePoolInfoItemSub datum : subs) {
                String answerKey = datum.getQuestion_id() + "answer";

                for (MicroExerciseUserAnswerBean answerInfo : answerInfoArrayList) {
                    if (datum.getQuestion_id().equalsIgnoreCase(answerInfo.getQuestionId())) {
                        datum.setUser_objective(answerInfo.getObjective());
                        List<MicroExerciseUserAnswerBean.AnswerInfo> info = answerInfo.getAnswerInfos();
                        for (MicroExerciseUserAnswerBean.AnswerInfo item : info) {
                            String remarkPosition = item.getRemarkPosition();
                            if (remarkPosition.equalsIgnoreCase("STEM")) {
                                parseCloudNote(item, notes, stemKey);
                            } else if (remarkPosition.equalsIgnoreCase("ANSWER")) {
                                parseCloudNote(item, notes, answerKey);
                                parseCloudNoteRect(item, datum);
                            } else if (remarkPosition.equalsIgnoreCase("PHOTO")) {
                                String uri = item.getImageUrl();
                                ArrayList<PictureBean> pictureBeans = datum.getPictureBeans();
                                if (pictureBeans == null) {
                                    pictureBeans = new ArrayList<>();
                                }
                                // The picture name keeps the slash: for a url ending in
                                // ".../img/p1.png" the name is "/p1.png".
                                pictureBeans.add(new PictureBean(uri, uri.substring(uri.lastIndexOf("/"))));
                            }
                        }
                        // Removing the matched answer and breaking out at once prevents a
                        // ConcurrentModificationException on the list being iterated. It also
                        // makes later sub-questions scan a shorter list.
                        answerInfoArrayList.remove(answerInfo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Picks the paper size needed to show a handwritten answer. Each remark's height is scaled to
     * the whiteboard width, and the largest result is kept. For example, a remark 800 wide and
     * 1200 high on a 1000-wide board gives 1200*1000/800 = 1500. Multiplying before dividing keeps
     * integer precision.
     */
    private void parseCloudNoteRect(MicroExerciseUserAnswerBean.AnswerInfo answerInfo, ResourcePoolInfoItemSub datum) {
        int whiteBoardWidth = ClassingTestTool.getWhiteBoardWidth();
        int height = 0;
        for (MicroExerciseUserAnswerBean.AnswerInfo.RemarkInfo remarkInfo : answerInfo.getRemarkInfos()) {
            int remarkW = remarkInfo.getWidth();
            int remarkH = remarkInfo.getHeight();
            // Remarks with a zero or negative dimension are skipped, which also avoids dividing by
            // zero.
            if (remarkW > 0 && remarkH > 0) {
                int i = remarkH * whiteBoardWidth / remarkW;
                height = Math.max(height, i);
            }
        }

        if (height > 0) {
            int paperSize = ClassingTestTool.getPaperSizeByHeight(height);
            int realHeight = ClassingTestTool.getWhiteBoardHeight(paperSize);
            logger.error("" + realHeight);
            // The paper size only grows, so one answer can never shrink a page already enlarged by
            // another.
            if (paperSize > datum.getPaperSize()) {
                datum.setPaperSize(paperSize);
            }
        }
    }

    /**
     * Copies cloud URLs from each remark into the note under key, creating the note on first use.
     * The entry is created as soon as there is one remark, even if its type is neither
     * HAND_WRITING nor ANSWER. A later remark of the same type overwrites the earlier URLs.
     */
    private void parseCloudNote(MicroExerciseUserAnswerBean.AnswerInfo answerInfo, HashMap<String, NoteBean> notes, String key) {
        List<MicroExerciseUserAnswerBean.AnswerInfo.RemarkInfo> info = answerInfo.getRemarkInfos();
        for (MicroExerciseUserAnswerBean.AnswerInfo.RemarkInfo remarkInfo : info) {
            String remarkType = remarkInfo.getRemarkType();
            NoteBean infoData = notes.get(key);
            if (infoData == null) {
                infoData = new NoteBean();
                notes.put(key, infoData);
            }
            if (remarkType.equalsIgnoreCase("HAND_WRITING")) {
                infoData.setCloudNoteImageUrl(remarkInfo.getImageUrl());
                infoData.setCloudNoteUrl(remarkInfo.getRemarkUrl());
            } else if (remarkType.equalsIgnoreCase("ANSWER")) {
                infoData.setCloudAnswerImageUrl(remarkInfo.getImageUrl());
                infoData.setCloudAnswerUrl(remarkInfo.getRemarkUrl());
            }
        }
    }

    /**
     * Sizes stem images for display and stores their total height on the item. The display width
     * is the whiteboard width minus 10dp. An image at least baseWidth wide is first shrunk to
     * baseWidth, keeping its aspect ratio, and then scaled by questionImageW/baseWidth. With
     * baseWidth 1000 and questionImageW 900, a 1200x600 image becomes 1000x500 and then 900x450. A
     * 500x300 image becomes 450x270.
     */
    private void getQuestionsH(ResourcePoolInfoItem item) {
        int questionImageW = ClassingTestTool.getWhiteBoardWidth() - MyTools.dp2px(10, CommonApplication.getInstance());
        int baseWidth = ClassingTestTool.getBaseWidth();
        item.setQuestionsImageW(questionImageW);
        int questionImageH = 0;

        List<ResourcePoolInfoItemSub> subs = item.getResourcePoolInfoItemSubs();
        for (ResourcePoolInfoItemSub sub : subs) {
            List<ResourcePoolInfoItemSubImage> stem_image = sub.getStem_image();
            // Sub-questions without stem images add nothing to the total height.
            if (stem_image == null) {
                continue;
            }
            for (ResourcePoolInfoItemSubImage image : stem_image) {
                int width = image.getWidth();
                int height = image.getHeight();
                if (width >= baseWidth) {
                    height = (height * baseWidth) / width;
                    width = baseWidth;
                }
                width = (width * questionImageW) / baseWidth;
                height = (height * questionImageW) / baseWidth;
                image.setShowW(width);
                image.setShowH(height);
                questionImageH += height;
            }
        }
        item.setQuestionsImageH(questionImageH);
    }

    /**
     * Applies the same clamp-then-scale rule as getQuestionsH to answer images, using the answer
     * and explanation width. No total height is stored for answers.
     */
    private void getAnswerH(ResourcePoolInfoItem item) {
        int questionExplanationW = getAnswerAndExplanationsWidth();
        int baseWidth = ClassingTestTool.getBaseWidth();

        List<ResourcePoolInfoItemSub> subs = item.getResourcePoolInfoItemSubs();
        for (ResourcePoolInfoItemSub sub : subs) {
            List<ResourcePoolInfoItemSubImage> answer_images = sub.getAnswer_image();
            if (answer_images == null || answer_images.isEmpty()) {
                continue;
            }
            for (ResourcePoolInfoItemSubImage image : answer_images) {
                int width = image.getWidth();
                int height = image.getHeight();
                if (width >= baseWidth) {
                    height = (height * baseWidth) / width;
                    width = baseWidth;
                }
                width = (width * questionExplanationW) / baseWidth;
                height = (height * questionExplanationW) / baseWidth;
                image.setShowW(width);
                image.setShowH(height);
            }
        }
    }

    /**
     * Identical to getAnswerH but for explanation images. The two loops must keep the same scaling
     * so answers and explanations line up.
     */
    private void getExplanationsH(ResourcePoolInfoItem item) {
        int questionExplanationW = getAnswerAndExplanationsWidth();
        int baseWidth = ClassingTestTool.getBaseWidth();

        List<ResourcePoolInfoItemSub> subs = item.getResourcePoolInfoItemSubs();
        for (ResourcePoolInfoItemSub sub : subs) {
            List<ResourcePoolInfoItemSubImage> explanation_images = sub.getExplanation_image();
            if (explanation_images == null || explanation_images.isEmpty()) {
                continue;
            }
            for (ResourcePoolInfoItemSubImage image : explanation_images) {
                int width = image.getWidth();
                int height = image.getHeight();
                if (width >= baseWidth) {
                    height = (height * baseWidth) / width;
                    width = baseWidth;
                }
                width = (width * questionExplanationW) / baseWidth;
                height = (height * questionExplanationW) / baseWidth;
                image.setShowW(width);
                image.setShowH(height);
            }
        }
    }

    /**
     * Answer and explanation images get the full screen width minus 478dp. For example, a
     * 1920px-wide screen at 2x density gives 1920 - 956 = 964.
     */
    private int getAnswerAndExplanationsWidth() {
        DisplayMetrics dm = CommonApplication.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels - MyTools.dp2px(478, CommonApplication.getInstance());
    }

    /**
     * Copies objective_answer from the server list into the cached list, matching by position. If
     * the top-level counts differ, nothing is copied. If one item's sub counts differ, only that
     * item is skipped. For example, 5 cached items against 6 from the server leaves all cached
     * answers unchanged. The caller must ensure filejson has a non-null item list.
     */
    public void updateClassTestInfoData(ResourcePoolInfoContent filejson, List<ResourcePoolInfoItem> resource) {
        List<ResourcePoolInfoItem> fileList = filejson.getResourcePoolInfoItems();
        int fileParentListSize = fileList.size();
        int parentListSize = resource.size();
        if (parentListSize != fileParentListSize) {
            return;
        }

        for (int i = 0; i < fileParentListSize; i++) {
            List<ResourcePoolInfoItemSub> fileInfoSubs = fileList.get(i).getResourcePoolInfoItemSubs();
            List<ResourcePoolInfoItemSub> infoSubs = resource.get(i).getResourcePoolInfoItemSubs();
            int subSize = fileInfoSubs.size();
            int netSubSize = infoSubs.size();
            if (subSize != netSubSize) {
                continue;
            }
            for (int i1 = 0; i1 < subSize; i1++) {
                ResourcePoolInfoItemSub fileInfoSub = fileInfoSubs.get(i1);
                ResourcePoolInfoItemSub infoSub = infoSubs.get(i1);
                fileInfoSub.setObjective_answer(infoSub.getObjective_answer());
            }
        }
    }

    /**
     * Builds one AnswerItemBean per sub-question, in order, and counts unanswered ones. It also
     * writes a readable list of them and pilot indexes the fragment can jump to. A free-response
     * or completion sub counts as unanswered when neither the stem nor the answer note has a
     * visible path and it has no pictures. Comprehensive subs never count. All other types count
     * when the objective value is 0.
     */
    public AnswersBean getAnswer(final List<ResourcePoolInfoItem> resourcePoolInfoItemList, String answer_id, HashMap<String, NoteBean> mNotes) {
        AnswersBean mAnswers = new AnswersBean();
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mFragment.getContext()).testAnswerIdDao();
        ArrayList<AnswerItemBean> list = new ArrayList<>();
        // The tip text starts with a prefix string. Unanswered positions are appended, separated
        // by "、", and the incomplete-answer suffix goes last.
        StringBuilder stringBuilder = new StringBuilder(CommonApplication.getInstance().getResources().getString(R.string.index_one_word));
        int ititlesize = resourcePoolInfoItemList.size();
        int unanswerNum = 0;

        ArrayList<UnAnswerPilotIndexBean> unAnswerPilotIndexBeans = new ArrayList<>();

        boolean unAnswers = false;
        for (int i = 0; i < ititlesize; i++) {
            ResourcePoolInfoItem data = resourcePoolInfoItemList.get(i);
            final String question_id = data.getResourcePoolInfoItemSubs().get(0).getQuestion_id();
            NoteBean questionNote = mNotes.get(question_id + "question");

            List<ResourcePoolInfoItemSub> datas = data.getResourcePoolInfoItemSubs();
            final int subSize = datas.size();
            for (int i1 = 0; i1 < subSize; i1++) {
                ResourcePoolInfoItemSub itemSub = datas.get(i1);
                AnswerItemBean mAnswersItem = new AnswerItemBean();
                UUID id;

                // The answer id comes from the local answer-id table and is null if the lookup
                // throws.
                id = getAnswerId(testAnswerIdDao, answer_id, itemSub.getQuestion_id());

                mAnswersItem.setAnswer_id(id);
                mAnswersItem.setQuestion_id(itemSub.getQuestion_id());
                mAnswersItem.setObjective(itemSub.getUser_objective());
                boolean isUnAnswer = false;
                if (itemSub.getQuestion_type().equals("FREE_RESPONSE")
                        || itemSub.getQuestion_type().equals("COMPLETION")) {
                    NoteBean noteBean = mNotes.get(mAnswersItem.getQuestion_id() + "answer");
                    // getPictureBeans() must be non-null here, since its size is read without a
                    // check.
                    if ((questionNote == null || questionNote.getContent().isEmpty() || !Path2BitmapUtil.hasShowPath(questionNote.getContent()))
                            && (noteBean == null || noteBean.getContent().isEmpty() || !Path2BitmapUtil.hasShowPath(noteBean.getContent()))
                            && itemSub.getPictureBeans().size() == 0
                    ) {
                        isUnAnswer = true;
                    }
                    // Photos become attached images (id and path) on the item's answer remark.
                    // updateAnswersBean later reuses this remark rather than replacing it.
                    if (itemSub.getPictureBeans().size() > 0) {
                        ArrayList<PictureBean> picList = itemSub.getPictureBeans();
                        ArrayList<AnswerRemarkBean.AttachedImages> attachedImages = new ArrayList<>();
                        for (int i2 = 0; i2 < picList.size(); i2++) {
                            attachedImages.add(new AnswerRemarkBean.AttachedImages(picList.get(i2).getId().toString(), picList.get(i2).getPath()));
                        }
                        AnswerRemarkBean remark = new AnswerRemarkBean();
                        remark.setAttached_images(attachedImages);
                        mAnswersItem.setAnswer_remark(remark);
                    }

                } else if (itemSub.getQuestion_type().equals("COMPREHENSIVE")) {
                    //综合题不判定是否作答
                } else {
                    if (itemSub.getUser_objective() == 0) {
                        isUnAnswer = true;
                    }
                }
                if (isUnAnswer) {
                    unanswerNum++;
                    // Position labels are 1-based. A single-sub item at i=2 adds "3" with pilot
                    // index (2,0). In a multi-sub item, sub 0 is never listed. Sub i1 adds
                    // "i+1(i1)" and pilot index (i, i1-1), so sub 2 of item i=2 gives "3(2)" and
                    // (2,1).
                    if (subSize == 1) {
                        stringBuilder.append(i + 1);
                        unAnswerPilotIndexBeans.add(new UnAnswerPilotIndexBean(i, 0));
                    } else {
                        if (i1 == 0) {
                            list.add(mAnswersItem);
                            // continue skips the separator, the incomplete flag and the list.add
                            // below, so the item is added here. unanswerNum was already
                            // incremented for it.
                            continue;
                        } else {
                            //拼接逻辑为  1(1)、 1(2)... 第一小题不显示
                            stringBuilder.append(i + 1).append("(").append(i1).append(")");
                            unAnswerPilotIndexBeans.add(new UnAnswerPilotIndexBean(i, i1 - 1));
                        }
                    }
                    stringBuilder.append("、");
                    mAnswers.setComplete(false);
                    unAnswers = true;
                }
                list.add(mAnswersItem);
            }
        }
        // The trailing "、" is removed only when at least one position was appended. Otherwise the
        // prefix would lose its last character.
        if (unAnswers)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        final StringBuilder append = stringBuilder.append(CommonApplication.getInstance().getResources().getString(R.string.incomplete_answer_tip));
        // Above five unanswered, a fixed too-many message replaces the list. Six unanswered
        // sub-questions show the fixed tip, five show each position.
        mAnswers.setUnAnswersStr(unanswerNum > 5 ?
                CommonApplication.getInstance().getResources().getString(R.string.incomplete_answer_too_must_tip)
                :
                append.toString());
        mAnswers.setAnswers(list);
        // The packet-level stem remark is left null. Per-item stem remarks are set later by
        // updateAnswersBean.
        mAnswers.setStem_remark(null);
        mAnswers.setPilotIndexBeans(unAnswerPilotIndexBeans);
        return mAnswers;
    }

    /**
     * Looks up the answer id for one question by answer id, current user and question id. Any
     * exception is logged and yields null, so callers must accept a null UUID.
     */
    private UUID getAnswerId(TestAnswerIdDao testAnswerIdDao, final String answer_id, final String question_id) {
        TestAnswerIdBean answerIdBean = new TestAnswerIdBean();
        answerIdBean.setUuid(answer_id);
        answerIdBean.setUserId(MainRepository.getInstance().getUserId());
        answerIdBean.setQuestionId(question_id);

        UUID id = null;
        try {
            id = testAnswerIdDao.getOneQuestionAnswerId(answerIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return id;
    }

    /**
     * Only "teacher_check_answer" maps to "snapshot". Every other status, including unknown ones,
     * maps to "submit". A null status throws NullPointerException, because switch on a String
     * dereferences it.
     */
    private String getPapers_flag(String status) {
        String papers_flag;

        switch (status) {
            case "teacher_check_answer":
                papers_flag = "snapshot";  //教师查看答案
                break;
            case "teacher_winding_up":
                papers_flag = "submit";    //教师收测
                break;
            case "unsolicited_submission":
                papers_flag = "submit";//自由提交
                break;
            default:
                papers_flag = "submit";
        }
        return papers_flag;
    }

    @Override
    public void postAnswer(AnswersBean answersBean, ArrayList<AnswersBufferBean> bufferList, String answer_id, String question_packet_id, int user_id, final String ablity) throws Exception {
        String papers_flag = getPapers_flag(ablity);
        PapersProtocolBean protocolBean = new PapersProtocolBean();
        protocolBean.setAnswer_content(answersBean);
        protocolBean.setInteractive_id(answer_id);
        protocolBean.setPapers("0");
        protocolBean.setResponsestring("string");
        protocolBean.setUser_id(user_id);
        protocolBean.setQuestion_source(20);
        protocolBean.setPapers_flag(papers_flag);
        protocolBean.setClass_record_id(question_packet_id);
        final String json = JSON.toJSONString(protocolBean);
        final Protocol protocol = new Protocol();
        protocol.setJson(new JSONObject(json));
        final List<Buffer> data = protocol.data();
        // A null or empty bufferList sends the JSON part alone.
        if (bufferList != null && bufferList.size() > 0) {
            for (AnswersBufferBean answersBufferBean : bufferList) {
                final Buffer buffer = new Buffer();
                buffer.set_id(answersBufferBean.getRemark_buffer_id());
                buffer.set_data(answersBufferBean.getDatas());
                data.add(buffer);
                logger.info("bufferBeanID:" + answersBufferBean.getRemark_buffer_id());
            }
        }
        ClassServerConnectionServiceImpl.getInstance();
        ClassServerConnectionServiceImpl.sendData(protocol);
        logger.info(json);
    }

    @Override
    public PapersProtocolBean getAnswerJsonStr(AnswersBean answersBean, String answer_id, String question_packet_id, int user_id, String ablity) throws Exception {

        // Returns the bean postAnswer sends, without sending it. Its fixed fields (papers "0",
        // responsestring "string", question source 20) must stay identical to postAnswer's.
        String papers_flag = getPapers_flag(ablity);
        PapersProtocolBean protocolBean = new PapersProtocolBean();
        protocolBean.setAnswer_content(answersBean);
        protocolBean.setInteractive_id(answer_id);
        protocolBean.setPapers("0");
        protocolBean.setResponsestring("string");
        protocolBean.setUser_id(user_id);
        protocolBean.setQuestion_source(20);
        protocolBean.setPapers_flag(papers_flag);
        protocolBean.setClass_record_id(question_packet_id);
        return protocolBean;
    }

    @Override
    public void updateAnswersBean(Activity activity, AnswersBean mAnswers, HashMap<String, NoteBean> mNotes, String answer_id) {
        List<AnswerItemBean> answersList = mAnswers.getAnswers();
        for (AnswerItemBean data : answersList) {
            String question_id = data.getQuestion_id();
            // Stem notes are stored under the first sub-question's id. In a multi-sub item, only
            // that first sub's stem remark can therefore report content.
            NoteBean questionNote = mNotes.get(question_id + "question");
            NoteBean noteBean = mNotes.get(question_id + "answer");
            AnswerRemarkBean stem_remark = new AnswerRemarkBean();

            stem_remark.setRemark_id(getTestRemarkId(activity, answer_id, data.getQuestion_id(), data.getAnswer_id(), 0));
            stem_remark.setHas_content(questionNote != null && !questionNote.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(questionNote.getContent()));
            stem_remark.setUrl(stem_remark.isHas_content() ? questionNote.getCloudAnswerUrl() : null);
            stem_remark.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(0, false)));
            data.setStem_remark(stem_remark);
            // An answer remark that getAnswer already created for photos is reused, so its
            // attached images survive. aux type becomes 1 only when the handwritten answer has
            // content.
            AnswerRemarkBean answer_remark = data.getAnswer_remark() == null ? new AnswerRemarkBean() : data.getAnswer_remark();
            answer_remark.setRemark_id(getTestRemarkId(activity, answer_id, data.getQuestion_id(), data.getAnswer_id(), 1));
            answer_remark.setHas_content(noteBean != null && !noteBean.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(noteBean.getContent()));
            answer_remark.setUrl(answer_remark.isHas_content() ? noteBean.getCloudAnswerUrl() : null);
            answer_remark.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(answer_remark.isHas_content() ? 1 : 0, false)));
            data.setAnswer_remark(answer_remark);
        }
    }

    @Override
    public HashMap<String, byte[]> getPreUploadData(AnswersBean mAnswers, HashMap<String, NoteBean> mNotes) {
        HashMap<String, byte[]> map = new HashMap<>();
        List<AnswerItemBean> answersList = mAnswers.getAnswers();
        for (AnswerItemBean data : answersList) {
            String question_id = data.getQuestion_id();
            NoteBean questionNote = mNotes.get(question_id + "question");
            NoteBean noteBean = mNotes.get(question_id + "answer");
            AnswerRemarkBean stem_remark = data.getStem_remark();
            AnswerRemarkBean answer_remark = data.getAnswer_remark();
            // stem_remark and answer_remark are dereferenced without null checks.
            // updateAnswersBean sets both on every item.
            if (stem_remark.isHas_content() && questionNote != null && !questionNote.getContent().isEmpty()) {
                if (questionNote.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                    if (questionNote.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                        byte[] noteBeanJson = ClassTestData.getNoteBeanJson(question_id + "question");
                        if (noteBeanJson != null && noteBeanJson.length > 0) {
                            logger.info("本地笔记获取");
                            map.put(String.valueOf(stem_remark.getRemark_id()), noteBeanJson);
                            logger.info("本地笔记获取完成");
                        } else {
                            // getAnswerNotePathsData can return null for a note with no paths, and
                            // that null is stored as the map value.
                            map.put(String.valueOf(stem_remark.getRemark_id()), getAnswerNotePathsData(questionNote, false));
                        }
                    } else {
                        map.put(String.valueOf(stem_remark.getRemark_id()), getAnswerNotePathsData(questionNote, false));
                    }

                }
            }
            if (answer_remark.isHas_content() && noteBean != null && !noteBean.getContent().isEmpty()) {
                if (noteBean.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                    // Trims the answer container to 5px below the lowest pen stroke when it is
                    // taller than that. A height of 900 with penMaxY 400 becomes 405. penMaxY 0
                    // leaves the height unchanged.
                    if (noteBean.getContainerRect().getHeight() > (noteBean.getPenMaxY() + 5) && noteBean.getPenMaxY() != 0) {
                        noteBean.getContainerRect().setHeight(noteBean.getPenMaxY() + 5);
                    }
                    if (noteBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                        byte[] noteBeanJson = ClassTestData.getNoteBeanJson(question_id + "answer");
                        if (noteBeanJson != null && noteBeanJson.length > 0) {
                            logger.info("本地笔记获取");
                            map.put(String.valueOf(answer_remark.getRemark_id()), noteBeanJson);
                            logger.info("本地笔记获取完成");
                        } else {
                            map.put(String.valueOf(answer_remark.getRemark_id()), getAnswerNotePathsData(noteBean, false));
                        }
                    } else {
                        map.put(String.valueOf(answer_remark.getRemark_id()), getAnswerNotePathsData(noteBean, false));
                    }
                }
            }
        }
        return map;
    }

    @Override
    public HashMap<String, byte[]> getAnswerBufferData(AnswersBean mAnswers, HashMap<String, NoteBean> mNotes) {
        HashMap<String, byte[]> map = new HashMap<>();
        List<AnswerItemBean> answersList = mAnswers.getAnswers();
        for (AnswerItemBean data : answersList) {
            String question_id = data.getQuestion_id();
            NoteBean questionNote = mNotes.get(question_id + "question");
            NoteBean noteBean = mNotes.get(question_id + "answer");
            AnswerRemarkBean stem_remark = data.getStem_remark();
            AnswerRemarkBean answer_remark = data.getAnswer_remark();
            if (stem_remark.isHas_content() && questionNote != null && !questionNote.getContent().isEmpty()) {
                if (questionNote.getPathUploadStatus() != PathUploadStatus.NO_CHANGE) {
                    if (questionNote.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                        byte[] noteBeanJson = ClassTestData.getNoteBeanJson(question_id + "question");
                        if (noteBeanJson != null && noteBeanJson.length > 0) {
                            logger.info("本地笔记获取");
                            map.put(String.valueOf(stem_remark.getRemark_id()), noteBeanJson);
                            logger.info("本地笔记获取完成");
                        } else {
                            map.put(String.valueOf(stem_remark.getRemark_id()), getAnswerNotePathsData(questionNote, false));
                        }
                    } else {
                        map.put(String.valueOf(stem_remark.getRemark_id()), getAnswerNotePathsData(questionNote, false));
                    }

                }
            }
            if (answer_remark.isHas_content() && noteBean != null && !noteBean.getContent().isEmpty()) {
                if (noteBean.getPathUploadStatus() != PathUploadStatus.NO_CHANGE) {
                    // Applies the same penMaxY + 5 trim as getPreUploadData before the note is
                    // read or serialized.
                    if (noteBean.getContainerRect().getHeight() > (noteBean.getPenMaxY() + 5) && noteBean.getPenMaxY() != 0) {
                        noteBean.getContainerRect().setHeight(noteBean.getPenMaxY() + 5);
                    }
                    if (noteBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                        byte[] noteBeanJson = ClassTestData.getNoteBeanJson(question_id + "answer");
                        if (noteBeanJson != null && noteBeanJson.length > 0) {
                            logger.info("本地笔记获取");
                            map.put(String.valueOf(answer_remark.getRemark_id()), noteBeanJson);
                            logger.info("本地笔记获取完成");
                        } else {
                            map.put(String.valueOf(answer_remark.getRemark_id()), getAnswerNotePathsData(noteBean, false));
                        }
                    } else {
                        map.put(String.valueOf(answer_remark.getRemark_id()), getAnswerNotePathsData(noteBean, false));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Remark ids come from the local remark-id table, looked up by answer, user, question, answer
     * id and remark type. Any exception yields null.
     */
    public UUID getTestRemarkId(Context context, String answerId, String questionId, UUID uuid, int remarkType) {
        // The database is opened with the fragment's context. The question id is normalized
        // through MyTools.getUUId before the lookup, unlike getAnswerId, and a null answer UUID is
        // stored as the string "null".
        UUID filejson = null;
        TestRemarkIdDao testRemarkIdDao = AppDataBase.getInstance(mFragment.getContext()).testRemarkIdDao();
        TestRemarkIdBean remarkIdBean = new TestRemarkIdBean();
        remarkIdBean.setUuid(answerId);
        remarkIdBean.setUserId(MainRepository.getInstance().getUserId());
        remarkIdBean.setQuestionId(MyTools.getUUId(questionId));
        remarkIdBean.setAnswerId(String.valueOf(uuid));
        remarkIdBean.setRemarkType(remarkType);

        try {
            filejson = testRemarkIdDao.getOneQuestionRemarkId(remarkIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return filejson;
    }

    /**
     * Serializes all notes, uploads them as one batch, writes each returned URL onto its remark
     * bean, and posts the remarks. alreadyAnsweredQuestionInfo is created per call and shared by
     * the lambdas: parseSubmitRemarks fills it, connectUrl2Remarks adds URLs, and
     * submitMicroRemarks sends it. If no note has layers, the fragment is told of success with a
     * null response and the upload and submit steps never run.
     */
    public Disposable submitRemarks(HashMap<String, NoteBean> mNotes, List<ResourcePoolInfoItem> resourcePoolInfoItems, String interactiveId, String classRecordId, final boolean isFirst) {
        ArrayList<SubmitRemarksBean> alreadyAnsweredQuestionInfo = new ArrayList<>();
        return Flowable.create((FlowableOnSubscribe<HashMap<String, byte[]>>) e -> {
            HashMap<String, byte[]> remarks = parseSubmitRemarks(mNotes, resourcePoolInfoItems, interactiveId, alreadyAnsweredQuestionInfo);
            if (remarks.size() > 0) {
                e.onNext(remarks);
            } else {
                // The create lambda runs on the subscribing thread, so the empty-case callback is
                // posted to the main thread explicitly. Completing without onNext keeps the
                // flatMaps below from running.
                AndroidSchedulers.mainThread().scheduleDirect(() -> mFragment.submitRemarksResult(true, isFirst, null));
            }
            e.onComplete();
        }, BackpressureStrategy.BUFFER).flatMap(objectMap -> UploadCloudProvide.Companion.get().uploadNoteByAli(
                CommonApplication.getInstance(),
                interactiveId,
                "NOTE",
                objectMap
        ).flatMap(uploadMapH -> {
            // Upload results are keyed by the same remark-id strings used as uploadMap keys, which
            // is how URLs find their remarks.
            connectUrl2Remarks(uploadMapH, alreadyAnsweredQuestionInfo);
            return Flowable.just(new BaseResponse());
        })).flatMap(stringBaseResponse -> ClassTestingDataProvide.getInstance().submitMicroRemarks(
                MainRepository.getInstance().getUserId(),
                Integer.parseInt(interactiveId),
                alreadyAnsweredQuestionInfo
        )).compose(RxUtil.rxSchedulerHelper())
                .subscribe(baseResponse -> mFragment.submitRemarksResult(true, isFirst, baseResponse),
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable throwable) {
                                // On any failure in parsing, uploading or submitting, the loading
                                // state is dismissed and the notes are kept in the local database.
                                mFragment.dismissLoading();
                                mFragment.saveNoteData2LocalDb();
                                throwable.printStackTrace();
                                logger.info(throwable.getLocalizedMessage());
                            }
                        });
    }

    /**
     * Matches upload results to remark beans by remark id. Beans without a result keep whatever
     * URL they already had.
     */
    private void connectUrl2Remarks(Map<String, UploadFileResult> uploadMapH, ArrayList<SubmitRemarksBean> alreadyAnsweredQuestionInfo) {
        for (SubmitRemarksBean data : alreadyAnsweredQuestionInfo) {
            UploadFileResult up_result = uploadMapH.get(data.getRemarkId());
            if (up_result != null) {
                data.setUrl(up_result.getAccessUrl());
            }
        }
    }

    /**
     * For every sub-question with at least one note, builds a stem remark (remark-id type 6) and
     * an answer remark (type 7). Only remarks whose note has layers are added to
     * alreadyAnsweredQuestionInfo and serialized into uploadMap. All layers are serialized
     * (allPaths true), not just the visible content.
     */
    private HashMap<String, byte[]> parseSubmitRemarks(HashMap<String, NoteBean> mNotes, List<ResourcePoolInfoItem> resourcePoolInfoItems, String interactiveId, ArrayList<SubmitRemarksBean> alreadyAnsweredQuestionInfo) {
        HashMap<String, byte[]> uploadMap = new HashMap<>();
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mFragment.getContext()).testAnswerIdDao();
        for (ResourcePoolInfoItem resourcePoolInfoList : resourcePoolInfoItems) {
            List<ResourcePoolInfoItemSub> resourcePoolInfoSubs = resourcePoolInfoList.getResourcePoolInfoItemSubs();
            for (ResourcePoolInfoItemSub resourcePoolInfoSub : resourcePoolInfoSubs) {
                String question_id = resourcePoolInfoSub.getQuestion_id();
                NoteBean questionNote = mNotes.get(question_id + "question");
                NoteBean answerNote = mNotes.get(question_id + "answer");
                // Sub-questions with neither note are skipped before any table lookup.
                if (questionNote == null && answerNote == null) {
                    continue;
                }
                UUID answer_id = getAnswerId(testAnswerIdDao, interactiveId, question_id);

                SubmitRemarksBean stem = new SubmitRemarksBean();
                UUID stem_remark_id = getTestRemarkId(CommonApplication.getInstance(), interactiveId, question_id, answer_id, 6);
                stem.setRemarkId(String.valueOf(stem_remark_id));
                stem.setQuestionId(question_id);
                stem.setRemarkType(1);
                stem.setIsStem(true);
                stem.setUseTime(0L);
                stem.setHasContent(questionNote != null && questionNote.getNotesLayer().size() > 0);
                if (stem.isHasContent()) {
                    stem.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(0, false)));
                    alreadyAnsweredQuestionInfo.add(stem);
                    // hasContent is re-evaluated after the bean is queued. A remark with layers
                    // but no visible path is still uploaded, flagged as having no content.
                    stem.setHasContent(Path2BitmapUtil.hasShowPath(questionNote.getNotesLayer()));
                    uploadMap.put(String.valueOf(stem_remark_id), getAnswerNotePathsData(questionNote, true));
                }

                SubmitRemarksBean answers = new SubmitRemarksBean();
                UUID answer_remark_id = getTestRemarkId(CommonApplication.getInstance(), interactiveId, question_id, answer_id, 7);
                answers.setRemarkId(String.valueOf(answer_remark_id));
                answers.setQuestionId(question_id);
                answers.setRemarkType(1);
                answers.setIsStem(false);
                answers.setUseTime(0L);
                answers.setHasContent(answerNote != null && answerNote.getNotesLayer().size() > 0);
                if (answers.isHasContent()) {
                    answers.setAux_type(new Gson().toJson(new AnswerRemarkBean.AuxType(1, false)));
                    alreadyAnsweredQuestionInfo.add(answers);
                    // Same penMaxY + 5 container trim as the byte-map builders, applied before
                    // serializing.
                    if (answerNote.getContainerRect().getHeight() > (answerNote.getPenMaxY() + 5) && answerNote.getPenMaxY() != 0) {
                        answerNote.getContainerRect().setHeight(answerNote.getPenMaxY() + 5);
                    }
                    answers.setHasContent(Path2BitmapUtil.hasShowPath(answerNote.getNotesLayer()));
                    uploadMap.put(String.valueOf(answer_remark_id), getAnswerNotePathsData(answerNote, true));
                }
            }
        }
        return uploadMap;
    }

    /**
     * Serializes a note's paths to JSON with Gson and compresses them. allPaths true takes
     * notesLayer, false takes content. It returns null for a null note or an empty path list. The
     * chosen list is written back into content, so with allPaths true the note's content is
     * replaced by its layers, and the JSON carries it under content.
     */
    public byte[] getAnswerNotePathsData(NoteBean noteBean, boolean allPaths) {
        if (noteBean == null) {
            return null;
        }
        ArrayList paths;
        if (allPaths) {
            paths = noteBean.getNotesLayer();
        } else {
            paths = noteBean.getContent();
        }
        if (paths == null || paths.size() == 0) return null;
        noteBean.setContent(paths);

        logger.info("笔记序列和开始");
        // Fields are excluded by name, ignoring case. notesLayer is dropped because its paths are
        // already in content; the other excluded fields are runtime status and URLs.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equalsIgnoreCase("notesLayer")
                        || f.getName().equalsIgnoreCase("mNoteBitmapUrl")
                        || f.getName().equalsIgnoreCase("beforePostUrl")
                        || f.getName().equalsIgnoreCase("afterPostUrl")
                        || f.getName().equalsIgnoreCase("mPenMaxY")
                        || f.getName().equalsIgnoreCase("pathSaveStatus")
                        || f.getName().equalsIgnoreCase("pathUploadStatus")
                        ;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No class is skipped, so nested path objects are serialized in full.
                return false;
            }
        }).create();
        String json = gson.toJson(noteBean);
        logger.info("笔记序列和结束");
        // The result is the compressed bytes without Base64, which both the byte maps and the
        // upload step use as-is.
        byte[] bytes = ZipUtil.compressWithoutBase64(json);
        logger.info("笔记压缩结束");
        return bytes;
    }

}
