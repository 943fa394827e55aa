/*
 * Static helpers behind the in-class and micro test screens: they turn question lists into
 * navigation groups, save, upload and submit handwritten note maps, size and place the whiteboard
 * on screen, build background images and send collect requests. The save and pre-upload methods
 * first change status marks on the caller's own note beans. The note methods then take a copy with
 * NoteMapCopyUtil and hand it to an RxJava chain that works on io threads and reports on the main
 * thread through one of the callback interfaces. Background images go from Glide loads through
 * getMergeBitmap into a canvas the caller supplies, and then to local files.
 */
package com.pelvalix.classing.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswerRemarkBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.CollectQuestionBean;
import com.pelvalix.classing.bean.MicroCollectQuestionBean;
import com.pelvalix.classing.bean.MicroUnCollectQuestionBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.ResourcePoolImageInfoBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSubAudio;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.bean.TestPilotBean;
import com.pelvalix.classing.bean.WhiteBoardExcursionBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.UploadCloudProvide;
import com.pelvalix.classing.data.db.MicroExerciseDbTool;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.data.http.exception.ApiException;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.presenter.ResourcePoolBasePresenter;
import com.pelvalix.classing.presenter.ScreenshotFragmentPresenter;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.util.NoteMapCopyUtil;
import com.pelvalix.classing.util.RxUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.Utils;
import com.galrizo.android.filemanager.upload.bean.UploadFileResult;
import com.galrizo.materialspreview.aplay.AudioEntity;
import com.galrizo.net.rxapi.BaseResponse;
import com.zennevo.base.notepad.SignaturePath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上课测试工具
 */

public class ClassingTestTool {

    /**
     * Shared by every method here, so all save, upload and submit steps log under the category
     * that LoggerConfig.CLASS_TEST names.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Used only as the middle of the name passed to ClassTestData.saveBitmap after a merge. The
     * question id comes before it and a fresh random UUID after it, so each merge is saved under a
     * new name.
     */
    private final static String BG_MERGE_URL = "bg_merge_url";


    /**
     * 多次点击处理-eink
     *
     * @return 是否通过验证
     */
    public static boolean isPass() {
        // All callers share the key "eink_click", so they are throttled together. Whether a click
        // passes depends on AntiShakeUtil's record for that key and the argument 3000, not on
        // which control was clicked.
        return AntiShakeUtil.isPass("eink_click", 3000);
    }

    /**
     * 获取随堂测试pilot数据
     *
     * @param scoreSheetBean 数据源
     */
    public static ArrayList<TestPilotBean> getScreenShotPilotData(List<ScreenshotInfoItem> scoreSheetBean) {
        // Builds exactly one group, named after the first item's type only, and gives every item
        // one child with that same name and a running index from 0; the other items' types are
        // never read. Example: three items, the first SINGLE_CHOICE, give one single-choice group
        // with children 0, 1 and 2.
        ArrayList<TestPilotBean> testPilotBeen = new ArrayList<>();
        int index = 0;
        // An empty list fails here with IndexOutOfBoundsException, so callers must pass at least
        // one item.
        ScreenshotInfoItem scoreSheet = scoreSheetBean.get(0);
        //设置父部分
        TestPilotBean testPilotBean = new TestPilotBean();
        String groupName = getQuestionTypeStr(scoreSheet.getQuestion_type());
        testPilotBean.setGroupName(groupName);

        ArrayList<TestPilotBean.TestPilotChildBean> testPilotSubBeen = new ArrayList<>();

        //设置对应的每个子题
        for (int i = 0; i < scoreSheetBean.size(); i++, index++) {
            TestPilotBean.TestPilotChildBean subBean = new TestPilotBean.TestPilotChildBean(groupName, index);
            testPilotSubBeen.add(subBean);
        }

        testPilotBean.setChild(testPilotSubBeen);
        testPilotBeen.add(testPilotBean);

        return testPilotBeen;
    }

    /**
     * 获取随堂测试pilot数据
     *
     * @param scoreSheetBean 数据源
     */
    public static ArrayList<TestPilotBean> getResourcePoolPilotData(List<ResourcePoolInfoItem> scoreSheetBean) {
        // Builds one group per item, with one counter shared by groups and children, so a group
        // takes the next index and its children take the ones right after it. Example: A is
        // SINGLE_CHOICE with two subs and B is COMPREHENSIVE with three. A gets 0 and its children
        // 1 and 2; B gets 3, its first sub is skipped and the other two get 4 and 5.
        ArrayList<TestPilotBean> testPilotBeen = new ArrayList<>();
        int index = 0;

        for (ResourcePoolInfoItem scoreSheet : scoreSheetBean) {
            //设置父部分
            TestPilotBean testPilotBean = new TestPilotBean();
            // The group name comes from getQuestionTypeStr, which returns null for a type it does
            // not list.
            String groupName = getQuestionTypeStr(scoreSheet.getQuestion_type());
            testPilotBean.setGroupName(groupName);
            testPilotBean.setIndex(index++);

            List<ResourcePoolInfoItemSub> testPilotSubStuBeen = scoreSheet.getResourcePoolInfoItemSubs();

            ArrayList<TestPilotBean.TestPilotChildBean> testPilotSubBeen = new ArrayList<>();
            //综合题从第二个子项开始
            int startI = 0;
            // Sub-item 0 of a comprehensive question never becomes a child, so n sub-items give n
            // − 1 children; parseData makes the same skip. The question type must be non-null for
            // this check.
            if (scoreSheet.getQuestion_type().equalsIgnoreCase("COMPREHENSIVE")) {
                startI = 1;
            }

            //设置对应的每个子题
            for (int i = startI; i < testPilotSubStuBeen.size(); i++, index++) {
                ResourcePoolInfoItemSub subStuBean = testPilotSubStuBeen.get(i);
                // Each child takes its own sub-item's type name rather than the group's, unlike
                // getScreenShotPilotData.
                String subGroupName = getQuestionTypeStr(subStuBean.getQuestion_type());
                TestPilotBean.TestPilotChildBean subBean = new TestPilotBean.TestPilotChildBean(subGroupName, index);
                testPilotSubBeen.add(subBean);
            }
            testPilotBean.setChild(testPilotSubBeen);


            testPilotBeen.add(testPilotBean);
        }

        return testPilotBeen;
    }

    /**
     * 关闭测试初始化数据
     *
     * @param isSave         是否需要保存
     * @param partialNoteMap note数据
     * @param summaryId      summaryId(尽量讲保存数据放在后台)
     * @param presenter      presenter
     * @param back           回调
     */
    public static Disposable saveDataAndFinishActivity(boolean isSave,
                                                       HashMap<String, NoteBean> partialNoteMap,
                                                       String summaryId,
                                                       ScreenshotInfoContent presenter,
                                                       SaveDataAndFinishActivityCallBack back) {

        // Every note still at NEW_CHANGE moves to SAVE_ING before the copy is taken. The change is
        // made on the caller's own beans, and notes in other save states are left as they are.
        for (Map.Entry<String, NoteBean> stringNoteBeanEntry : partialNoteMap.entrySet()) {
            NoteBean noteBean = stringNoteBeanEntry.getValue();

            //如果处于绘制状态修改状态为isSelect
            if (noteBean.getPathSaveStatus() == PathSaveStatus.NEW_CHANGE) {
                noteBean.setPathSaveStatus(PathSaveStatus.SAVE_ING);
            }
        }
        // The background write reads the map returned by NoteMapCopyUtil.copyNoteMap, taken after
        // the status change above, not partialNoteMap itself.
        HashMap<String, NoteBean> noteMap = NoteMapCopyUtil.copyNoteMap(partialNoteMap);

        // The write runs on an io thread and the result comes back on the main thread. An
        // exception thrown by the write goes to back.fair, and back.success is then not called.
        // Disposing the returned Disposable before completion keeps either callback from running.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            ClassTestData.setQuestionInfoAndRemarkInfo(summaryId,
                    presenter,
                    noteMap);

