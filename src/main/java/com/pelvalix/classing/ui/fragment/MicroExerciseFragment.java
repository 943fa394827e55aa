/*
 * Runs a micro-course exercise screen: it reads the exercise id and flags from the fragment
 * arguments, asks the presenter to load questions and notes, and receives them in dealData or
 * dealDataFair. While the test is in progress, SaveDataHandler drives two self-rescheduling
 * timers, one saving notes and one uploading answers. Submitting through the confirm dialog posts
 * the answers and switches the screen to a read-only review mode through postAnswersSuccess.
 * Leaving saves notes locally before submission or posts remarks after it. Micro2ExerciseBridge
 * links this screen to the micro-course side for revoke, finish and study-state calls, and a
 * response code of 700 is handled as a revoked micro-course.
 */
package com.pelvalix.classing.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.annotation.TestType;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.MicroCollectQuestionBean;
import com.pelvalix.classing.bean.MicroUnCollectQuestionBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.UnAnswerPilotIndexBean;
import com.pelvalix.classing.bridge.Micro2ExerciseBridge;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.db.MicroExerciseDbTool;
import com.pelvalix.classing.presenter.MicroExerciseFragmentPresenter;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.util.NoteMapCopyUtil;
import com.pelvalix.classing.view.dialog.SimpleConfirmDialogI;
import com.pelvalix.classing.view.dialog.StudyStateDialog;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.StringUtils;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.weak.WeakHandler;
import com.galrizo.android.growth_ui.CusToastUtil;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;
import com.galrizo.net.rxapi.BaseResponse;
import com.luck.picture.lib.tools.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

/**
 * 微课习题  fragment
 *
 */
public class MicroExerciseFragment extends ResourcePoolUiFragment implements Micro2ExerciseBridge.ExerciseInterface {
    /**
     * Argument keys that initIntent reads from the fragment's Bundle; whoever creates this
     * fragment must put the values under these same keys.
     */
    public static final String MICRO_EXERCISE_ID = "micro_exercise_id";
    public static final String MICRO_EXERCISE_IS_SUBMIT = "micro_exercise_is_Submit";
    public static final String MICRO_EXERCISE_SUBCODE = "micro_exercise_subcode";
    public static final String MICRO_EXERCISE_RESOURCEID = "micro_exercise_resourceid";
    /**
     * One random id per fragment instance, passed to uploadData, postAnswer and submitRemarks so
     * all three calls share the same record id for this session.
     */
    private String class_record_id = UUID.randomUUID().toString();
    /**
     * Created only in initSaveDataHandler after data has loaded, and set back to null in
     * onDestroyView, so it is null before loading and after the view is gone.
     */
    private SaveDataHandler mSaveDataHandler;
    protected SimpleConfirmDialogI simpleConfirmDialog;
    protected MicroExerciseFragmentPresenter presenter;
    //数据初始化完成前不处理窗口焦点变化
    private volatile boolean initComplete = false;
    /**
     * subCode and resourceId come from the arguments and are used only when building a collect
     * request; getLong gives 0 for resourceId when the key is absent.
     */
    private String subCode;
    private long resourceId;

    /**
     * Built in initChildListener and attached to the back icon by enableBack.
     */
    private View.OnClickListener mBackClick;


    /**
     * Turns two message codes into calls on the fragment that WeakHandler passes in. Neither
     * branch reschedules itself; the save and upload callbacks post the next message once their
     * work has finished.
     */
    private static class SaveDataHandler extends WeakHandler<MicroExerciseFragment> {
        /**
         * The codes are only message ids for this handler; their values carry no other meaning.
         */
        private static final int WHAT_SAVE_DATA = 768;
        private static final int WHAT_UPLOAD_DATA = 1024;

        private SaveDataHandler(MicroExerciseFragment fragment) {
            super(fragment);
        }

        @Override
        public void weakMessage(Message msg, MicroExerciseFragment fragment) {
            if (msg.what == WHAT_SAVE_DATA) {
                fragment.saveDataAndFinishActivity(false);
            } else if (msg.what == WHAT_UPLOAD_DATA) {
                fragment.uploadData();
            }
        }
    }

