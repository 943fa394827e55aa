/*
 * Runs one resource-pool class test on a student's device. After the view is created, the
 * presenter loads the test and dealData installs it; only then is initComplete set, and teacher
 * events that arrived earlier are held in unDoEvent and replayed once. Progress moves through
 * TestProgressType stages in mInfoContent, driven by teacher events, the student's own submission
 * and the teacher's online state. SaveDataHandler keeps two timers: one saves notes locally and
 * one uploads answers. The back button stays locked until the stage or the teacher's state allows
 * leaving.
 */
package com.pelvalix.classing.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.CollectQuestionBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.UnAnswerPilotIndexBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.ClassingTestStrategy;
import com.pelvalix.classing.presenter.ResourcePoolFragmentPresenter;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.util.NoteMapCopyUtil;
import com.pelvalix.classing.view.dialog.RemarkSubmitDialog;
import com.pelvalix.classing.view.dialog.SimpleConfirmDialogI;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.StringUtils;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.weak.WeakHandler;
import com.galrizo.android.growth_ui.CusToastUtil;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResourcePoolNewFragment extends ResourcePoolUiFragment implements ClassingTestStrategy {
    /**
     * Created on first use in showPostAnswerDialog and reused afterwards; a teacher-driven collect
     * closes it if it is still open.
     */
    protected SimpleConfirmDialogI simpleConfirmDialog;
    /**
     * Starts true and is updated by updateTeacherState, even before loading finishes, so
     * dealUndoEvent can apply an offline state afterwards.
     */
    private boolean teacherIsOnLine = true;
    /**
     * Built in initChildListener but attached to mBackIv only by enableBack, so the back icon does
     * nothing until leaving is allowed.
     */
    private View.OnClickListener mBackClick;
    protected ResourcePoolFragmentPresenter presenter;
    private String class_record_id;
    private long lastToastTime;
    /**
     * Holds only the most recent teacher event that came before initComplete; a later early event
     * overwrites an earlier one.
     */
    private String unDoEvent = "normal";
    /**
     * Volatile because teacher events and teacher-state updates may read it from threads other
     * than the one that sets it.
     */
    private volatile boolean initComplete = false;
    private SaveDataHandler mSaveDataHandler;
    private UserSubjectClassInfoBean mUserSubjectClassInfoBean;

    /**
     * Restarts the local save timer: any pending save message is dropped and one is queued 60 s
     * ahead, so saves stay a minute apart after each user or teacher action.
     */
    private void resetSaveDataHandle() {
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, 60 * 1000);
        }
    }

    @Override
    public void sendAnswer(String testId) {//老师结束练习
        // Data is not loaded yet, so the event is stored and replayed by dealUndoEvent.
        if (!initComplete) {
            unDoEvent = "sendAnswer";
            return;
        }
        if (simpleConfirmDialog != null && simpleConfirmDialog.isShowing()) {
            simpleConfirmDialog.dismiss();
        }

        resetSaveDataHandle();

        teacherCollectAnswer(testId, "teacher_winding_up");
    }

    @Override
    public void finishExplain(String testId) {//老师结束讲解
        if (!initComplete) {
            unDoEvent = "finishExplain";
            return;
        }
        // Leaving is allowed once the explanation ends, and periodic local saves stop. The upload
        // timer is not cancelled here.
        mInfoContent.setTestProgress(TestProgressType.CLOSE_TEST);
        enableBack();

        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
        }
    }

    @Override
    public void checkAnswer(String testId) {//老师开始讲解
        if (!initComplete) {
            unDoEvent = "checkAnswer";
            return;
        }
        resetSaveDataHandle();

        teacherCollectAnswer(testId, "teacher_check_answer");

    }

    @Override
    public void cancelClassTest(String testId, final boolean isReTry, boolean isForce) {

        // The save timer is pushed back even on the paths that finish the activity at once.
        resetSaveDataHandle();
        //先保存数据
        if (isForce ||
                (!initComplete || (mInfoContent.getTestProgress() != TestProgressType.POSTED_ANSWER && mInfoContent.getTestProgress() != TestProgressType.CLOSE_TEST))) {
            // The activity is closed without submitting notes when the exit is forced, when data
            // never loaded, or when the stage is still before POSTED_ANSWER. The short-circuit
            // keeps mInfoContent from being read while initComplete is false.
            if (isForce) {
                dealCollectOnCanCelTest();//检测是否有收藏题目，强制退出提示
            }
            finishActivity();
            return;
        }

        // Only a posted or closed test reaches this point. Notes are submitted from a copy of
        // mPaths, and the outcome comes back through submitRemarksResult.
        showLoading(mContext.getResources().getString(R.string.close_test), false, false);
        presenter.submitRemarks(NoteMapCopyUtil.copyNoteMap(mPaths), mInfoContent.getResourcePoolInfoItems(),
                mCurrentTestId,
                class_record_id, isReTry);
    }

    /**
     * Shows at most one toast, for the first collected question found, to warn that a forced exit
     * affects collected questions.
     */
    private void dealCollectOnCanCelTest() {

        if (mInfoContent != null) {
            for (ResourcePoolInfoItem item : mInfoContent.getResourcePoolInfoItems()) {
                if (item.isCollect()) {
                    CusToastUtilI.showShortToast(mContext.getResources().getString(R.string.collect_question_fair_by_cancel_test));
                    return;
                }
            }
        }
    }

    @Override
    public void saveDataAndFinishActivity(final String testId) {
        resetSaveDataHandle();
        // The save runs only for the test that is loaded and only after loading has finished; in
        // every other case the activity just closes.
        if (mCurrentTestId.equalsIgnoreCase(testId) && initComplete) {
            showLoading(mContext.getResources().getString(R.string.save_data), false, false);
            saveDataAndFinishActivity(true);
        } else {
            finishActivity();
        }
    }

    /**
     * With isFinish false this is the periodic save fired by SaveDataHandler; with true it saves
     * and then closes the activity.
     */
    private void saveDataAndFinishActivity(final boolean isFinish) {
        mCompositeDisposable.add(ClassingTestTool.saveDataAndFinishActivity(isFinish, mPaths, mCurrentTestId, mInfoContent,
                new ClassingTestTool.SaveDataAndFinishActivityCallBack() {
                    @Override
                    public void success(boolean isFinish) {
                        dismissLoading();
                        if (isFinish) {
                            finishActivity();
                        } else {
                            // Paths that were marked SAVE_ING for this save are set back to
                            // NO_CHANGE. The next periodic save is then queued 60 s later.
                            for (Map.Entry<String, NoteBean> entry : mPaths.entrySet()) {
                                NoteBean noteBean = entry.getValue();
                                if (noteBean.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {
                                    noteBean.setPathSaveStatus(PathSaveStatus.NO_CHANGE);
                                }
                            }
                            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, 60 * 1000);
                        }
                    }

                    @Override
                    public void fair(Throwable throwable) {
                        dismissLoading();
                        logger.error("--保存笔记抛出异常--");
                        if (throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
                            logger.error("-" + throwable.getMessage());
                        }
                    }
                }, false));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initData, and initIntent must set mCurrentTestId before
        // the load request uses it.
        presenter = new ResourcePoolFragmentPresenter(this);
        int infoType = initIntent();
        initData(infoType);
        initChildListener();
    }

    private void initChildListener() {
        mPostQuestionTv.setOnClickListener(v -> {
            if (!AntiShakeUtil.isPass(v)) {
                return;
            }
            postAnswerEvent();
        });

        mBackClick = v -> {
            if (!AntiShakeUtil.isPass(v)) {
                return;
            }
            // 开始讲解后，允许退出，先发送退出消息
            if (mInfoContent.getTestProgress() == TestProgressType.CLOSE_TEST || !teacherIsOnLine) {
                cancelClassTest(mCurrentTestId, true, false);
            }
        };
    }

    private void enableBack() {
        mBackIv.setClickable(true);
        mBackIv.setSelected(true);
        mBackIv.setOnClickListener(mBackClick);
    }

    private int initIntent() {
        Bundle arguments = getArguments();
        // With no arguments the activity is closed, and 0 is returned so that initData still
        // receives a type.
        if (arguments == null) {
            logger.info("getArguments为空");
            finishActivity();
            return 0;
        }
        mCurrentTestId = arguments.getString("testId");
        mUserSubjectClassInfoBean = (UserSubjectClassInfoBean) arguments.getSerializable("UserSubjectClassInfoBean");
        return arguments.getInt("info_type", 0);
    }

    public void showRePostAnswerDialog() {
        // Shown only when submitting answers fails while the teacher is offline. The confirm
        // button exits and cancel leaves the student on the page.
        new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {
                finishActivity();
            }

            @Override
            public void onCancel() {
            }

        }).showDialog("提交作答失败，是否退出测试？", "退出", "取消");
    }

    public void showRemarkSubmitDialog() {
        // Retry runs the same note submission again through cancelClassTest; cancel gives up and
        // closes.
        new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {// 重新提交
                cancelClassTest(mCurrentTestId, true, false);
            }

            @Override
            public void onCancel() {// 取消
                finishActivity();
            }

        }).showDialog("提交笔记失败，请尝试重新提交笔记？", "重试", "取消");
    }

    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void initData(final int infoType) {
        showLoading(mContext.getResources().getString(R.string.loading_dataing), false, false);
        // The Disposable is kept in mCompositeDisposable so the load is disposed together with the
        // fragment's other work.
        mCompositeDisposable.add(presenter.getInitData(mCurrentTestId, infoType));
    }

    /**
     * Missing test content closes the page. Otherwise cached note paths are merged into mPaths and
     * the content becomes the working state for every later step.
     */
    public void dealData(ClassTestInfo classTestInfo, HashMap<String, NoteBean> paths, int infoType) {
        if (classTestInfo == null || classTestInfo.getTestInfoContent() == null) {
            finishActivity();
            return;
        }
        dismissLoading();
        if (paths != null) {
            mPaths.putAll(paths);
        }
        mInfoContent = (ResourcePoolInfoContent) classTestInfo.getTestInfoContent();
        class_record_id = classTestInfo.getClass_record_id();

        // The first callback forces an immediate local save by replacing any pending one; the
        // second handles collect toggles through collectQuestion.
        dealDataFinish(() -> {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
        }, this::collectQuestion);
        // This runs while initComplete is still false, so sendAnswer or finishExplain called from
        // here only record unDoEvent. Example: for infoType 14 at START_TEST, sendAnswer stores
        // "sendAnswer", then dealUndoEvent below replays it once initComplete is true.
        initTestProgress(mInfoContent.getTestProgress(), infoType);

        // The handler must exist before dealUndoEvent, because replayed events reschedule save
        // messages on it.
        initSaveDataHandler();
        initComplete = true;
        dealUndoEvent();

    }

    private void initSaveDataHandler() {
        mSaveDataHandler = new SaveDataHandler(this);
        // The first local save fires after 2 minutes, and each later one is spaced by the save
        // callbacks and resetSaveDataHandle.
        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, 2 * 60 * 1000);

        // The first upload is staggered: the cast truncates to whole seconds before the multiply
        // by 1000, so the delay is 180 000 to 359 000 ms. Example: a random value of 0.5 gives 90
        // + 180 = 270, so 270 000 ms.
        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, (long) ((Math.random() * 180)
                + 180) * 1000);
    }

    /**
     * Replays the stored teacher event with the current test id, then applies an offline teacher
     * state that was received during loading.
     */
    private void dealUndoEvent() {
        if (!unDoEvent.equalsIgnoreCase("normal")) {
            switch (unDoEvent) {
                case "sendAnswer":
                    sendAnswer(mCurrentTestId);
                    break;
                case "checkAnswer":
                    checkAnswer(mCurrentTestId);
                    break;
                case "finishExplain":
                    finishExplain(mCurrentTestId);
                    break;
            }
        }
        if (!teacherIsOnLine) {
            updateTeacherState(false);
        }
    }

    public void dealDataFair() {
        finishActivity();// 获取数据失败，直接关闭页面
    }

    private void initTestProgress(int testProgress, int infoType) {//初始化数据后进行状态处理
        // Only infoType 14 resumes a running test from its saved stage. POSTED_ANSWER and
        // TEACHER_COLLECT reuse the posted-state UI with "normal", which leaves the progress
        // unchanged.
        if (infoType == 14) {
            if (testProgress == TestProgressType.START_TEST) {
                sendAnswer(mCurrentTestId);
            } else if (testProgress == TestProgressType.POSTED_ANSWER) {
                postAnswersSuccess("normal");
            } else if (testProgress == TestProgressType.TEACHER_COLLECT) {
                postAnswersSuccess("normal");
            } else if (testProgress == TestProgressType.CLOSE_TEST) {
                finishExplain(mCurrentTestId);
            }

        } else {
            // For other types, submitting is possible only while the test is still at START_TEST.
            if (testProgress != TestProgressType.START_TEST) {
                mPostQuestionTv.setEnabled(false);
            }
        }
    }

    private void postAnswerEvent() {
        showPostAnswerDialog();
    }

    private void showPostAnswerDialog() {
        if (simpleConfirmDialog == null) {
            simpleConfirmDialog = new SimpleConfirmDialogI(mContext);
        }
        // Answers are computed from a copy of mPaths, so changes made while the dialog is open do
        // not alter this snapshot.
        AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(),
                mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
        String dialogTitle;
        // A complete answer set gets a warning that it cannot be changed after submission; an
        // incomplete one lists the unanswered items instead.
        if (answersBean.isComplete()) {
            dialogTitle = getResources().getString(R.string.unable_to_modify_answer_tip);
        } else {
            dialogTitle = answersBean.getUnAnswersStr();
        }
        simpleConfirmDialog.setCallbackResult(getConfirmDialogCallback(answersBean));
        simpleConfirmDialog.setTitle(dialogTitle);
        simpleConfirmDialog.show();
    }

    private SimpleConfirmDialog.CallbackResult getConfirmDialogCallback(final AnswersBean answersBean) {
        return new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onDetermine() {
                // Confirming counts as a user action, so the save timer restarts before the
                // answers are posted as "unsolicited_submission".
                resetSaveDataHandle();
                showLoading(mContext.getResources().getString(R.string.post_answer), false, false);
                postAnswer("unsolicited_submission", answersBean);
            }

            @Override
            public void onCancel() {
                ArrayList<UnAnswerPilotIndexBean> unChildParentBeans = answersBean.getPilotIndexBeans();
                // A null list is replaced by an empty one, so both adapters still refresh and
                // clear any earlier unanswered marks.
                if (unChildParentBeans == null) {
                    unChildParentBeans = new ArrayList<>();
                }
                pilotAdapter.updateUnAnswerUI(unChildParentBeans);
                managerAdapter.updateUnAnswerUI(pilotAdapter.getAllChildIndex(unChildParentBeans));
            }
        };
    }


    private void teacherCollectAnswer(String testId, final String method) {
        // Events for any other test id are ignored.
        if (!mCurrentTestId.equalsIgnoreCase(testId)) {
            return;
        }
        // While the test is still running, the camera is closed and the current answers are posted
        // under the teacher's method. Only "teacher_winding_up" shows a toast and a loading view.
        if (mInfoContent.getTestProgress() == TestProgressType.START_TEST) {
            super.closeCamera();

            if (method.equals("teacher_winding_up")) {
                CusToastUtilI.showToast(mContext, getResources().getString(R.string.teacher_stop_exercise));
                showLoading(mContext.getString(R.string.collect_answer), false, false);
            }

            AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(),
                    mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
            postAnswer(method, answersBean);

        } else {
            // Answers already went in, so the stage moves to TEACHER_COLLECT. The cached
            // ClassTestInfo is read and merged into mInfoContent on an io thread, and the lists
            // refresh on the main thread.
            mInfoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
            mTopQuestionTypeQtv.showAnswer();// 进行下一步操作
            Disposable disposable = Observable.create(emitter -> {
                ClassTestInfo classTestInfo = ClassTestData.getsClassTestInfo(testId);
                if (classTestInfo != null) {
                    presenter.updateClassTestInfoData(mInfoContent,
                            (ResourcePoolInfoContent) classTestInfo.getTestInfoContent());
                }
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                notifyDataSetChangedAnswer();
                resetWhiteBoardAttribute();

            }, throwable -> logger.info(throwable.getLocalizedMessage()));
            mCompositeDisposable.add(disposable);
        }
    }

    private void notifyDataSetChangedAnswer() {
        // Both branches refresh the answer list; the second also rebinds the scroll controls for
        // the two lists.
        if (Utils.isAndroid()) {
            managerAdapter.notifyDataSetChanged();// 加载答案数据
        } else {
            managerAdapter.notifyDataSetChanged();
            managerScrollControl.bindRecycleView(managerRcv, false);
            pilotScrollControl.bindExpandableListView(pilotElv);
        }
    }

    private void uploadData() {

        // Uploads a snapshot of the current answers with the notes. Success and failure both queue
        // the next upload 3 minutes later, so the cycle goes on until postAnswersSuccess removes
        // it.
        AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(),
                mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
        mCompositeDisposable.add(ClassingTestTool.uploadData(getActivity(), mPaths, answersBean, presenter,
                mCurrentTestId,
                class_record_id, new ClassingTestTool.UploadDataCallBack() {
                    @Override
                    public void success() {
                        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, 3 * 60 * 1000);
                    }

                    @Override
                    public void fair(Throwable throwable) {
                        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, 3 * 60 * 1000);
                    }
                }, false));
    }


    private void postAnswer(String method, AnswersBean answersBean) {
        // Audio playback is stopped before the answers are sent.
        setAudioStop();
        mCompositeDisposable.add(ClassingTestTool.postAnswer(getActivity(), method, answersBean, mPaths, presenter,
                mCurrentTestId,
                class_record_id, mUserSubjectClassInfoBean.getClassId(), new ClassingTestTool.PostAnswerCallBack() {
                    @Override
                    public void success(BaseResponse<Object> myResponse) {
                        postAnswersSuccess(method);

                        // When the teacher is offline, a successful post is the point at which the
                        // student may leave.
                        if (!teacherIsOnLine) {
                            enableBack();
                        }
                    }

                    @Override
                    public void fair(Throwable throwable) {
                        dismissLoading();
                        CusToastUtilI.showResultToast(mContext,
                                getResources().getString(R.string.post_fail), false);
                        logger.info(throwable.getLocalizedMessage());
                        // When the teacher is offline, a failed post offers to leave the test
                        // instead of waiting.
                        if (!teacherIsOnLine) {
                            showRePostAnswerDialog();
                        }
                    }
                }, false));
    }

    /**
     * "teacher_check_answer" only dismisses the loading view. Every other method, including
     * "normal" from initTestProgress, switches the UI to the posted state, and only
     * "unsolicited_submission" and "teacher_winding_up" change the stage.
     */
    public void postAnswersSuccess(String method) {
        dismissLoading();
        switch (method) {
            case "teacher_check_answer":
                return;
            case "unsolicited_submission":
                CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_success), true);
                mInfoContent.setTestProgress(TestProgressType.POSTED_ANSWER);
                break;
            case "teacher_winding_up":
                mInfoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
                mTopQuestionTypeQtv.showAnswer();// 进行下一步操作
                break;
        }
        //老师结束练习，更改UI状态
        classStatusTv.setText(mContext.getResources().getString(R.string.in_classing));
        mPostQuestionTv.setEnabled(false);
        mPencilRl.setSelected(true);
        mRubberRl.setSelected(false);
        popShowColor = true;
        managerAdapter.setIsPosted(true);
        notifyDataSetChangedAnswer();
        if (pilotAdapter != null) {
            pilotAdapter.setIsPosted(true);
            pilotAdapter.notifyDataSetChanged();
        }
        resetWhiteBoardAttribute();
        setNotePadMode("DRAW");
        setPenColor(ClassTestingDataProvide.getInstance().getPaintColor(mContext));

        // After posting, a local save runs at once and the periodic upload timer is cancelled. The
        // null check covers the call from initTestProgress, which runs before the handler is
        // created.
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_UPLOAD_DATA);

        }
    }

    /**
     * Runs the two timers through WeakHandler with the fragment as delegate. WHAT_SAVE_DATA saves
     * without closing the activity; WHAT_UPLOAD_DATA uploads answers.
     */
    private static class SaveDataHandler extends WeakHandler<ResourcePoolNewFragment> {
        private static final int WHAT_SAVE_DATA = 0x300;
        private static final int WHAT_UPLOAD_DATA = 0x400;

        private SaveDataHandler(ResourcePoolNewFragment delegate) {
            super(delegate);
        }

        @Override
        public void weakMessage(Message msg, ResourcePoolNewFragment delegate) {
            if (msg.what == WHAT_SAVE_DATA) {
                delegate.saveDataAndFinishActivity(false);
            } else if (msg.what == WHAT_UPLOAD_DATA) {
                delegate.uploadData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All pending save and upload messages are removed and the handler is cleared; the confirm
        // dialog is dismissed and cleared.
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeCallbacksAndMessages(null);
            mSaveDataHandler = null;
        }
        if (simpleConfirmDialog != null) {
            simpleConfirmDialog.dismiss();
            simpleConfirmDialog = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        setAudioStop();
    }

    /**
     * If back is unlocked, the same listener as a tap runs. Otherwise a toast appears at most once
     * per 2000 ms; presses at 0 ms and 1500 ms give one toast, and a press at 2500 ms gives a
     * second.
     */
    public void onBackClick() {
        if (mBackIv.isClickable()) {
            mBackIv.callOnClick();
        } else {
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                CusToastUtilI.showToast(getActivity(), getString(R.string.mc_cannot_back));
                lastToastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void setCommit() {
        if (managerAdapter != null) {
            managerAdapter.setCommit();
        }
    }

    @Override
    public void updateTeacherState(boolean state) {
        // The state is stored before the initComplete check, so dealUndoEvent can apply it after
        // loading.
        teacherIsOnLine = state;
        if (!initComplete) {
            return;
        }
        // These comparisons rely on the TestProgressType values rising with each stage. When
        // offline, back is unlocked if answers are already posted; otherwise the presenter's
        // ten-minute post is started.
        if (!teacherIsOnLine) {
            if (mInfoContent.getTestProgress() >= TestProgressType.POSTED_ANSWER) {
                enableBack();
            } else {
                presenter.tenMinutesPost();
            }
        } else {
            // Once the teacher is back online, the lock returns before CLOSE_TEST and the pending
            // ten-minute post is cancelled.
            if (mInfoContent.getTestProgress() < TestProgressType.CLOSE_TEST) {
                mBackIv.setClickable(false);
                mBackIv.setSelected(false);
            }
            presenter.cancelTenMinPost();
        }
    }

    /**
     * The result of the note submission started in cancelClassTest. Only success with isFinish
     * closes the page; failure just shows a toast.
     */
    public void submitRemarksResult(boolean isSuccess, boolean isFinish) {
        dismissLoading();
        if (isSuccess) {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_success));
            if (isFinish) {
                finishActivity();
            }
        } else {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_fail));
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are passed on to the base class only after loading has finished.
        if (!initComplete) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void withoutExplain() {
        // If loading has not finished or the test has not gone past START_TEST, the activity
        // closes. Otherwise the test is closed and back is unlocked, as in finishExplain but with
        // the save timer left running.
        if (!initComplete || mInfoContent.getTestProgress() <= TestProgressType.START_TEST) {
            finishActivity();
            return;
        }
        mInfoContent.setTestProgress(TestProgressType.CLOSE_TEST);
        enableBack();
    }


    /**
     * Requests the opposite of the item's current collect flag. On success the flag returned in
     * the first bean is applied to the item, the list and the top bar.
     */
    private void collectQuestion(ResourcePoolInfoItem item, final int index) {
        ArrayList<CollectQuestionBean> collectQuestionBeanArrayList = new ArrayList<>();
        collectQuestionBeanArrayList
                .add(new CollectQuestionBean(!item.isCollect(), item.getQuestion_id()));

        int userId = MainRepository.getInstance().getUserId();
        final Disposable disposable = ClassingTestTool.collectClassingQuestion(mCurrentTestId,
                userId, collectQuestionBeanArrayList,
                new ClassingTestTool.CollectQuestionCallBack() {
                    @Override
                    public void success(ArrayList<CollectQuestionBean> collectQuestionBeans) {
                        boolean collect = collectQuestionBeans.get(0).isFlag();
                        item.setCollect(collect);
                        managerAdapter.updateCollectStatue(index, collect);
                        CusToastUtil.showResultToast(mContext,
                                mContext.getString(collect ? R.string.collect_question_success : R.string.uncollect_question_success), true);
                        mTopQuestionTypeQtv.updateCollectStatue(index, collect);
                    }

                    @Override
                    public void fair(Throwable e) {
                        logger.error(e.getMessage());
                        // The item still holds its old flag here. Example: if it was collected,
                        // the request was an uncollect, so the uncollect-failure text is shown.
                        CusToastUtil.showResultToast(mContext, mContext.
                                getString(item.isCollect() ? R.string.uncollect_question_fair : R.string.collect_question_fair), false);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public CompositeDisposable getRxManager() {
        return mCompositeDisposable;
    }

    public void postAuto() {


        // If the answers are already posted, this only unlocks back when the teacher is offline.
        // At every other stage, later ones included, the current answers are posted as if the
        // student had confirmed the dialog.
        if (mInfoContent.getTestProgress() == TestProgressType.POSTED_ANSWER) {
            if (!teacherIsOnLine) {
                enableBack();
            }
        } else {
            AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(),
                    mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
            getConfirmDialogCallback(answersBean).onDetermine();
        }

    }
}