            // isSave is only carried through to back.success; the write above happens for either
            // value.
            emitter.onNext(isSave);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(back::success, back::fair);
    }

    /**
     * 关闭测试初始化数据
     *
     * @param isSave         是否需要保存
     * @param partialNoteMap note数据
     * @param summaryId      summaryId(尽量讲保存数据放在后台)
     * @param presenter      presenter
     * @param back           回调
     */
    public static Disposable saveDataAndFinishActivity(boolean isSave,
                                                       HashMap<String, NoteBean> partialNoteMap,
                                                       String summaryId,
                                                       ResourcePoolInfoContent presenter,
                                                       SaveDataAndFinishActivityCallBack back,
                                                       boolean isMicro) {

        // Same marking as the ScreenshotInfoContent overload: NEW_CHANGE becomes SAVE_ING on the
        // caller's beans before the copy is taken.
        for (Map.Entry<String, NoteBean> stringNoteBeanEntry : partialNoteMap.entrySet()) {
            NoteBean noteBean = stringNoteBeanEntry.getValue();

            //如果处于绘制状态修改状态为isSelect
            if (noteBean.getPathSaveStatus() == PathSaveStatus.NEW_CHANGE) {
                noteBean.setPathSaveStatus(PathSaveStatus.SAVE_ING);
            }
        }
        HashMap<String, NoteBean> noteMap = NoteMapCopyUtil.copyNoteMap(partialNoteMap);

        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            logger.info("---开始保存笔记---");

            // isMicro picks the store: MicroExerciseDbTool for micro tests and ClassTestData
            // otherwise. Both get the same summaryId, content and copied notes, and the rest of
            // the flow does not depend on the choice.
            if (isMicro) {
                MicroExerciseDbTool.setQuestionInfoAndRemarkInfo(summaryId,
                        presenter,
                        noteMap);
            } else {
                ClassTestData.setQuestionInfoAndRemarkInfo(summaryId,
                        presenter,
                        noteMap);
            }
            logger.info("---笔记保存结束---");

            emitter.onNext(isSave);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(back::success, back::fair);
    }

    /**
     * 提前上传数据
     *
     * @param context        context
     * @param partialNoteMap note
     * @param presenter      presenter
     * @param summaryId      summaryId
     * @param back           回调
     */
    public static Disposable uploadData(Activity context,
                                        HashMap<String, NoteBean> partialNoteMap,
                                        AnswersBean answersBean,
                                        ScreenshotFragmentPresenter presenter,
                                        String summaryId,
                                        String papersCode,
                                        UploadDataCallBack back) {

        // A note is marked UPLOAD_ING only when it has an unsent change (upload NEW_CHANGE) and
        // its save state is NO_CHANGE. A note still waiting for a save, or in one, keeps
        // NEW_CHANGE and is left for a later call. The marks land on the caller's beans before the
        // copy is taken.
        for (Map.Entry<String, NoteBean> stringNoteBeanEntry : partialNoteMap.entrySet()) {
            NoteBean noteBean = stringNoteBeanEntry.getValue();

            //上传改为准备上传
            if (noteBean.getPathUploadStatus() == PathUploadStatus.NEW_CHANGE
                    && noteBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                noteBean.setPathUploadStatus(PathUploadStatus.UPLOAD_ING);
            }
        }

        //复制一份笔记信息的map
        logger.info("提前上传笔记：开始复制note笔记");
        HashMap<String, NoteBean> noteMap = NoteMapCopyUtil.copyNoteMap(partialNoteMap);
        // The presenter updates answersBean from the copy on the calling thread, so this is done
        // before getPreUploadData reads answersBean on the io thread.
        presenter.updateAnswersBean(context, answersBean, noteMap, summaryId);
        logger.info("提前上传笔记：复制一份笔记完成");

        // getPreUploadData turns the copy into the map of data to send. It runs on an io thread,
        // and each key is logged before the request.
        return Flowable.just(noteMap)
                .map(note -> presenter.getPreUploadData(answersBean, note, summaryId))
                .subscribeOn(Schedulers.io())
                .flatMap(preUploadNoteMap -> {
                    //上传笔记
                    if (preUploadNoteMap.size() > 0) {
                        logger.info("提前上传笔记：上传笔记");
                        for (String key : preUploadNoteMap.keySet()) {
                            logger.info("提前上传笔记 key：" + key);
                        }

                        // papersCode goes through MyTools.removeBigBrackets before the request;
                        // every upload and submit call in this class that takes papersCode does
                        // the same.
                        return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(papersCode), preUploadNoteMap);
                    } else {
                        return Flowable.just(new BaseResponse<>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success clears marks on partialNoteMap, the caller's map, not on the copy.
                    // Only UPLOAD_ING turns into NO_CHANGE, so a note in any other state keeps it.
                    // The error path below leaves every UPLOAD_ING mark in place.
                    logger.info("提前上传笔记：上传笔记完成");

                    //如果处于提前上传状态修改状态为未保存
                    for (Map.Entry<String, NoteBean> stringNoteBeanEntry : partialNoteMap.entrySet()) {
                        NoteBean noteBean = stringNoteBeanEntry.getValue();

                        if (noteBean.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                            noteBean.setPathUploadStatus(PathUploadStatus.NO_CHANGE);
                        }
                    }
                    back.success();
                }, e -> {
                    logger.info("提前上传笔记：上传笔记失败");
                    back.fair(e);
                });
    }

    /**
     * 提前上传数据
     *
     * @param context        context
     * @param partialNoteMap note
     * @param presenter      presenter
     * @param summaryId      summaryId
     * @param back           回调
     */
    public static Disposable uploadData(Activity context,
                                        HashMap<String, NoteBean> partialNoteMap,
                                        AnswersBean answersBean,
                                        ResourcePoolBasePresenter presenter,
                                        String summaryId,
                                        String papersCode,
                                        UploadDataCallBack back,
                                        boolean isMicro) {

        // Marks notes exactly as the ScreenshotFragmentPresenter overload does.
        for (Map.Entry<String, NoteBean> stringNoteBeanEntry : partialNoteMap.entrySet()) {
            NoteBean noteBean = stringNoteBeanEntry.getValue();

            //上传改为准备上传
            if (noteBean.getPathUploadStatus() == PathUploadStatus.NEW_CHANGE
                    && noteBean.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                noteBean.setPathUploadStatus(PathUploadStatus.UPLOAD_ING);
            }
        }
        //复制一份笔记信息的map
        logger.info("提前上传笔记：复制一份笔记开始");
        HashMap<String, NoteBean> noteMap = NoteMapCopyUtil.copyNoteMap(partialNoteMap);
        presenter.updateAnswersBean(context, answersBean, noteMap, summaryId);
        logger.info("提前上传笔记：复制一份笔记完成");

        // Here getPreUploadData takes no summaryId; up to the upload, everything else matches the
        // other overload.
        return Flowable.just(noteMap)
                .map(note -> presenter.getPreUploadData(answersBean, note))
                .subscribeOn(Schedulers.io())
                .flatMap(preUploadNoteMap -> {
                    //上传笔记
                    if (preUploadNoteMap.size() > 0) {
                        logger.info("提前上传笔记：上传笔记开始");
                        for (String key : preUploadNoteMap.keySet()) {
                            logger.info("提前上传笔记 key：" + key);
                        }

                        // For micro tests the data goes to cloud storage through uploadNoteByAli,
                        // tagged with summaryId and "ANSWER", instead of to the note endpoint. The
                        // file results are written back into the answers and notes, and then an
                        // empty BaseResponse lets the chain finish.
                        if (isMicro) {
                            //微测上传云盘
                            return UploadCloudProvide.Companion.get().uploadNoteByAli(context,
                                    summaryId,
                                    "ANSWER",
                                    preUploadNoteMap)
                                    .flatMap(uploadFileResultMap -> {
                                        // connectUrl2Answer writes into answersBean and into
                                        // partialNoteMap, the caller's beans, not into the copy
                                        // used for the upload.
                                        connectUrl2Answer(uploadFileResultMap, answersBean, partialNoteMap);
                                        return Flowable.just(new BaseResponse<>());
                                    });
                        } else {
                            return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(papersCode), preUploadNoteMap);
                        }
                    } else {
                        return Flowable.just(new BaseResponse<>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // Same clearing as the other overload. The micro path only reaches
                            // this point after connectUrl2Answer has run.
                            logger.info("提前上传笔记：上传笔记完成");
                            //上传ok修改状态准备上传-》上传中为未保存
                            for (Map.Entry<String, NoteBean> stringNoteBeanEntry : partialNoteMap.entrySet()) {
                                NoteBean noteBean = stringNoteBeanEntry.getValue();

                                if (noteBean.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                                    noteBean.setPathUploadStatus(PathUploadStatus.NO_CHANGE);
                                }
                            }
                            back.success();
                        },
                        e -> {
                            logger.info("提前上传笔记：上传笔记失败");
                            back.fair(e);
                        }
                );
    }


    /**
     * 关闭activity的时候统一上传笔记信息 根据不同的考试类型区分参数
     */
    public static Disposable postAnswer(Activity context,
                                        String userStudentsId,
                                        AnswersBean answersBean,
                                        HashMap<String, NoteBean> noteBeanMap,
                                        ScreenshotFragmentPresenter presenter,
                                        String summaryId,
                                        String papersCode,
                                        int expander_income,
                                        PostAnswerCallBack back) {
        //上传点
        WBUpLogHelper.outChangeStatus();

        //复制一份笔记信息的map
        logger.info("开始复制note笔记");
        // On close, uploads the converted notes and then submits the answers. Unlike the save and
        // pre-upload methods, this sets and clears no status marks. The presenter updates
        // answersBean from the copy on the calling thread right after the copy is taken;
        // getAnswerBean later reads that same answersBean.
        final HashMap<String, NoteBean> noteMap = NoteMapCopyUtil.copyNoteMap(noteBeanMap);
        presenter.updateAnswersBean(context, answersBean, noteMap, summaryId);

        Flowable<HashMap<String, byte[]>> upLoadData;
        // The copy is split so that getAnswerBufferData runs on several io threads at once. More
        // than five notes give three groups, two to five notes give two groups, and zero or one
        // note goes in whole. The split branches drop notes that are null or whose content is
        // empty; the single branch passes the copy unfiltered.
        if (noteMap.size() > 5) {
            // 分三组
            int count = 0;
            HashMap<String, NoteBean> noteBeanMap1 = new HashMap<>();
            HashMap<String, NoteBean> noteBeanMap2 = new HashMap<>();
            HashMap<String, NoteBean> noteBeanMap3 = new HashMap<>();
            Set<String> keySet = noteMap.keySet();
            for (String key : keySet) {
                NoteBean noteBean = noteMap.get(key);
                // Only kept notes advance count, so the groups fill in turn. Example: seven notes
                // with one empty leave six kept notes; notes 0 and 3 go to the first group, 1 and
                // 4 to the second, 2 and 5 to the third. The branch is chosen from noteMap.size()
                // before empties are dropped, so six notes with one empty still use three groups.
                if (noteBean != null && !noteBean.getContent().isEmpty()) {
                    int index = count % 3;
                    if (index == 0) {
                        noteBeanMap1.put(key, noteBean);
                    } else if (index == 1) {
                        noteBeanMap2.put(key, noteBean);
                    } else {
                        noteBeanMap3.put(key, noteBean);
                    }
                    count++;
                }
            }

            // Each group has its own subscribeOn(io), so when zip subscribes to all three they
            // convert in parallel; zip then waits for one result from each.
            Flowable<HashMap<String, byte[]>> flowable1 = Flowable.just(noteBeanMap1)
                    .map(noteBeanMap01 -> presenter.getAnswerBufferData(answersBean, noteBeanMap01, summaryId))
                    .subscribeOn(Schedulers.io());

            Flowable<HashMap<String, byte[]>> flowable2 = Flowable.just(noteBeanMap2)
                    .map(noteBeanMap02 -> presenter.getAnswerBufferData(answersBean, noteBeanMap02, summaryId))
                    .subscribeOn(Schedulers.io());

            Flowable<HashMap<String, byte[]>> flowable3 = Flowable.just(noteBeanMap3)
                    .map(noteBeanMap03 -> presenter.getAnswerBufferData(answersBean, noteBeanMap03, summaryId))
                    .subscribeOn(Schedulers.io());

            // The groups come from one key set, so no note is in two groups. An error from any
            // group ends the zip and goes on to back.fair.
            upLoadData = Flowable.zip(flowable1, flowable2, flowable3, (uploadNoteProtocolBeanHashMap1, uploadNoteProtocolBeanHashMap2, uploadNoteProtocolBeanHashMap3) -> {
                HashMap<String, byte[]> dataMap = new HashMap<>();
                dataMap.putAll(uploadNoteProtocolBeanHashMap1);
                dataMap.putAll(uploadNoteProtocolBeanHashMap2);
                dataMap.putAll(uploadNoteProtocolBeanHashMap3);
                return dataMap;
            });
        } else if (noteMap.size() > 1) {
            // 分两组，交替放入
            int count = 0;
            HashMap<String, NoteBean> noteBeanMap1 = new HashMap<>();
            HashMap<String, NoteBean> noteBeanMap2 = new HashMap<>();
            Set<String> keySet = noteMap.keySet();
            for (String key : keySet) {
                NoteBean noteBean = noteMap.get(key);
                // Kept notes alternate between the two groups: even counts go to the first, odd
                // counts to the second. With four kept notes, 0 and 2 go to the first and 1 and 3
                // to the second.
                if (noteBean != null && !noteBean.getContent().isEmpty()) {
                    if (count % 2 == 0) {
                        noteBeanMap1.put(key, noteBean);
                    } else {
                        noteBeanMap2.put(key, noteBean);
                    }
                    count++;
                }
            }

            Flowable<HashMap<String, byte[]>> flowable1 = Flowable.just(noteBeanMap1)
                    .map(noteBeanMap01 -> presenter.getAnswerBufferData(answersBean, noteBeanMap01, summaryId))
                    .subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> flowable2 = Flowable.just(noteBeanMap2)
                    .map(noteBeanMap02 -> presenter.getAnswerBufferData(answersBean, noteBeanMap02, summaryId))
                    .subscribeOn(Schedulers.io());

            upLoadData = Flowable.zip(flowable1, flowable2, (uploadNoteProtocolBean1, uploadNoteProtocolBean2) -> {
                HashMap<String, byte[]> dataMap = new HashMap<>();
                dataMap.putAll(uploadNoteProtocolBean1);
                dataMap.putAll(uploadNoteProtocolBean2);
                return dataMap;
            });
        } else {
            // Zero or one note: the whole copy is converted in one call, and notes with empty
            // content are not filtered out.
            upLoadData = Flowable.just(noteMap)
                    .map(noteBeanMapData -> presenter.getAnswerBufferData(answersBean, noteBeanMapData, summaryId))
                    .subscribeOn(Schedulers.io());
        }

        logger.info("复制一份笔记完成");
        // Upload and submit run in strict order. The submit step starts only after the upload
        // flowable emits, and an upload error skips the submit and calls back.fair.
        return upLoadData
                .flatMap((Function<HashMap<String, byte[]>, Flowable<BaseResponse<Object>>>) stringAnswerBeanHashMap -> {
                    //上传笔记
                    if (stringAnswerBeanHashMap.size() > 0) {
                        logger.info("上传笔记");
                        for (String key : stringAnswerBeanHashMap.keySet()) {
                            logger.info("上传笔记 key：" + key);
                        }

                        return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(papersCode), stringAnswerBeanHashMap);
                    } else {
                        // An empty map still leads on to the submit step through an empty
                        // BaseResponse, so the answers are submitted even when no note data was
                        // produced.
                        return Flowable.just(new BaseResponse<>());
                    }
                })
                .flatMap(objectBaseResponse -> {
                    logger.info("上传笔记完成");

                    // The submission is built from answersBean, summaryId, papersCode, the current
                    // user id from MainRepository and userStudentsId. The submit response is what
                    // back.success receives.
                    PapersProtocolBean answerStr = presenter.getAnswerBean(answersBean, summaryId, papersCode, MainRepository.getInstance().getUserId(), userStudentsId);
                    // expander_income is passed to submitPapers unchanged, together with
                    // papersCode after MyTools.removeBigBrackets.
                    return ClassTestingDataProvide.getInstance().submitPapers(MyTools.removeBigBrackets(papersCode), expander_income, answerStr);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            logger.info("关联笔记完成");
                            back.success(response);
                        },
                        e -> {
                            logger.info("关联笔记失败");
                            back.fair(e);
                        }
                );
    }

    /**
     * 关闭activity的时候统一上传笔记信息 根据不同的考试类型区分参数
     */
    public static Disposable postAnswer(Activity context,
                                        String userStudentsId,
                                        AnswersBean answersBean,
                                        HashMap<String, NoteBean> noteBeanMap,
                                        ResourcePoolBasePresenter presenter,
                                        String summaryId,
                                        String papersCode,
                                        int expander_income,
                                        PostAnswerCallBack back,
                                        boolean isMicro) {
        //上传点
        WBUpLogHelper.outChangeStatus();

        //复制一份笔记信息的map
        logger.info("复制一份笔记开始");
        // Same grouping and order as the ScreenshotFragmentPresenter overload. Here
        // getAnswerBufferData takes no summaryId, and isMicro switches both the upload and the
        // submit.
        final HashMap<String, NoteBean> noteMap = NoteMapCopyUtil.copyNoteMap(noteBeanMap);

        presenter.updateAnswersBean(context, answersBean, noteMap, summaryId);

        Flowable<HashMap<String, byte[]>> upLoadData;
        if (noteMap.size() > 5) {
            // 分三组
            int count = 0;
            HashMap<String, NoteBean> noteBeanMap1 = new HashMap<>();
            HashMap<String, NoteBean> noteBeanMap2 = new HashMap<>();
            HashMap<String, NoteBean> noteBeanMap3 = new HashMap<>();
            Set<String> keySet = noteMap.keySet();
            for (String key : keySet) {
                NoteBean noteBean = noteMap.get(key);
                if (noteBean != null && !noteBean.getContent().isEmpty()) {
                    int index = count % 3;
                    if (index == 0) {
                        noteBeanMap1.put(key, noteBean);
                    } else if (index == 1) {
                        noteBeanMap2.put(key, noteBean);
                    } else {
                        noteBeanMap3.put(key, noteBean);
                    }
                    count++;
                }
            }

            Flowable<HashMap<String, byte[]>> flowable1 = Flowable.just(noteBeanMap1)
                    .map(noteBeanMap01 -> presenter.getAnswerBufferData(answersBean, noteBeanMap01))
                    .subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> flowable2 = Flowable.just(noteBeanMap2)
                    .map(noteBeanMap02 -> presenter.getAnswerBufferData(answersBean, noteBeanMap02))
                    .subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> flowable3 = Flowable.just(noteBeanMap3)
                    .map(noteBeanMap03 -> presenter.getAnswerBufferData(answersBean, noteBeanMap03))
                    .subscribeOn(Schedulers.io());

            upLoadData = Flowable.zip(
                    flowable1,
                    flowable2,
                    flowable3,
                    (uploadNoteProtocolBeanHashMap1, uploadNoteProtocolBeanHashMap2, uploadNoteProtocolBeanHashMap3) -> {
                        HashMap<String, byte[]> dataMap = new HashMap<>();
                        dataMap.putAll(uploadNoteProtocolBeanHashMap1);
                        dataMap.putAll(uploadNoteProtocolBeanHashMap2);
                        dataMap.putAll(uploadNoteProtocolBeanHashMap3);
                        return dataMap;
                    }
            );
        } else if (noteMap.size() > 1) {
            // 分两组，交替放入
            int count = 0;
            HashMap<String, NoteBean> noteBeanMap1 = new HashMap<>();
            HashMap<String, NoteBean> noteBeanMap2 = new HashMap<>();
            Set<String> keySet = noteMap.keySet();
            for (String key : keySet) {
                NoteBean noteBean = noteMap.get(key);
                if (noteBean != null && !noteBean.getContent().isEmpty()) {
                    if (count % 2 == 0) {
                        noteBeanMap1.put(key, noteBean);
                    } else {
                        noteBeanMap2.put(key, noteBean);
                    }
                    count++;
                }
            }

            Flowable<HashMap<String, byte[]>> flowable1 = Flowable.just(noteBeanMap1)
                    .map(noteBeanMap01 -> presenter.getAnswerBufferData(answersBean, noteBeanMap01))
                    .subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> flowable2 = Flowable.just(noteBeanMap2)
                    .map(noteBeanMap02 -> presenter.getAnswerBufferData(answersBean, noteBeanMap02))
                    .subscribeOn(Schedulers.io());

            upLoadData = Flowable.zip(
                    flowable1,
                    flowable2,
                    (uploadNoteProtocolBean1, uploadNoteProtocolBean2) -> {
                        HashMap<String, byte[]> dataMap = new HashMap<>();
                        dataMap.putAll(uploadNoteProtocolBean1);
                        dataMap.putAll(uploadNoteProtocolBean2);
                        return dataMap;
                    }
            );
        } else {
            upLoadData = Flowable.just(noteMap)
                    .map(noteBeanMapData -> presenter.getAnswerBufferData(answersBean, noteBeanMapData))
                    .subscribeOn(Schedulers.io());
        }

        logger.info("复制一份笔记完成");

        return upLoadData
                .flatMap((Function<HashMap<String, byte[]>, Flowable<BaseResponse<Object>>>) stringAnswerBeanHashMap -> {
                    //上传笔记
                    if (stringAnswerBeanHashMap.size() > 0) {
                        logger.info("上传笔记开始");
                        for (String key : stringAnswerBeanHashMap.keySet()) {
                            logger.info("上传笔记 key：" + key);
                        }

                        if (isMicro) {
                            //微测上传云盘
                            return UploadCloudProvide.Companion.get().uploadNoteByAli(context,
                                    summaryId,
                                    "ANSWER",
                                    stringAnswerBeanHashMap)
                                    .flatMap(uploadFileResultMap -> {
                                        // The URLs are written into noteBeanMap, the caller's map,
                                        // not into the copy.
                                        connectUrl2Answer(uploadFileResultMap, answersBean, noteBeanMap);
                                        return Flowable.just(new BaseResponse<>());
                                    });
                        } else {
                            return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(papersCode), stringAnswerBeanHashMap);
                        }
                    } else {
                        return Flowable.just(new BaseResponse<>());
                    }
                })
                .flatMap(response -> {
                    logger.info("上传笔记完成");

                    // The submission comes from getAnswerJsonStr here, not from getAnswerBean as
                    // in the other overload.
                    PapersProtocolBean answerStr = presenter.getAnswerJsonStr(answersBean, summaryId, papersCode, MainRepository.getInstance().getUserId(), userStudentsId);

                    logger.info("关联笔记开始");
                    new Gson().toJson(answerStr);
                    if (isMicro) {
                        // Micro tests submit with the user id and summaryId parsed as an int. A
                        // summaryId that Integer.parseInt rejects throws NumberFormatException
                        // inside flatMap, and that error goes to back.fair.
                        return ClassTestingDataProvide.getInstance().submitMicroPapers(MainRepository.getInstance().getUserId(), Integer.parseInt(summaryId), answerStr);
                    } else {
                        return ClassTestingDataProvide.getInstance().submitPapers(MyTools.removeBigBrackets(papersCode), expander_income, answerStr);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            logger.info("关联笔记完成");
                            back.success(response);
                        },
                        e -> {
                            logger.info("关联笔记失败");
                            // Only this overload also logs the error text before calling
                            // back.fair.
                            logger.error(e.getMessage());
                            logger.error(e.getLocalizedMessage());

                            back.fair(e);
                        }
                );
    }

    /**
     * For each answer item, a stem or answer remark that has content looks up its upload result by
     * its remark id as a string. When a result is found, its access URL is set on the remark and
     * on the matching note. Note keys are the question id followed by "question" or "answer", so
     * question 12 uses "12question" and "12answer". Remarks without content, or without a result,
     * stay unchanged.
     */
    private static void connectUrl2Answer(Map<String, UploadFileResult> fileResultMap,
                                          AnswersBean answersBean,
                                          HashMap<String, NoteBean> partialNoteMap) {
        List<AnswerItemBean> answers = answersBean.getAnswers();

        for (AnswerItemBean answerItemBean : answers) {
            AnswerRemarkBean stemRemark = answerItemBean.getStem_remark();
            // Both remarks are read without a null check, so every answer item needs a stem remark
            // and an answer remark.
            if (stemRemark.isHas_content()) {
                UploadFileResult fileResult = fileResultMap.get(stemRemark.getRemark_id().toString());
                if (fileResult != null) {
                    stemRemark.setUrl(fileResult.getAccessUrl());

                    NoteBean noteBeanQues = partialNoteMap.get(answerItemBean.getQuestion_id() + "question");
                    if (noteBeanQues != null) {
                        noteBeanQues.setCloudAnswerUrl(fileResult.getAccessUrl());
                    }
                }
            }
            AnswerRemarkBean answerRemark = answerItemBean.getAnswer_remark();
            if (answerRemark.isHas_content()) {
                UploadFileResult fileResult = fileResultMap.get(answerRemark.getRemark_id().toString());
                if (fileResult != null) {
                    answerRemark.setUrl(fileResult.getAccessUrl());

                    NoteBean noteBeanAns = partialNoteMap.get(answerItemBean.getQuestion_id() + "answer");
                    if (noteBeanAns != null) {
                        noteBeanAns.setCloudAnswerUrl(fileResult.getAccessUrl());
                    }
                }
            }
        }
    }

    /**
     * 根据枚举获取到对应的题目名称
     *
     * @param question_type question_type
     * @return 题目名称
     */
    public static String getQuestionTypeStr(String question_type) {
        // Maps the seven listed type codes to their localized names from the app resources. The
        // match is exact and case-sensitive, unlike the equalsIgnoreCase checks elsewhere. An
        // unknown code returns null, and a null code throws NullPointerException, as a switch on a
        // null String does.
        String str = null;
        switch (question_type) {
            case "SINGLE_CHOICE":
                str = CommonApplication.getInstance().getString(R.string.single_choice);
                break;
            case "MULTIPLE_CHOICE":
                str = CommonApplication.getInstance().getString(R.string.multiple_choice);
                break;
            case "INDEFINITE_CHOICE":
                str = CommonApplication.getInstance().getString(R.string.indefinite_choice);
                break;
            case "JUDGEMENT":
                str = CommonApplication.getInstance().getString(R.string.judgement);
                break;
            case "COMPLETION":
                str = CommonApplication.getInstance().getString(R.string.completion);
                break;
            case "FREE_RESPONSE":
                str = CommonApplication.getInstance().getString(R.string.free_response);
                break;
            case "COMPREHENSIVE":
                str = CommonApplication.getInstance().getString(R.string.comprehensive);
                break;
        }

        return str;
    }

    /**
     * 获取题目图片
     *
     * @param sourceBitmap 原始图片
     * @return Bitmap
     */
    public static Bitmap getQuestionBitmap(Bitmap sourceBitmap) {
        // Scales a question image onto a white strip as wide as the paper, treating getBaseWidth()
        // as the full paper width. Images at least that wide count as exactly that wide, narrower
        // ones keep their own size, and then both are scaled by paperWidth divided by the base
        // width. The strip is paperWidth wide and as tall as the scaled image, rounded up.
        int baseImageWidth = getBaseWidth();
        int sourceBitmapWidth = sourceBitmap.getWidth();
        int sourceBitmapHeight = sourceBitmap.getHeight();

        //计算纸面宽度：白板宽度减去边距
        int bgWidth = ClassingTestTool.getWhiteBoardWidth();
        // The paper is the whiteboard width less 10 dp. When that is not positive the method
        // returns null, so callers must check for null.
        int paperWidth = bgWidth - MyTools.dp2px(10, CommonApplication.getInstance());
        if (paperWidth <= 0) {
            return null;
        }

        float scaleTargetWidth;
        float scaleTargetHeight;
        // Example with paperWidth 700: a 1734 x 400 image counts as 867 x 200, so the strip is
        // ceil(200 × 700 / 867) = 162 high and the scale is 867 × 700 / 867 / 1734 ≈ 0.404, which
        // fills the width. A 400 x 100 image keeps its size, giving a strip 81 high and a scale ≈
        // 0.807, so it is drawn about 323 wide and the rest stays white.
        if (sourceBitmapWidth >= baseImageWidth) {
            scaleTargetWidth = baseImageWidth;
            scaleTargetHeight = (sourceBitmapHeight * scaleTargetWidth) / sourceBitmapWidth;
        } else {
            scaleTargetWidth = sourceBitmapWidth;
            scaleTargetHeight = sourceBitmapHeight;
        }

        int topMargin = 0;

        float targetHeight = (scaleTargetHeight * paperWidth) / baseImageWidth;
        float bitmapScale = (scaleTargetWidth * paperWidth) / baseImageWidth / sourceBitmapWidth;


        //获取高度
        int height = (int) Math.ceil(targetHeight);

        Matrix matrix = new Matrix();
        //计算比例
        matrix.postScale(bitmapScale, bitmapScale);
        // createBitmap applies the matrix to the whole source and returns the scaled copy; passing
        // true filters it while scaling.
        Bitmap createBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmapWidth, sourceBitmapHeight, matrix, true);


        //计算画布大小
        final Bitmap bgBitmap = Bitmap.createBitmap(paperWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        //画布底色 白色和图片
        canvas.drawColor(CommonApplication.getInstance().getResources().getColor(R.color.white));
        // The scaled image is drawn at the top-left corner over the white fill, so any width it
        // does not cover stays white.
        canvas.drawBitmap(createBitmap, 0, topMargin, paint);
        return bgBitmap;
    }

    /**
     * 获取白板宽度
     *
     * @return 获取白板宽度
     */
    public static int getWhiteBoardWidth() {
        // Returns the screen width in pixels less 300 dp when Utils.isAndroid() is true, and less
        // 400 dp otherwise. On a screen narrower than the margin the result is zero or negative,
        // and getQuestionBitmap then returns null.
        int screenWidth = CommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels;


        //根据设备类型减去边距
        int margin;
        if (Utils.isAndroid()) {
            margin = MyTools.dp2px(300, CommonApplication.getInstance());
        } else {
            margin = MyTools.dp2px(400, CommonApplication.getInstance());
        }
        return screenWidth - margin;
    }

    /**
     * Height for paperSize pages of 160 dp each plus extra scroll room: 100 dp when
     * Utils.isAndroid() is true, 200 dp otherwise. The sum is converted to pixels in one dp2px
     * call. A paperSize below 1 counts as one page, so three pages on the first kind of device
     * give dp2px(580).
     */
    public static int getWhiteBoardHeight(int paperSize) {
        paperSize = Math.max(paperSize, 1);

        //每页160dp，再加上额外的滑动高度
        int height;

        if (Utils.isAndroid()) {
            height = MyTools.dp2px(paperSize * 160 + 100, CommonApplication.getInstance());
        } else {
            height = MyTools.dp2px(paperSize * 160 + 200, CommonApplication.getInstance());
        }
        return height;
    }


    /**
     * 根据高度计算出页数
     *
     * @param containerHeight 容器高度
     */
    public static int getPaperSizeByHeight(int containerHeight) {
        // Inverse of getWhiteBoardHeight: it takes off the same extra scroll room, divides by the
        // 160 dp page height and rounds any remainder up to a whole page. Example with 160 dp =
        // 320 px and 100 dp = 200 px: 1500 px gives 1300 / 320 = 4 with 20 left over, so 5 pages.
        int onePaperHeight = MyTools.dp2px(160, CommonApplication.getInstance());
        //根据设备类型减去额外的滑动高度
        if (Utils.isAndroid()) {
            containerHeight = containerHeight - MyTools.dp2px(100, CommonApplication.getInstance());    //100dp为增加滑动页面
            // A height below the extra room gives zero or a negative count, because Java's
            // remainder of a negative number is never positive and so adds no page. For example,
            // −100 px gives 0.
            int paperSize = containerHeight / onePaperHeight;

            //如果余数大于0，说明需要多一页来充满屏幕
            if (containerHeight % onePaperHeight > 0) {
                paperSize++;
            }
            return paperSize;
        } else {
            containerHeight = containerHeight - MyTools.dp2px(200, CommonApplication.getInstance());    //200dp为增加滑动页面
            int paperSize = containerHeight / onePaperHeight;

            //如果余数大于0，说明需要多一页来充满屏幕
            if (containerHeight % onePaperHeight > 0) {
                paperSize++;
            }
            return paperSize;
        }
    }


    /**
     * 获取偏移量+放大后的白板信息
     *
     * @param linearLayout 布局信息
     * @param noteBean     noteview
     */
    public static WhiteBoardExcursionBean getEinkQuestionWhiteBoardExcurion(FrameLayout linearLayout, NoteBean noteBean) {
        // Works out where the enlarged question whiteboard sits on screen, keeping a 5 dp margin
        // on each side and a 96 dp band at the top that it must not cover. Returns null when the
        // box lies fully above that band, or starts within the last margin of the screen or below
        // it. Otherwise returns the shift of the content (excursionY), the top and bottom margins,
        // the visible whiteboard height and the full image height.
        int MARGIN = MyTools.dp2px(5, CommonApplication.getInstance());
        float scaleHeight = noteBean.getContainerRect().getHeight();        //放大后的窗口高计算保存
        WhiteBoardExcursionBean whiteBoardExcursionBean = new WhiteBoardExcursionBean();

        //窗口顶部位置
        int[] location = new int[2];
        linearLayout.getLocationInWindow(location);

        int windowsTop = location[1];    //窗口顶部位置
        // The box spans the container height plus one margin above and one below.
        float windowBottom = windowsTop + scaleHeight + (MARGIN * 2);    //窗口底部位置

        //窗口完全在顶部区域之上时不显示
        int screenHeight = CommonApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        int minTop = MyTools.dp2px(96, CommonApplication.getInstance());
        if (windowBottom - MARGIN <= minTop) {
            return null;
        }

        //获取偏移量
        int excurisonY = 0;
        int marginTop = MARGIN;
        //判断windows的顶部是否超出顶部最小高度
        if (windowsTop < minTop - MARGIN) {
            // Example with MARGIN 10 px, band 192 px, screen 1600 px, top 100 px and height 800
            // px: the bottom is 920, excursionY = 192 − 100 − 10 = 82 and marginTop = 92.
            // marginBottom stays 10 because 910 ≤ 1600, and the whiteboard height is 800 − 10 − 92
            // + 20 = 718.
            excurisonY = minTop - windowsTop - MARGIN;
            marginTop = excurisonY + MARGIN;    //减去偏移量
        }

        //判断获取最小的距离底部
        if (screenHeight - MARGIN <= windowsTop) {
            return null;
        }

        int marginBottom = MARGIN;
        //判断windows的底部是否超出屏幕
        if (windowBottom - MARGIN > screenHeight) {
            // When the box runs past the screen bottom, the overflow itself becomes the bottom
            // margin; the max calls below keep both margins at least MARGIN.
            marginBottom = (int) (windowBottom - screenHeight);
        }

        marginBottom = Math.max(marginBottom, MARGIN);
        marginTop = Math.max(marginTop, MARGIN);

        //设置偏移量
        whiteBoardExcursionBean.setMarginTop(marginTop);
        whiteBoardExcursionBean.setMarginBottom(marginBottom);
        whiteBoardExcursionBean.setExcursionY(excurisonY);
        whiteBoardExcursionBean.setWhiteBoardHeight((int) (scaleHeight - marginBottom - marginTop + (MARGIN * 2)));
        whiteBoardExcursionBean.setImageHeight((int) scaleHeight);

        return whiteBoardExcursionBean;
    }

    /**
     * 获取偏移量+放大后的白板信息
     *
     * @param linearLayout  布局信息
     * @param bigImgNoteBea 放大图片对应的note对象
     */
    public static WhiteBoardExcursionBean getEinkAnswerWhiteBoardExcurion(LinearLayout linearLayout, NoteBean bigImgNoteBea) {
        // Same placement for the enlarged answer area, with no extra margins: the box is exactly
        // the container height, the band is 96 dp, and margins can be zero. Example with band 192
        // px and screen 1600 px: top 1400 px and height 400 px give a bottom of 1800, excursionY
        // 0, marginBottom 200 and a visible height of 400 − 0 − 200 = 200.
        float scaleHeight = bigImgNoteBea.getContainerRect().getHeight();        //放大后的窗口高计算保存
        WhiteBoardExcursionBean whiteBoardExcursionBean = new WhiteBoardExcursionBean();

        //窗口顶部位置
        int[] location = new int[2];
        linearLayout.getLocationInWindow(location);

        int windowsTop = location[1];    //窗口顶部位置
        float windowBottom = windowsTop + scaleHeight;    //窗口底部位置

        //窗口完全在顶部区域之上时不显示
        int screenHeight = CommonApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        int minTop = MyTools.dp2px(96, CommonApplication.getInstance());
        if (windowBottom <= minTop) {
            return null;
        }

        //获取偏移量
        int excurisonY = 0;
        int marginTop = 0;
        //判断windows的顶部是否超出顶部最小高度
        if (windowsTop < minTop) {
            excurisonY = minTop - windowsTop;
            marginTop = excurisonY;    //减去偏移量
        }

        //判断获取最小的距离底部
        if (screenHeight <= windowsTop) {
            return null;
        }
        int marginBottom = 0;
        //判断windows的底部是否超出屏幕
        if (windowBottom > screenHeight) {
            marginBottom = (int) (windowBottom - screenHeight);
        }

        marginBottom = Math.max(marginBottom, 0);
        marginTop = Math.max(marginTop, 0);

        //设置偏移量
        whiteBoardExcursionBean.setMarginTop(marginTop);
        whiteBoardExcursionBean.setMarginBottom(marginBottom);
        whiteBoardExcursionBean.setExcursionY(excurisonY);
        whiteBoardExcursionBean.setWhiteBoardHeight((int) (scaleHeight - marginBottom - marginTop));
        whiteBoardExcursionBean.setImageHeight((int) scaleHeight);

        return whiteBoardExcursionBean;
    }


    /**
     * 测试中资源池的bean分割
     *
     * @param infoContent infoContent
     * @return 分割后的集合
     */
    public static ArrayList<ResourcePoolInfoItemSub> parseData(ResourcePoolInfoContent infoContent) {
        // Flattens the items into one list for display. Each item contributes a new title entry
        // carrying its index and sub-item count, followed by its sub-items in order. The sub-items
        // added are the input's own objects, changed in place by the setters below.
        List<ResourcePoolInfoItem> list = infoContent.getResourcePoolInfoItems();
        ArrayList<ResourcePoolInfoItemSub> subArrayList = new ArrayList<>();

        for (ResourcePoolInfoItem resourcePoolInfoItem : list) {
            //设置标题item
            List<ResourcePoolInfoItemSub> subList = resourcePoolInfoItem.getResourcePoolInfoItemSubs();

            //获取title
            String parents_question_type = resourcePoolInfoItem.getQuestion_type();
            int parents_index = resourcePoolInfoItem.getIndex();

            ResourcePoolInfoItemSub titleItem = new ResourcePoolInfoItemSub();

            // The count covers the full sub-item list, including the first sub-item of a
            // comprehensive question that is skipped below. So a comprehensive question with four
            // sub-items gives a title with size 4 followed by three entries indexed 0, 1 and 2.
            titleItem.setInfoItemSubsSize(subList.size());

            titleItem.setParents_index(parents_index);
            subArrayList.add(titleItem);

            //综合题从第二个子项开始
            int startI = 0;
            if (parents_question_type.equalsIgnoreCase("COMPREHENSIVE")) {
                startI = 1;
            }

            int index = 0;

            //设置所有子项目,item增加title所占长度
            for (int i = startI; i < subList.size(); i++, index++) {
                // Each listed sub-item is tagged with its parent's type, index and question id,
                // and with a local index that restarts at 0 for each parent, unlike the single
                // running counter in getResourcePoolPilotData.
                ResourcePoolInfoItemSub resourcePoolInfoItemSub = subList.get(i);
                resourcePoolInfoItemSub.setParents_question_type(parents_question_type);
                resourcePoolInfoItemSub.setParents_index(parents_index);
                resourcePoolInfoItemSub.setIndex(index);
                resourcePoolInfoItemSub.setParentQuesId(resourcePoolInfoItem.getQuestion_id());
                resourcePoolInfoItemSub.setInfoItemSubsSize(subList.size());
                subArrayList.add(resourcePoolInfoItemSub);
            }
        }

        return subArrayList;
    }

    /**
     * 增加背景说明图
     *
     * @param mCompositeDisposable {@link CompositeDisposable}
     * @param context              context
     * @param resourcePoolInfoItem item信息
     * @param backImageList        背景集合
     * @param noteBean             noteBean
     * @param backImgCanvas        canvas
     * @param backImgBitmap        bitmap
     */
    public static void getBGBitmap(CompositeDisposable mCompositeDisposable,
                                   Context context,
                                   ResourcePoolInfoItem resourcePoolInfoItem,
                                   ArrayList<ResourcePoolImageInfoBean> backImageList,
                                   NoteBean noteBean,
                                   Canvas backImgCanvas,
                                   Bitmap backImgBitmap,
                                   WhiteBoardBGPresenter.GetBitmapCallback callback) {

        //判断本地是否存在
        if (TextUtils.isEmpty(resourcePoolInfoItem.getBgBitmapUrl())) {
            // getBitmapFormNet sets bgBitmapUrl after a successful merge. An empty value sends the
            // item to the network, and later calls for the same item try the saved file first.
            getBitmapFormNet(mCompositeDisposable,
                    context,
                    resourcePoolInfoItem,
                    backImageList,
                    noteBean,
                    backImgCanvas,
                    backImgBitmap,
                    callback);
        } else {
            getBitmapFormLocal(mCompositeDisposable,
                    context,
                    resourcePoolInfoItem,
                    backImageList,
                    noteBean,
                    backImgCanvas,
                    backImgBitmap,
                    callback);
        }
    }

    /**
     * 获取本地的图片资源
     * 检测获取到的图片是否合格
     */
    private static void getBitmapFormLocal(CompositeDisposable mCompositeDisposable,
                                           Context context,
                                           ResourcePoolInfoItem resourcePoolInfoItem,
                                           ArrayList<ResourcePoolImageInfoBean> backImageList,
                                           NoteBean noteBean,
                                           Canvas backImgCanvas,
                                           Bitmap backImgBitmap,
                                           WhiteBoardBGPresenter.GetBitmapCallback callback) {
        // Loads the saved image with Glide and accepts it only when its size equals the item's
        // questionsImageW and questionsImageH. Any other size, or a failed load, falls back to
        // getBitmapFormNet with the same arguments.
        Glide.with(context)
                .asBitmap()
                .load(resourcePoolInfoItem.getBgBitmapUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //尺寸测试
                        int localImageW = resource.getWidth();
                        int localImageH = resource.getHeight();

                        if (localImageW == resourcePoolInfoItem.getQuestionsImageW() && localImageH == resourcePoolInfoItem.getQuestionsImageH()) {
                            // Both success paths in this class pass false as the second callback
                            // argument.
                            callback.onSuccess(resource, false);
                            return;
                        }

                        // Before rebuilding, Glide's memory cache is cleared on this callback's
                        // thread and its disk cache on a new thread, since Glide requires
                        // clearDiskCache to run off the main thread.
                        Glide.get(context).clearMemory();
                        new Thread(() -> Glide.get(context).clearDiskCache()).start();

                        getBitmapFormNet(mCompositeDisposable,
                                context,
                                resourcePoolInfoItem,
                                backImageList,
                                noteBean,
                                backImgCanvas,
                                backImgBitmap,
                                callback
                        );
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        getBitmapFormNet(mCompositeDisposable,
                                context,
                                resourcePoolInfoItem,
                                backImageList,
                                noteBean,
                                backImgCanvas,
                                backImgBitmap,
                                callback
                        );
                    }
                });
    }

    /**
     * Loads every background piece through getNewResourcePoolImageInfoBean and turns a failed
     * piece into an ApiException carrying its url. It then gathers all pieces with toList and
     * merges, saves and reports. Any failure skips the merge and sends the exception message to
     * callback.onFail. The Disposable is added to mCompositeDisposable, so the caller can cancel
     * it along with the rest of its work.
     */
    private static void getBitmapFormNet(CompositeDisposable mCompositeDisposable,
                                         Context context,
                                         ResourcePoolInfoItem resourcePoolInfoItem,
                                         ArrayList<ResourcePoolImageInfoBean> backImageList,
                                         NoteBean noteBean,
                                         Canvas backImgCanvas,
                                         Bitmap backImgBitmap,
                                         WhiteBoardBGPresenter.GetBitmapCallback callback) {
        // Pieces load concurrently through flatMap, and toList collects them in completion order.
        // Each piece is drawn at its own left and top, so the order matters only where pieces
        // overlap. An empty backImageList still emits an empty list, so the canvas is just filled
        // white and saved.
        mCompositeDisposable.add(Observable.just(backImageList)
                .flatMap(list -> Observable.fromIterable(list)
                        .flatMap(infoBean -> Observable.just(infoBean)
                                //增加bitmap的转换中间逻辑
                                .flatMap(resourcePoolImageInfoBean -> getNewResourcePoolImageInfoBean(resourcePoolImageInfoBean, context))
                                .map(poolImageInfoBean -> {
                                    // getNewResourcePoolImageInfoBean never signals an error
                                    // itself; it sets loadFair instead. This map turns that flag
                                    // into the error that ends the whole chain, so one missing
                                    // piece fails the merge.
                                    if (poolImageInfoBean.isLoadFair()) {
                                        //图片加载失败
                                        throw new ApiException("加载背景图片失败，url：" + poolImageInfoBean.getUrl());
                                    }
                                    return poolImageInfoBean;
                                }))
                        .observeOn(Schedulers.io()))
                .toList()
                .filter(list -> {
                    //后台开始合并
                    getMergeBitmap(backImgCanvas, list);

                    //合并完成需要保存图片 删除原始旧图
                    String localImgPath = FileConfig.DOWNLOAD.getFileDir(context) + "/" + "resource_img_" + resourcePoolInfoItem.getQuestion_id() + ".png";
                    // The filter step does the work and always returns true. getMergeBitmap draws
                    // the pieces onto backImgCanvas, and then backImgBitmap is written as a PNG
                    // named resource_img_ plus the question id in the download folder, replacing
                    // any earlier file. localImgPath is set only when the write succeeds.
                    File file = new File(localImgPath);
                    if (file.exists()) {
                        file.delete();
                    }

                    //存储新图片
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    backImgBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    if (ABFileUtil.writeFile(localImgPath, new ByteArrayInputStream(byteArrayOutputStream.toByteArray()))) {
                        resourcePoolInfoItem.setLocalImgPath(localImgPath);
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    //显示对应的图片
                    callback.onSuccess(backImgBitmap, false);

                    //存储本地
                    String bitmapUrl = ClassTestData.saveBitmap(backImgBitmap,
                            resourcePoolInfoItem.getQuestion_id() + BG_MERGE_URL + UUID.randomUUID().toString());

                    // On the main thread the caller gets backImgBitmap first. The bitmap is then
                    // saved again through ClassTestData.saveBitmap, and a non-empty returned path
                    // becomes bgBitmapUrl, which sends the next getBGBitmap call to the local
                    // path.
                    if (!TextUtils.isEmpty(bitmapUrl)) {
                        resourcePoolInfoItem.setBgBitmapUrl(bitmapUrl);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        // Only the message reaches the callback; for a piece that could not load,
                        // this is the text that carries its url.
                        callback.onFail(e.getMessage());
                    }
                })
        );
    }

    /**
     * 合并图片
     *
     * @param canvas 合并画布
     * @param list   合并集合
     */
    public static void getMergeBitmap(Canvas canvas, List<ResourcePoolImageInfoBean> list) {
        // Paints the canvas white, then draws every piece into its own rectangle taken from its
        // left, top, width and height. Each bean's bitmap reference is cleared as it is read, so
        // after a merge the beans no longer hold their bitmaps.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);


        canvas.drawColor(Color.WHITE);

        for (ResourcePoolImageInfoBean imageInfoBean : list) {
            Bitmap bitmap = imageInfoBean.getBitmap();

            //获取后清除掉对应的bitmap
            imageInfoBean.setBitmap(null);

            //原图尺寸
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();

            int itemWidth = imageInfoBean.getWidth();

            //宽度小于基准宽度时转换为基准宽度的图片
            if (imgWidth < getBaseWidth()) {
                // A piece narrower than getBaseWidth() is first redrawn at that width, keeping its
                // aspect ratio, and then scaled into its rectangle.
                bitmap = getBaseBitmap(bitmap);
            }

            int left = imageInfoBean.getLeft();
            int top = imageInfoBean.getTop();


            //图片按照需求大小显示在对应的位置
            //left top right bottom
            RectF rectF = new RectF(left,
                    top,
                    left + imageInfoBean.getWidth(),
                    top + imageInfoBean.getHeight());


            // A null source rectangle draws the whole bitmap, stretched to the target rectangle
            // whatever its own size.
            canvas.drawBitmap(bitmap, null, rectF, null);
        }
    }

    /**
     * Output is the base width by the height scaled to keep the aspect ratio. For example, 400 x
     * 200 gives 867 x 433, because integer division drops the .5. The source is scaled to fill
     * the whole output.
     */
    private static Bitmap getBaseBitmap(Bitmap orBp) {
        int baseWidth = getBaseWidth();
        //计算放大比例
        Bitmap resultBitmap = Bitmap.createBitmap(baseWidth, (baseWidth * orBp.getHeight()) / orBp.getWidth(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawBitmap(orBp, null, new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), paint);
        return resultBitmap;
    }

    /**
     * 图片基准宽度
     */
    public static int getBaseWidth() {
        // Shared by getQuestionBitmap, getMergeBitmap and getBaseBitmap, so changing it changes
        // both the scale of question images and the upscaling of background pieces.
        return 867;
    }

    /**
     * Wraps one Glide load in an Observable that emits the same bean once and then completes. On
     * success the bean has its bitmap set; on failure the bitmap is null and loadFair is true. It
     * never emits an error, so callers must check loadFair. observeOn moves the work downstream to
     * an io thread.
     */
    public static Observable<ResourcePoolImageInfoBean> getNewResourcePoolImageInfoBean(ResourcePoolImageInfoBean resourcePoolImageInfoBean, Context context) {
        return Observable.create(new ObservableOnSubscribe<ResourcePoolImageInfoBean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<ResourcePoolImageInfoBean> emitter) throws Exception {
                Glide.with(context)
                        .asBitmap()
                        .load(resourcePoolImageInfoBean.getUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                resourcePoolImageInfoBean.setBitmap(resource);
                                emitter.onNext(resourcePoolImageInfoBean);
                                emitter.onComplete();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                resourcePoolImageInfoBean.setBitmap(null);
                                resourcePoolImageInfoBean.setLoadFair(true);
                                emitter.onNext(resourcePoolImageInfoBean);
                                emitter.onComplete();
                            }
                        });
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * 获取老师回答的 a b c d 信息
     */
    public static String getTeacherAnswerStr(List<String> options, int answerValue, boolean isTeacher) {
        // Reads answerValue as a bit mask, lowest bit first, where bit i selects options.get(i),
        // and joins the chosen options with "、". Example: 5 is binary 101, so options 0 and 2 are
        // chosen, and with options A, B, C the result is "A、C".
        StringBuilder answerStr = new StringBuilder();

        //按二进制位拆分答案
        int q = answerValue;
        LinkedList<Integer> list = new LinkedList<>();

        // A value of zero or below leaves the list empty, which leads to the no-answer text. The
        // options list must have an entry for the highest set bit, or get(i) throws.
        while (q > 0) {
            int k = q % 2;
            list.add(k);
            q = q / 2;
        }

        boolean isWithoutAnswer = true;

        //list的下标和options的下标对应
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == 1) {
                answerStr.append(options.get(i)).append("、");
                isWithoutAnswer = false;
            }
        }

        // Removes the separator after the last chosen option; this is skipped when nothing was
        // chosen, since the builder is then empty.
        if (!isWithoutAnswer) {
            answerStr.deleteCharAt(answerStr.length() - 1);
        }

        String result = answerStr.toString();

        // With no chosen option, the text depends on isTeacher: without_answer when it is true and
        // without_set_answer when it is false.
        if (result.isEmpty()) {
            if (isTeacher) {
                result = CommonApplication.getInstance().getResources().getString(R.string.without_answer);
            } else {
                result = CommonApplication.getInstance().getResources().getString(R.string.without_set_answer);
            }
        }

        return result;
    }

    /**
     * Collects the stem audio of the first sub-item only; the other sub-items are not read. Each
     * entry gets the url, the shared question_audio title, zero for both long arguments, false, -1
     * and an id built from the sub-item's question id and the position i. A null or empty list at
     * either level gives an empty result.
     */
    public static ArrayList<AudioEntity> getAudioEntities(ResourcePoolInfoItem item) {
        ArrayList<AudioEntity> audioEntities = new ArrayList<>();
        List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs = item.getResourcePoolInfoItemSubs();
        if (resourcePoolInfoItemSubs != null && !resourcePoolInfoItemSubs.isEmpty()) {
            ResourcePoolInfoItemSub resourcePoolInfoItemSub = resourcePoolInfoItemSubs.get(0);
            List<ResourcePoolInfoItemSubAudio> stem_audio = resourcePoolInfoItemSub.getStem_audio();
            if (stem_audio != null && !stem_audio.isEmpty()) {
                if (stem_audio != null && !stem_audio.isEmpty()) {
                    for (int i = 0; i < stem_audio.size(); i++) {
                        ResourcePoolInfoItemSubAudio infoItemSubAudio = stem_audio.get(i);
                        AudioEntity audioEntity = new AudioEntity(infoItemSubAudio.getUrl(),
                                CommonApplication.getInstance().getString(R.string.question_audio),
                                0L,
                                0L, false, resourcePoolInfoItemSub.getQuestion_id() + i, -1);
                        audioEntities.add(audioEntity);
                    }
                }
            }
        }
        return audioEntities;
    }

    /**
     * Same as getAudioEntities, but for the given sub-item; a null or empty stem_audio gives an
     * empty list.
     */
    public static ArrayList<AudioEntity> getSubAudioEntities(ResourcePoolInfoItemSub resourcePoolInfoItemSub) {
        ArrayList<AudioEntity> audioEntities = new ArrayList<>();
        List<ResourcePoolInfoItemSubAudio> stem_audio = resourcePoolInfoItemSub.getStem_audio();
        if (stem_audio != null && !stem_audio.isEmpty()) {
            for (int i = 0; i < stem_audio.size(); i++) {
                ResourcePoolInfoItemSubAudio infoItemSubAudio = stem_audio.get(i);
                AudioEntity audioEntity = new AudioEntity(infoItemSubAudio.getUrl(),
                        CommonApplication.getInstance().getString(R.string.question_audio),
                        0L,
                        0L, false, resourcePoolInfoItemSub.getQuestion_id() + i, -1);
                audioEntities.add(audioEntity);
            }
        }
        return audioEntities;
    }

    /**
     * 收藏题目接口
     *
     * @param summary    summary
     * @param type       type
     * @param classingId classingId
     * @param callBack   callBack
     * @return Disposable
     */
    public static Disposable collectClassingQuestion(String summary,
                                                     int type,
                                                     ArrayList<CollectQuestionBean> classingId,
                                                     CollectQuestionCallBack callBack) {
        // summary is stripped by MyTools.removeBigBrackets, and the response passes through
        // RxUtil.handleMyResult as well as the scheduler helper. On success the callback receives
        // the same list that was sent. A null callback is allowed and is simply not called.
        return ClassTestingDataProvide.getInstance()
                .collectClassingQuestion(MyTools.removeBigBrackets(summary), type, classingId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleMyResult())
                .subscribe(s -> {
                    if (callBack != null) {
                        callBack.success(classingId);
                    }
                }, e -> {
                    if (callBack != null) {
                        callBack.fair(e);
                    }
                });
    }

    /**
     * 收藏题目
     *
     * @param collection bean
     * @param callBack   callBack
     * @return Disposable
     */
    public static Disposable collectMicroQuestion(MicroCollectQuestionBean collection,
                                                  MicroCollectQuestionCallBack callBack) {
        // Unlike collectClassingQuestion, the response skips handleMyResult and only goes through
        // the scheduler helper. success(true) reports a collect; unCollectMicroQuestion reports
        // success(false) through the same callback type.
        return ClassTestingDataProvide.getInstance()
                .microCollectQuestions(collection)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(s -> {
                    if (callBack != null) {
                        callBack.success(true);
                    }
                }, e -> {
                    if (callBack != null) {
                        callBack.fair(e);
                    }
                });
    }

    /**
     * 取消收藏
     *
     * @param collection 取消收藏的bean
     * @param callBack   回调
     * @return Disposable
     */
    public static Disposable unCollectMicroQuestion(MicroUnCollectQuestionBean collection,
                                                    MicroCollectQuestionCallBack callBack) {
        // success(false) tells a shared MicroCollectQuestionCallBack that this call was an
        // uncollect.
        return ClassTestingDataProvide.getInstance()
                .microUnCollectQuestions(collection)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(aBoolean -> {
                    if (callBack != null) {
                        callBack.success(false);
                    }
                }, e -> {
                    if (callBack != null) {
                        callBack.fair(e);
                    }
                });
    }

    /**
     * 让白板再次刷新
     */
    public interface NeedRefreshEinkWhiteBoardCallBack {
        void toRefreshEinkWhiteBoard();
    }

    /**
     * 关闭note提交
     */
    public interface PostAnswerCallBack {
        /**
         * Receives the response from submitPapers or submitMicroPapers, on the main thread.
         */
        void success(BaseResponse<Object> response);

        /**
         * Receives any error from conversion, upload, URL linking or submit; code that runs before
         * the chain starts is not routed here.
         */
        void fair(Throwable e);
    }

    /**
     * 提交当前数据，数据库的note保存
     */
    public interface SaveDataAndFinishActivityCallBack {
        /**
         * Receives the isSave value passed to saveDataAndFinishActivity, after the write has
         * finished.
         */
        void success(boolean isSave);

        void fair(Throwable e);
    }

    /**
     * 提前上传笔记回调
     */
    public interface UploadDataCallBack {
        /**
         * Called on the main thread after the upload, or when there was nothing to send, and only
         * after the UPLOAD_ING marks have been cleared.
         */
        void success();

        void fair(Throwable e);
    }


    /**
     * 微测收藏、取消收藏回调
     */
    public interface MicroCollectQuestionCallBack {
        /**
         * true after collectMicroQuestion and false after unCollectMicroQuestion.
         */
        void success(boolean collect);

        void fair(Throwable e);
    }

    /**
     * 收藏题目回调
     */
    public interface CollectQuestionCallBack {
        /**
         * Receives the same list that collectClassingQuestion sent.
         */
        void success(ArrayList<CollectQuestionBean> collection);

        void fair(Throwable e);
    }

    /**
     * 获取云盘note
     */
    public interface GetCloudNoteCallBack {
        /**
         * type is the value given to getNoteDataFromCloud, passed back unchanged.
         */
        void success(NoteBean<SignaturePath> noteBean, int type);

        void fair(Throwable e);
    }

    /**
     * 获取当前page最大数
     *
     * @return int
     */
    public static int getMaxPagerNum() {
        return 10;
    }

    /**
     * 获取云盘note
     *
     * @param fileUrl 笔记的云盘地址
     */
    public static Disposable getNoteDataFromCloud(String fileUrl, GetCloudNoteCallBack callBack, int type) {
        // Fetches the note text at fileUrl, parses it with Gson into NoteBean<SignaturePath> and
        // passes it to the callback together with type. A parse error takes the same path as a
        // fetch error.
        return ClassTestingDataProvide.getInstance()
                .getCloudNoteData(fileUrl)
                .map(s -> {
                    // The anonymous TypeToken subclass keeps the generic argument at runtime, so
                    // Gson knows that NoteBean's type argument is SignaturePath.
                    Type noteBeanType = new TypeToken<NoteBean<SignaturePath>>() {
                    }.getType();
                    return new Gson().<NoteBean<SignaturePath>>fromJson(s, noteBeanType);
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(o -> {
                    if (callBack != null) {
                        callBack.success(o, type);
                    }
                }, throwable -> {
                    if (callBack != null) {
                        callBack.fair(throwable);
                    }
                });
    }
}