    @Override
    public void postStudyStatusResult(boolean show) {
        dismissLoading();
        saveData2CloudOrDb();
    }

    @Override
    public void M2E_RevokeMicro() {
        finishActivity();
    }

    @Override
    public void M2E_finish() {
        saveData2CloudOrDb();
    }

    /**
     * Pushes the pending periodic save back by a full minute, so no timed save fires in the minute
     * while answers are being posted.
     */
    private void resetSaveDataHandle() {
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, 60 * 1000);
        }
    }

    /**
     * With finishActivity true, the activity closes after a successful save. With false, this is
     * one round of the periodic save, and success schedules the next round.
     */
    private void saveDataAndFinishActivity(boolean finishActivity) {
        mCompositeDisposable.add(ClassingTestTool.saveDataAndFinishActivity(finishActivity, mPaths, mCurrentTestId, mInfoContent, new ClassingTestTool.SaveDataAndFinishActivityCallBack() {
            @Override
            public void success(boolean finishActivity) {
                dismissLoading();
                if (finishActivity) {
                    finishActivity();
                } else {
                    //重置保存状态为1的笔记，一分钟后再次保存
                    for (Map.Entry<String, NoteBean> entry : mPaths.entrySet()) {
                        NoteBean noteBean = entry.getValue();
                        if (noteBean.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {
                            noteBean.setPathSaveStatus(PathSaveStatus.NO_CHANGE);
                        }
                    }
                    // Rescheduling only after a save succeeds means the next save starts one
                    // minute after this one finishes, so saves never overlap. The fair branch
                    // below does not reschedule, so timed saving stops after a failed save.
                    mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, 60 * 1000);
                }
            }

            @Override
            public void fair(Throwable throwable) {
                dismissLoading();
                logger.error("--保存笔记抛出异常--");
                // The exception text is logged only when there is one; a null throwable or an
                // empty message adds just the generic line.
                if (throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
                    logger.error("-" + throwable.getMessage());
                }
            }
        }, true));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!initComplete) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
        setAudioStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MicroExerciseFragmentPresenter(this);
        upLoadType = 1;
        boolean isSubmit = initIntent();
        initData(isSubmit);
        initChildListener();
        Micro2ExerciseBridge.Companion.get().registerExerciseActivity(this);

    }

    /**
     * Sets the exercise title and wires the submit and back buttons. AntiShakeUtil filters rapid
     * repeated taps so the dialog or the save does not start twice.
     */
    private void initChildListener() {
        classStatusTv.setText(mContext.getResources().getString(R.string.test_exercise));
        mPostQuestionTv.setOnClickListener(view -> {
            if (AntiShakeUtil.isPass(view)) {
                postAnswerEvent();
            }
        });
        mBackClick = view -> {
            if (AntiShakeUtil.isPass(view)) {
                onBackClick();
            }
        };
        enableBack();
    }

    private void enableBack() {
        mBackIv.setClickable(true);
        mBackIv.setSelected(true);
        mBackIv.setOnClickListener(mBackClick);
    }


    /**
     * Copies the id, subject code and resource id into fields and returns the submitted flag,
     * which defaults to false. With no arguments, it closes the host activity and returns false.
     */
    private boolean initIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            logger.info("getArguments为空");
            finishActivity();
            return false;
        }
        mCurrentTestId = bundle.getString(MICRO_EXERCISE_ID);
        subCode = bundle.getString(MICRO_EXERCISE_SUBCODE);
        resourceId = bundle.getLong(MICRO_EXERCISE_RESOURCEID);
        return bundle.getBoolean(MICRO_EXERCISE_IS_SUBMIT, false);
    }


    /**
     * Public entry point that saves notes and then closes the activity.
     */
    public void saveNoteData2LocalDb() {
        saveDataAndFinishActivity(true);
    }

    /**
     * getActivity returns null once the fragment is detached, so the null check keeps late
     * callbacks from crashing.
     */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The second argument to getInitData is 3 when the arguments mark the exercise as submitted
     * and 0 otherwise. The loading dialog shown here is dismissed in dealData.
     */
    private void initData(boolean isSubmit) {
        showLoading(mContext.getResources().getString(R.string.loading_dataing), false, false);
        mCompositeDisposable.add(presenter.getInitData(mCurrentTestId, isSubmit ? 3 : 0));
    }


    /**
     * A null or empty question list is treated as a revoked micro-course: it shows a toast,
     * notifies the bridge and closes without dismissing the loading dialog. Otherwise it merges
     * the loaded notes into mPaths, builds mInfoContent as a micro exercise, then sets up progress
     * state and timers.
     */
    public void dealData(ArrayList<ResourcePoolInfoItem> resourcePoolInfoItems, HashMap<String, NoteBean> noteBeans, int testProgress) {
        if (resourcePoolInfoItems == null || resourcePoolInfoItems.isEmpty()) {
            ToastUtils.s(mContext, "微课已撤回");
            Micro2ExerciseBridge.Companion.get().E2M_RevokeMicro();
            finishActivity();
            return;
        }
        dismissLoading();
        if (noteBeans != null) {
            mPaths.putAll(noteBeans);
        }
        mInfoContent = new ResourcePoolInfoContent();
        mInfoContent.setResourcePoolInfoItems(resourcePoolInfoItems);
        mInfoContent.setTestType(TestType.MICRO_EXERCISE);
        mInfoContent.setTestProgress(testProgress);
        // The first callback triggers an immediate save only during START_TEST, after dropping any
        // queued save so two saves are not queued. The second callback handles the collect toggle
        // for a question.
        dealDataFinish(() -> {
            if (mInfoContent.getTestProgress() == TestProgressType.START_TEST) {
                mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
                mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
            }
        }, this::collectQuestion);
        initTestProgress(mInfoContent.getTestProgress());
        initSaveDataHandler();
        initComplete = true;
        // The collect icon stays hidden while the test is in progress and appears once it is
        // submitted or closed.
        mTopQuestionTypeQtv.setCollectIvVisibility(mInfoContent.getTestProgress()
                == TestProgressType.START_TEST ? View.GONE : View.VISIBLE);
    }

    /**
     * Timers start only during START_TEST. The first save runs after 120000 ms. The first upload
     * runs after 180000 to 360000 ms, because Math.random() is in [0, 1); for example, 0.5 gives
     * (0.5 × 180 + 180) × 1000 = 270000 ms.
     */
    private void initSaveDataHandler() {
        mSaveDataHandler = new SaveDataHandler(this);
        if (mInfoContent.getTestProgress() == TestProgressType.START_TEST) {
            //两分钟后自动保存
            int baseTime = 2 * 60 * 1000;
            //随机延迟上传，避免请求集中
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, baseTime);
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, (long) ((Math.random() * 180.0 + 180.0) * 1000));

        }
    }


    /**
     * Loading failed, so the screen closes.
     */
    public void dealDataFair() {
        finishActivity();
    }


    /**
     * Any progress value above START_TEST counts as already submitted. The screen reuses
     * postAnswersSuccess to enter review mode, which also cancels the timers and clears the local
     * copy for this test.
     */
    private void initTestProgress(int testProgress) {
        if (testProgress > TestProgressType.START_TEST) {
            postAnswersSuccess();
            mPostQuestionTv.setEnabled(false);
        }
    }


    private void postAnswerEvent() {
        showPostAnswerDialog();
    }


    /**
     * The dialog is created once and reused. Answers are computed from a copy of mPaths, so the
     * presenter works on a snapshot of the notes, and the title shows either the final-submit
     * warning or the list of unanswered questions.
     */
    private void showPostAnswerDialog() {
        if (simpleConfirmDialog == null) {
            simpleConfirmDialog = new SimpleConfirmDialogI(mContext);
        }
        AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(),
                mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));

        //已全部作答串为完整，其它为未做题的串
        String tipContent = answersBean.isComplete() ? getResources().getString(R.string.unable_to_modify_answer_tip) : answersBean.getUnAnswersStr();

        simpleConfirmDialog.setCallbackResult(getConfirmDialogCallback(answersBean));
        simpleConfirmDialog.setTitle(tipContent);
        simpleConfirmDialog.show();
    }


    /**
     * Confirming delays the periodic save, shows a loading dialog and submits as
     * "unsolicited_submission". Cancelling marks the unanswered questions in both the pilot list
     * and the grid; a null list is treated as empty, which clears the earlier marks.
     */
    private SimpleConfirmDialog.CallbackResult getConfirmDialogCallback(AnswersBean answersBean) {
        return new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onDetermine() {
                resetSaveDataHandle();
                showLoading(mContext.getResources().getString(R.string.post_answer), false, false);
                postAnswer("unsolicited_submission", answersBean);
            }

            @Override
            public void onCancel() {

                ArrayList<UnAnswerPilotIndexBean> unAnswerPilotIndexBeans = answersBean.getPilotIndexBeans();
                if (unAnswerPilotIndexBeans == null) {
                    unAnswerPilotIndexBeans = new ArrayList<>();
                }
                pilotAdapter.updateUnAnswerUI(unAnswerPilotIndexBeans);
                HashSet<Integer> allIndex = pilotAdapter.getAllChildIndex(unAnswerPilotIndexBeans);
                managerAdapter.updateUnAnswerUI(allIndex);
            }
        };
    }


    /**
     * Both branches refresh the grid; the non-Android branch also rebinds the scroll controls to
     * their views after the refresh.
     */
    private void notifyDataSetChangedAnswer() {
        if (Utils.isAndroid()) {
            managerAdapter.notifyDataSetChanged();
        } else {
            managerAdapter.notifyDataSetChanged();
            managerScrollControl.bindRecycleView(managerRcv, false);
            pilotScrollControl.bindExpandableListView(pilotElv);
        }
    }

    /**
     * Uploads a snapshot of the current answers under the shared record id. The next upload is
     * scheduled 180000 ms later whether this one succeeds or fails, so uploads continue until
     * postAnswersSuccess removes the message.
     */
    private void uploadData() {
        AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(),
                mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
        mCompositeDisposable.add(ClassingTestTool.uploadData(getActivity(), mPaths, answersBean, presenter,
                mCurrentTestId, class_record_id, new ClassingTestTool.UploadDataCallBack() {
                    @Override
                    public void success() {
                        //上传成功3分钟后再次上传
                        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, 3 * 60 * 1000);
                    }

                    @Override
                    public void fair(Throwable throwable) {
                        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, 3 * 60 * 1000);
                    }
                }, true));
    }

    /**
     * Audio stops before submitting. Code 700 means the micro-course was revoked: the server
     * message is shown, the bridge is told and the activity closes. Any other success notifies the
     * micro side and switches to review mode, where the loading dialog is dismissed. On failure
     * the screen stays as it was, so the user can submit again.
     */
    private void postAnswer(String submitType, AnswersBean answersBean) {
        setAudioStop();
        mCompositeDisposable.add(ClassingTestTool.postAnswer(getActivity(), submitType, answersBean, mPaths,
                presenter, mCurrentTestId, class_record_id, 0, new ClassingTestTool.PostAnswerCallBack() {
                    @Override
                    public void success(BaseResponse<Object> baseResponse) {
                        if (baseResponse != null && baseResponse.getCode() == 700) {
                            ToastUtils.s(mContext, baseResponse.getMessage());
                            Micro2ExerciseBridge.Companion.get().E2M_RevokeMicro();
                            finishActivity();
                            return;
                        }

                        Micro2ExerciseBridge.Companion.get().exercise2MicroPostResult(true);
                        CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_success), true);
                        postAnswersSuccess();
                    }

                    @Override
                    public void fair(Throwable throwable) {
                        dismissLoading();
                        CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_fail), false);
                        logger.info(throwable.getLocalizedMessage());
                    }
                }, true));
    }


    /**
     * Puts the screen into review mode: progress becomes CLOSE_TEST, submit is disabled, both
     * adapters show the posted state and the whiteboard switches to drawing with the configured
     * pen color. Both timers are cancelled and the local micro data for this test is cleared.
     * After this, saveData2CloudOrDb uses the remarks path.
     */
    public void postAnswersSuccess() {
        dismissLoading();
        mInfoContent.setTestProgress(TestProgressType.CLOSE_TEST);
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
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_UPLOAD_DATA);
        }
        MicroExerciseDbTool.clearMicroData(mCurrentTestId);
        mTopQuestionTypeQtv.setCollectIvVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeCallbacksAndMessages(null);
            mSaveDataHandler = null;
        }
        if (simpleConfirmDialog != null) {
            simpleConfirmDialog.dismiss();
            simpleConfirmDialog = null;
        }
        Micro2ExerciseBridge.Companion.get().unRegisterExerciseActivity();

    }


    /**
     * After submission, and when the bridge asks for it, the user first picks a study state. That
     * state is sent through the bridge, and the flow resumes in postStudyStatusResult. In every
     * other case the notes are saved directly.
     */
    public void onBackClick() {
        if (mInfoContent != null && mInfoContent.getTestProgress() > TestProgressType.START_TEST && Micro2ExerciseBridge.Companion.get().isShowStudyStateDialog()) {
            StudyStateDialog studyStateDialog = new StudyStateDialog(mContext, (studyState) -> {
                showLoading("提交学习反馈中...", false, false);
                Micro2ExerciseBridge.Companion.get().exercise2Micro(studyState);
            });
            studyStateDialog.show();
        } else {
            saveData2CloudOrDb();
        }
    }

    /**
     * With no loaded content, the activity just closes. After submission, notes go to the
     * presenter as remarks with needFinish true, and the outcome arrives in submitRemarksResult.
     * Before submission, notes are saved and the activity closes.
     */
    private void saveData2CloudOrDb() {
        if (mInfoContent == null) {
            finishActivity();
            return;
        }
        int testProgress = mInfoContent.getTestProgress();
        if (testProgress > TestProgressType.START_TEST) {
            showLoading(mContext.getString(R.string.save_dataing), false, false);
            presenter.submitRemarks(NoteMapCopyUtil.copyNoteMap(mPaths), mInfoContent.getResourcePoolInfoItems(),
                    mCurrentTestId, class_record_id, true);
        } else {
            showLoading(mContext.getString(R.string.save_dataing), false, false);
            saveDataAndFinishActivity(true);
        }
    }

    /**
     * Code 700 is handled as a revoke in the same way as in postAnswer. On failure a toast is
     * shown and the screen stays open; on success it closes only when needFinish is set.
     */
    public void submitRemarksResult(boolean isSumbitSuccess, boolean needFinish, BaseResponse<Object> baseResponse) {
        if (baseResponse != null && baseResponse.getCode() == 700) {
            ToastUtils.s(mContext, baseResponse.getMessage());
            Micro2ExerciseBridge.Companion.get().E2M_RevokeMicro();
            finishActivity();
            return;
        }
        dismissLoading();
        if (isSumbitSuccess) {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_success));
            if (needFinish) {
                finishActivity();
            }
        } else {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_fail));
        }
    }


    /**
     * 收藏或取消收藏题目
     */
    private void collectQuestion(ResourcePoolInfoItem resourcePoolInfoItem, int pos) {

        // On success, the item, the grid and the top bar all take the collect state the server
        // call reports. On failure, the toast wording follows the item's unchanged flag: for
        // example, an item still marked collected shows the uncollect-failed text.
        ClassingTestTool.MicroCollectQuestionCallBack microCollectQuestionCallBack = new ClassingTestTool.MicroCollectQuestionCallBack() {
            @Override
            public void success(boolean collect) {
                if (!collect) {
                    resourcePoolInfoItem.setCollect(false);
                    managerAdapter.updateCollectStatue(pos, false);
                    CusToastUtil.showResultToast(mContext, mContext.getString(R.string.uncollect_question_success), true);
                    mTopQuestionTypeQtv.updateCollectStatue(pos, false);
                } else {
                    resourcePoolInfoItem.setCollect(true);
                    managerAdapter.updateCollectStatue(pos, true);
                    CusToastUtil.showResultToast(mContext, mContext.getString(R.string.collect_question_success), true);
                    mTopQuestionTypeQtv.updateCollectStatue(pos, true);
                }
            }

            @Override
            public void fair(Throwable throwable) {
                CusToastUtil.showResultToast(mContext, mContext.getString(resourcePoolInfoItem.isCollect() ?
                        R.string.uncollect_question_fair : R.string.collect_question_fair), false);
            }
        };
        Disposable disposable;
        // The current flag picks the request. A collected item sends an uncollect request for this
        // one question and the current user; otherwise a collect request is built.
        if (resourcePoolInfoItem.isCollect()) {
            MicroUnCollectQuestionBean unCollectQuestionBean = new MicroUnCollectQuestionBean();
            ArrayList<MicroUnCollectQuestionBean.QuestionListBean> entityBeen = new ArrayList<>();
            MicroUnCollectQuestionBean.QuestionListBean bean = new MicroUnCollectQuestionBean.QuestionListBean();
            // Long.parseLong throws NumberFormatException if the question id is not a plain
            // decimal number.
            bean.setQuestionId(Long.parseLong(resourcePoolInfoItem.getQuestion_id()));
            ArrayList<MicroUnCollectQuestionBean.QuestionListBean.UserListBean> userList = new ArrayList<>();
            MicroUnCollectQuestionBean.QuestionListBean.UserListBean userListBean = new MicroUnCollectQuestionBean.QuestionListBean.UserListBean();
            userListBean.setUserId(MainRepository.getInstance().getUserId());
            userList.add(userListBean);
            bean.setUserList(userList);
            entityBeen.add(bean);
            unCollectQuestionBean.setQuestionList(entityBeen);
            disposable = ClassingTestTool.unCollectMicroQuestion(unCollectQuestionBean, microCollectQuestionCallBack);
        } else {
            MicroCollectQuestionBean collectQuestionBean = new MicroCollectQuestionBean();
            // The business id is the current exercise id parsed as a long, so it must also be
            // numeric.
            collectQuestionBean.setBusinessId(Long.parseLong(mCurrentTestId));
            //平台：微课作业传MICRO_COURSE
            collectQuestionBean.setPlatform("MICRO_COURSE");
            //填写QUESTION_BANK
            collectQuestionBean.setQuestionSource("QUESTION_BANK");
            collectQuestionBean.setSubjectCode(subCode);
            collectQuestionBean.setResourceId(resourceId);

            ArrayList<MicroCollectQuestionBean.QuestionListBean> questionList = new ArrayList<>();
            MicroCollectQuestionBean.QuestionListBean bean = new MicroCollectQuestionBean.QuestionListBean();
            bean.setQuestionId(Long.parseLong(resourcePoolInfoItem.getQuestion_id()));
            bean.setQuestionType(resourcePoolInfoItem.getQuestion_type());

            ArrayList<MicroCollectQuestionBean.QuestionListBean.UserListBean> userList = new ArrayList<>();
            MicroCollectQuestionBean.QuestionListBean.UserListBean userListBean = new MicroCollectQuestionBean.QuestionListBean.UserListBean();
            userListBean.setCreated(true);
            userListBean.setUpdateTime(System.currentTimeMillis());
            userListBean.setUserId(MainRepository.getInstance().getUserId());

            userList.add(userListBean);
            bean.setUserList(userList);
            questionList.add(bean);
            collectQuestionBean.setQuestionList(questionList);

            disposable = ClassingTestTool.collectMicroQuestion(collectQuestionBean, microCollectQuestionCallBack);
        }
        // Adding the call to the shared CompositeDisposable ties its lifetime to all other calls
        // made here.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Exposes the same CompositeDisposable that every request in this fragment is added to.
     */
    public CompositeDisposable getRxManager() {
        return mCompositeDisposable;
    }


}
