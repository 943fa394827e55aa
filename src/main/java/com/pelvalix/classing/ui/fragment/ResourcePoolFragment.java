/*
 * Runs a test-taking screen whose question and answer lists can be drawn on, with every stroke
 * kept in one shared map of notes keyed by string. onViewCreated reads the arguments, finds the
 * views and starts loading through the presenter, and dealData then builds both adapters, starts
 * the timers, and replays any teacher event that arrived before setup finished. A weak handler
 * saves notes to the local cache about every minute and uploads already-saved notes every few
 * minutes, using each note's save and upload status flags to decide which notes are in progress.
 * Submitting turns the notes into bytes, uploads them, then submits the paper, after which
 * progress advances and the tools switch to post-submission drawing.
 */
package com.pelvalix.classing.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.ClassingTestStrategy;
import com.pelvalix.classing.presenter.ResourcePoolFragmentPresenter;
import com.pelvalix.classing.ui.adapter.EinkWhiteBoardAdapter;
import com.pelvalix.classing.ui.adapter.ResourcePoolAnswersAdapter;
import com.pelvalix.classing.ui.adapter.ResourcePoolQuestionsAdapter;
import com.pelvalix.classing.util.NoteMapCopyUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.DispatchSelectedStatusRL;
import com.pelvalix.classing.view.PaintSizePopupWindow;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.classing.view.dialog.RemarkSubmitDialog;
import com.pelvalix.classing.view.dialog.SimpleConfirmDialogI;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.StringUtils;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.RecycleScrollControlView;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;
import com.pelvalix.lib_common.weak.WeakHandler;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the ClassingTestStrategy callbacks, which carry the teacher's actions on the test, and
 * also handles toolbar clicks and pen size or colour changes from the popup; most callbacks check
 * initComplete first, because the adapters and mInfoContent exist only after dealData.
 */
public class ResourcePoolFragment extends TakePictureFragment implements ClassingTestStrategy, View.OnClickListener,
        PaintSizePopupWindow.PainSizeChangeCallBack {

    TextView mSaveTv;
    TextView mPostQuestionTv;
    private ImageView mBackIv;
    private TextView classStatusTv;
    DispatchSelectedStatusRL mPencilRl;
    DispatchSelectedStatusRL mRubberRl;
    private DispatchSelectedStatusRL mAddPaperRl;
    private DispatchSelectedStatusRL mHandRl;
    private String mCurrentTestId;

    private UnableScrollRecycleView questionsRcv;
    private ResourcePoolQuestionsAdapter questionsAdapter;
    private RecycleScrollControlView questionScrollControl;

    UnableScrollRecycleView answersRcv;
    ResourcePoolAnswersAdapter answersAdapter;
    RecycleScrollControlView answerScrollControl;

    Context mContext;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public static final String PATHS_KEY_QUESTION = "question";
    public static final String PATHS_KEY_ANSWER = "answer";
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private long lastToastTime;

    private PaintSizePopupWindow popupWindow;
    private boolean popShowColor = false;
    private SaveDataHandler mSaveDataHandler;
    /**
     * 1000 * 60 = 60000 ms, so a local save runs one minute after the last reschedule; dealData
     * doubles this for the first save, giving 120000 ms.
     */
    public static final long SAVE_DATA_TIME = 1000 * 60;
    /**
     * 1000 * 60 * 3 = 180000 ms between uploads once the first, randomly delayed upload has
     * finished.
     */
    public static final long UPLOAD_DATA_TIME = 1000 * 60 * 3;
    /**
     * Starts true, so the back button stays locked until updateTeacherState reports the teacher
     * offline.
     */
    private boolean teacherIsOnLine = true;
    /**
     * The same map object is handed to both adapters in dealData, so strokes drawn there land
     * here; background work always receives a copy from NoteMapCopyUtil rather than this live map.
     */
    HashMap<String, NoteBean> mPaths = new HashMap<>();

    EinkWhiteBoardAdapter einkWhiteBoardAdapter;

    private ResourcePoolFragmentPresenter presenter;

    private ResourcePoolInfoContent mInfoContent;
    /**
     * Holds only the latest deferred event, because each early call overwrites it; dealUndoEvent
     * replays it once setup completes.
     */
    private String unDoEvent = "normal";//初始化完成前收到的待处理事件 布尔类型不够用 使用字符串来替代

    /**
     * Set true at the end of dealData's success branch and never reset; before that, teacher
     * events are deferred or ignored and focus changes do nothing.
     */
    private volatile boolean initComplete = false;   //初始化数据是否完成
    private UserSubjectClassInfoBean mUserSubjectClassInfoBean;
    private String class_record_id;

    private EinkWhiteBoardAdapter.WhiteBoardStatusListener whiteBoardStatusListener;
    private SimpleConfirmDialogI simpleConfirmDialog;
    /**
     * Keeps the fragment through WeakHandler, so a pending message does not hold the fragment; the
     * two codes only tell a local save from an upload, and each run schedules the next one from
     * its async callback.
     */
    private static class SaveDataHandler extends WeakHandler<ResourcePoolFragment> {
        private static final int WHAT_SAVE_DATA = 768;
        private static final int WHAT_UPLOAD_DATA = 1024;

        private SaveDataHandler(ResourcePoolFragment view) {
            super(view);
        }

        @Override
        public void weakMessage(Message msg, ResourcePoolFragment mView) {
            if (msg.what == WHAT_SAVE_DATA) {
                mView.saveDataAndFinishActivity(false);
            } else if (msg.what == WHAT_UPLOAD_DATA) {
                mView.uploadData();
            }
        }
    }

    /**
     * Removing before sending keeps exactly one pending save and pushes it a full minute past this
     * teacher event; before dealData creates the handler this does nothing.
     */
    final void resetSaveDataHandle() {
        //重新定时保存数据
        if (null != mSaveDataHandler) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME);
        }
    }

    @Override
    public void sendAnswer(String testId) {
        // Before setup finishes, the request is recorded and replayed from dealUndoEvent; an open
        // submit dialog is then closed before the collection starts.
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
    public void finishExplain(String testId) {
        if (!initComplete) {
            unDoEvent = "finishExplain";
            return;
        }
        // Marks the test closed, unlocks the back button and stops further periodic local saves;
        // scheduled uploads are left as they are.
        mInfoContent.setTestProgress(TestProgressType.CLOSE_TEST);
        mBackIv.setClickable(true);
        mBackIv.setSelected(true);
        mBackIv.setOnClickListener(this);
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
        }
    }

    @Override
    public void checkAnswer(String testId) {
        if (!initComplete) {
            unDoEvent = "checkAnswer";
            return;
        }
        resetSaveDataHandle();
        teacherCollectAnswer(testId, "teacher_check_answer");
    }

    @Override
    public void cancelClassTest(String testId, boolean isAuto, boolean back) {
        resetSaveDataHandle();
        // A manual close after the answers were posted or the test closed first submits the
        // remarks, with true as the last argument, and returns without finishing;
        // submitRemarksResult finishes on success when its auto flag is set. In every other case
        // the whiteboard is closed and the activity ends at once.
        if (!isAuto && initComplete) {
            if (mInfoContent.getTestProgress() == TestProgressType.POSTED_ANSWER || mInfoContent.getTestProgress() == TestProgressType.CLOSE_TEST) {
                showLoading(mContext.getResources().getString(R.string.close_test), false, false);
                presenter.submitRemarks(NoteMapCopyUtil.copyNoteMap(mPaths), mInfoContent.getResourcePoolInfoItems(), mCurrentTestId, class_record_id, true);
                return;
            }
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.closeView(true);
        }
        finishActivity();
    }

    @Override
    public void saveDataAndFinishActivity(String testId) {
        resetSaveDataHandle();
        // Only an event for this test after setup saves first; the true flag makes the save
        // callback finish the activity. A mismatched id or an incomplete setup finishes
        // immediately.
        if (mCurrentTestId.equalsIgnoreCase(testId) && initComplete) {
            showLoading(mContext.getResources().getString(R.string.save_data), false, false);
            saveDataAndFinishActivity(true);
        } else {
            finishActivity();
        }
    }

    /**
     * Marks every NEW_CHANGE note as SAVE_ING, writes a snapshot on the IO thread, then on the
     * main thread either finishes the activity (isAuto) or resets the marked notes and schedules
     * the next save in 60000 ms; the handler path passes false.
     */
    private void saveDataAndFinishActivity(boolean isAuto) {
        for (HashMap.Entry<String, NoteBean> entry : mPaths.entrySet()) {
            NoteBean path = entry.getValue();
            if (path.getPathSaveStatus() == PathSaveStatus.NEW_CHANGE) {
                path.setPathSaveStatus(PathSaveStatus.SAVE_ING);  //先标记为正在进行保存的操作
            }
        }
        // The IO thread writes this copy, so edits made during the save do not race with the
        // write.
        HashMap<String, NoteBean> saveMap = NoteMapCopyUtil.copyNoteMap(mPaths);
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            logger.info("---开始保存笔记---");
            ClassTestData.setQuestionInfoAndRemarkInfo(mCurrentTestId, mInfoContent, saveMap);
            logger.info("---笔记保存结束---");
            emitter.onNext(isAuto);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            dismissLoading();
            if (result) {
                finishActivity();
            } else {
                // Only notes still at SAVE_ING go back to NO_CHANGE; a note whose status changed
                // while the save ran keeps that status for the next round.
                for (HashMap.Entry<String, NoteBean> entry : mPaths.entrySet()) {
                    NoteBean path = entry.getValue();
                    if (path.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {
                        path.setPathSaveStatus(PathSaveStatus.NO_CHANGE);  //保存完成，重置状态
                    }
                }
                mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME);
            }
        }, throwable -> {
            dismissLoading();
            logger.error("--保存笔记抛出异常--");
            if (throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
                logger.error("-" + throwable.getMessage());
            }
        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void updateTeacherState(boolean isInline) {
        // The flag is stored before the init check so that dealUndoEvent can reapply an offline
        // state that arrived early.
        this.teacherIsOnLine = isInline;
        if (!initComplete) {
            return;
        }
        if (!this.teacherIsOnLine) {
            // Compares progress values numerically: once the answers are posted or later, an
            // offline teacher unlocks back; earlier, the presenter's ten-minute post is started
            // instead.
            if (mInfoContent.getTestProgress() >= TestProgressType.POSTED_ANSWER) {
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            } else {
                presenter.tenMinutesPost();
            }
        } else {
            // Coming back online relocks back only while the test is not yet closed, and any
            // pending ten-minute post is always cancelled.
            if (mInfoContent.getTestProgress() < TestProgressType.CLOSE_TEST) {
                mBackIv.setClickable(false);
                mBackIv.setSelected(false);
            }
            presenter.cancelTenMinPost();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!initComplete) {
            return;
        }
        setDrawingEnable(hasFocus);
    }

    @Override
    public void withoutExplain() {
        // Before setup, or while the test is still at START_TEST, this simply finishes; otherwise
        // the screen stays open with back unlocked.
        if (initComplete && mInfoContent.getTestProgress() > TestProgressType.START_TEST) {
            mInfoContent.setTestProgress(TestProgressType.CLOSE_TEST);
            mBackIv.setClickable(true);
            mBackIv.setSelected(true);
            mBackIv.setOnClickListener(this);
        } else {
            finishActivity();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_pool;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WBUpLogHelper.clear();
        // Order matters: arguments give the test id that initData needs, and initView must fill
        // the fields that initListener attaches to.
        int infoType = initIntent();
        initView(view);
        initData(infoType);
        initListener();
    }

    @Override
    public void onStop() {
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.closeView(false);
        }
        super.onStop();
    }

    private int initIntent() {
        Bundle arguments = getArguments();
        // With no arguments the activity is finished and 0 is returned, but the caller still goes
        // on to build the views and start loading.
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
        RemarkSubmitDialog dialog = new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {
                finishActivity();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showDialog("提交作答失败，是否退出测试？", "退出", "取消");
    }

    public void showRemarkSubmitDialog() {
        RemarkSubmitDialog dialog = new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {
                cancelClassTest(mCurrentTestId, false, false);
            }

            @Override
            public void onCancel() {
                finishActivity();
            }
        });
        dialog.showDialog("提交笔记失败，请尝试重新提交笔记？", "重试", "取消");
    }

    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void initView(View view) {
        mBackIv = view.findViewById(R.id.iv_back);
        classStatusTv = view.findViewById(R.id.tv_class_status);
        mPencilRl = view.findViewById(R.id.rl_pencil);
        mRubberRl = view.findViewById(R.id.rl_rubber);
        mAddPaperRl = view.findViewById(R.id.rl_add_paper);
        mHandRl = view.findViewById(R.id.rl_hand);
        mPostQuestionTv = view.findViewById(R.id.tv_post_answer);
        mSaveTv = view.findViewById(R.id.tv_save);
        mPostQuestionTv.setEnabled(true);    //发布按钮可以点击
        questionsRcv = view.findViewById(R.id.rcv_questions);
        LinearLayoutManager questionLayoutManager = new LinearLayoutManager(mContext);
        questionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        questionsRcv.setLayoutManager(questionLayoutManager);

        answersRcv = view.findViewById(R.id.rcv_answers);
        LinearLayoutManager answerLayouManager = new LinearLayoutManager(mContext);
        answerLayouManager.setOrientation(LinearLayoutManager.VERTICAL);
        answersRcv.setLayoutManager(answerLayouManager);
        mPencilRl.setVisibility(View.VISIBLE);
        mRubberRl.setVisibility(View.VISIBLE);

        view.findViewById(R.id.view_scroll_control_question).setVisibility(View.GONE);
        view.findViewById(R.id.view_scroll_control_answer).setVisibility(View.GONE);
    }

    private void initViewState() {
        WhiteBoardView.resetPenStatusI();
        clearTitleBtmState();
        mPencilRl.setEnabled(true);
        mPencilRl.setSelected(false);
        mAddPaperRl.setVisibility(View.GONE);
        setNotePadMode("DRAW");
        //设置默认为画笔模式
        mPencilRl.setSelected(true);
        // Both lists scroll by touch only when Utils.isAndroid() is true; otherwise scrolling
        // starts disabled until the hand tool is chosen.
        if (Utils.isAndroid()) {
            questionsRcv.setScroll(true);
            answersRcv.setScroll(true);
        } else {
            questionsRcv.setScroll(false);
            answersRcv.setScroll(false);
        }
    }

    private void initData(int infoType) {
        showLoading(mContext.getResources().getString(R.string.loading_dataing), false, false);
        mCompositeDisposable.add(presenter.getInitData(mCurrentTestId, infoType));
    }


    private void initListener() {
        mPencilRl.setOnClickListener(this);
        mRubberRl.setOnClickListener(this);
        mAddPaperRl.setOnClickListener(this);
        mHandRl.setOnClickListener(this);
        mPostQuestionTv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        questionsRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle the adapter is told scrolling stopped and gets a position update;
                // onScrolled below also updates on each move of the question list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //没有滚动状态
                    questionsAdapter.setScrolling(false);
                    questionsAdapter.notifyScrollChanged(questionsRcv);
                } else {
                    //正在滚动中
                    questionsAdapter.setScrolling(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                questionsAdapter.notifyScrollChanged(questionsRcv);
            }
        });
        answersRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //没有滚动状态
                    answersAdapter.setScrolling(false);
                    answersAdapter.notifyScrollChanged();
                } else {
                    //正在滚动中
                    answersAdapter.setScrolling(true);
                }
            }
        });
        if (questionScrollControl != null) {
            questionScrollControl.setScrollStateChangeListener(new RecycleScrollControlView.ScrollStateChangeListener() {
                @Override
                public void beforeScroll() {  //翻页之前
                    questionsAdapter.beforeScroll(questionsRcv);
                }

                @Override
                public void afterScroll() {    //翻页之后
                    questionsAdapter.afterScroll(questionsRcv);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (AntiShakeUtil.isPass(view)) {
            int viewId = view.getId();

            if (viewId == R.id.tv_post_answer) {
                postAnswerEvent();
            } else if (viewId == R.id.iv_back) {
                if (mInfoContent.getTestProgress() == TestProgressType.CLOSE_TEST || !teacherIsOnLine) {
                    cancelClassTest(mCurrentTestId, false, false);
                }
            } else if (viewId == R.id.rl_pencil) {
                // A second tap on an already selected pencil opens the size popup; otherwise the
                // tool switches to drawing in the lists and in the whiteboard.
                if (mPencilRl.isSelected()) {
                    //如果当前已经选中了画笔  再点击 弹出画笔设置界面
                    dealPainSizePPW();
                } else {
                    clearTitleBtmState();
                    mPencilRl.setSelected(true);
                    setDrawingEnable(true);
                    setNotePadMode("DRAW");

                    if (einkWhiteBoardAdapter != null) {
                        einkWhiteBoardAdapter.setNotePadMode("DRAW");
                    }
                }
            } else if (viewId == R.id.rl_rubber) {
                clearTitleBtmState();
                mRubberRl.setSelected(true);
                setDrawingEnable(true);
                setNotePadMode("ERASER");

                if (einkWhiteBoardAdapter != null) {
                    einkWhiteBoardAdapter.setNotePadMode("ERASER");
                }
            } else if (viewId == R.id.rl_hand) {
                clearTitleBtmState();
                mHandRl.setSelected(true);
                // clearTitleBtmState above disables scrolling, so the hand tool is the one choice
                // that turns it back on.
                questionsRcv.setScroll(true);
                answersRcv.setScroll(true);
            } else if (viewId == R.id.tv_save) {    // 保存按钮
                if (einkWhiteBoardAdapter != null) {
                    einkWhiteBoardAdapter.closeView(false);
                }
            }
        }
    }

    private void dealPainSizePPW() {
        // A new popup is built on each call; popShowColor decides whether it shows colour choices.
        popupWindow = new PaintSizePopupWindow(mContext, popShowColor);

        Drawable drawable = getResources().getDrawable(R.drawable.drawable_white);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setPainSizeChangeCallBack(this);
        popupWindow.setFocusable(true);
        // Drawing is paused while the popup is shown 40 px below the pencil, and this dismiss
        // listener turns it back on.
        popupWindow.setOnDismissListener(() -> setDrawingEnable(true));
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        } else {
            popupWindow.showAsDropDown(mPencilRl, 0, 40);
            setDrawingEnable(false);
        }
    }


    private void clearTitleBtmState() {
        mPencilRl.setSelected(false);
        mRubberRl.setSelected(false);
        mHandRl.setSelected(false);
        // Every tool change starts here, so choosing pencil or rubber leaves both lists unable to
        // scroll.
        questionsRcv.setScroll(false);
        answersRcv.setScroll(false);
    }

    public void dealData(ClassTestInfo classTestInfo, HashMap<String, NoteBean> map, int infoType) {
        // A null info or content ends the activity; otherwise loaded notes are merged into mPaths
        // before the adapters are built on that same map.
        if (classTestInfo != null && classTestInfo.getTestInfoContent() != null) {
            if (null != map) {
                this.mPaths.putAll(map);
            }
            this.mInfoContent = (ResourcePoolInfoContent) classTestInfo.getTestInfoContent();
            class_record_id = classTestInfo.getClass_record_id();
            // isPosted() is read once here; postAnswersSuccess later updates both adapters through
            // setIsPosted.
            questionsAdapter = new ResourcePoolQuestionsAdapter(mContext, mInfoContent, mPaths, mCurrentTestId, isPosted());
            questionsRcv.setAdapter(questionsAdapter);
            answersAdapter = new ResourcePoolAnswersAdapter(mContext, mInfoContent, mPaths, mCurrentTestId, class_record_id, this, isPosted());
            answersRcv.setAdapter(answersAdapter);
            answersAdapter.setWhiteBoardDataStatusListener(whiteBoardStatusListener);
            resetWhiteBoardAttribute();
            // Adapters must exist before this, since setNotePadMode, setPenWidth and setPenColor
            // dereference them without null checks.
            initViewState();
            setPenColor("#000000");
            // This may call sendAnswer or finishExplain, which return early at this point because
            // initComplete is still false and leave the event in unDoEvent.
            initTestProgress(mInfoContent.getTestProgress(), infoType);
            mSaveDataHandler = new SaveDataHandler(ResourcePoolFragment.this);
            // The first local save waits SAVE_DATA_TIME * 2 = 120000 ms.
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME * 2); //2分钟后开启保存笔迹
            // Math.random() is in [0, 1), so the first upload lands between 180000 and 360000 ms;
            // for example 0.5 gives (90 + 180) * 1000 = 270000 ms.
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, (long) ((Math.random() * 60 * 3 + 60 * 3) * 1000));

            //延迟1秒后隐藏掉loading对话框
            Utils.runOnUiThreadDelayed(() -> {
                questionsAdapter.removeScroll();
                answersAdapter.removeScroll();
                dismissLoading();
            }, 1000);
            // The flag must be set before the replay, or the replayed event would see it false and
            // defer itself again.
            initComplete = true;
            dealUndoEvent();
        } else {
            finishActivity();
        }
    }

    private void dealUndoEvent() {
        // Replays the stored event with the current test id; for example, if sendAnswer arrived
        // during loading, it now runs teacherCollectAnswer with "teacher_winding_up".
        if (!unDoEvent.equalsIgnoreCase("normal")) {
            switch (unDoEvent) {
                case "sendAnswer":
                    sendAnswer(mCurrentTestId);
                    break;
                case "finishExplain":
                    finishExplain(mCurrentTestId);
                    break;
                case "checkAnswer":
                    checkAnswer(mCurrentTestId);
                    break;
            }
        }
        // Reapplies an offline state that updateTeacherState stored before setup.
        if (!teacherIsOnLine) {
            updateTeacherState(false);
        }
    }

    public void dealDataFair() {
        finishActivity();
    }

    private void initTestProgress(int progress, int infoType) {
        // When infoType is 14, the saved progress decides which handler rebuilds the screen; for
        // any other infoType, only the post button is disabled once progress has left START_TEST.
        if (infoType == 14) {
            if (progress == TestProgressType.START_TEST) {
                sendAnswer(mCurrentTestId);
            } else if (progress == TestProgressType.POSTED_ANSWER) {
                postAnswersSuccess("normal");
            } else if (progress == TestProgressType.TEACHER_COLLECT) {
                postAnswersSuccess("normal");
            } else if (progress == TestProgressType.CLOSE_TEST) {
                finishExplain(mCurrentTestId);
            }
        } else {
            if (progress != TestProgressType.START_TEST) {  //非准备状态
                mPostQuestionTv.setEnabled(false);
            }
        }
    }

    private boolean isPosted() {
        // True for every progress value except START_TEST.
        return mInfoContent.getTestProgress() != TestProgressType.START_TEST;
    }

    private void resetWhiteBoardAttribute() {
        ClassTestingDataProvide classTestingDataProvide = ClassTestingDataProvide.getInstance();
        setPenWidth((int) classTestingDataProvide.getPainSize(mContext));
    }

    private void postAnswerEvent() {
        showPostAnswerDialog();
    }

    private void showPostAnswerDialog() {
        // The dialog is created once and reused; each show rebuilds the answer summary from a
        // fresh copy of the notes.
        if (simpleConfirmDialog == null) {
            Context context = mContext;
            simpleConfirmDialog = new SimpleConfirmDialogI(context);
        }
        AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(), mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
        // A complete answer shows the cannot-modify tip; otherwise the title lists the unanswered
        // items from AnswersBean.
        String title = answersBean.isComplete() ? getResources().getString(R.string.unable_to_modify_answer_tip) : answersBean.getUnAnswersStr();
        simpleConfirmDialog.setCallbackResult(getConfirmDialogCallback(answersBean));
        simpleConfirmDialog.setTitle(title);
        simpleConfirmDialog.show();
    }

    private SimpleConfirmDialog.CallbackResult getConfirmDialogCallback(AnswersBean answersBean) {
        return new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onDetermine() {
                // Confirming pushes the next local save a minute out, shows loading and posts with
                // status "unsolicited_submission"; postAuto calls this same callback without
                // showing the dialog.
                resetSaveDataHandle();
                showLoading(mContext.getResources().getString(R.string.post_answer), false, false);
                postAnswer("unsolicited_submission", answersBean);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * 教师端的发布答案和强制结束时都需要调用，通过postType来区分是那个事件
     */
    private void teacherCollectAnswer(String testId, String postType) {
        // Events for any other test id are ignored.
        if (!mCurrentTestId.equalsIgnoreCase(testId)) {
            return;
        }
        // Still at START_TEST: the camera is closed and the current answers are posted; only
        // "teacher_winding_up" shows the stop toast and the loading dialog.
        if (this.mInfoContent.getTestProgress() == TestProgressType.START_TEST) {
            super.closeCamera();
            if (postType.equals("teacher_winding_up")) {  //提示学生老师已经停止了测试
                CusToastUtilI.showToast(mContext, getResources().getString(R.string.teacher_stop_exercise));
                showLoading(mContext.getString(R.string.collect_answer), false, false);
            }
            postAnswer(postType, presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(), mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths)));  //先生成作答信息，然后提交
        } else {
            // Already submitted: progress becomes TEACHER_COLLECT and the cached test info is read
            // on the IO thread, merged into mInfoContent by the presenter, and both lists are
            // refreshed on the main thread.
            mInfoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
            Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                ClassTestInfo classTestInfo = ClassTestData.getsClassTestInfo(testId);
                if (classTestInfo != null) {
                    presenter.updateClassTestInfoData(mInfoContent, (ResourcePoolInfoContent) classTestInfo.getTestInfoContent());
                }
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                notifyDataSetChangedAnswer();
                resetWhiteBoardAttribute();
            }, throwable -> logger.info(throwable.getLocalizedMessage()));
            mCompositeDisposable.add(disposable);
        }
    }

    private void notifyDataSetChangedAnswer() {
        questionsAdapter.setScrolling(false);
        answersAdapter.setScrolling(false);
        questionsAdapter.notifyDataSetChanged();
        answersAdapter.notifyDataSetChanged();
    }

    private void uploadData() {
        // Only notes that have new upload changes and are already saved locally (save status
        // NO_CHANGE) are marked UPLOAD_ING, so a note being saved waits for the next round.
        for (HashMap.Entry<String, NoteBean> entry : mPaths.entrySet()) {
            NoteBean path = entry.getValue();
            if (path.getPathUploadStatus() == PathUploadStatus.NEW_CHANGE && path.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                path.setPathUploadStatus(PathUploadStatus.UPLOAD_ING);  //先标记为正在进行上传的操作
            }
        }
        AnswersBean answersBean = presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(), mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
        logger.info("提前上传笔记：复制一份笔记开始");
        HashMap<String, NoteBean> map = NoteMapCopyUtil.copyNoteMap(mPaths);
        presenter.updateAnswersBean(getActivity(), answersBean, map, mCurrentTestId);
        logger.info("提前上传笔记：复制一份笔记完成");
        // Byte data is prepared on the IO thread from a copy, then uploaded under class_record_id
        // after MyTools.removeBigBrackets.
        Disposable disposable = Flowable.just(map).map(noteBeanHashMap -> presenter.getPreUploadData(answersBean, noteBeanHashMap)).subscribeOn(
                Schedulers.io()).flatMap((Function<HashMap<String, byte[]>, Publisher<? extends BaseResponse>>) noteBeanHashMap -> {
                    if (noteBeanHashMap.size() > 0) {
                        logger.info("提前上传笔记：上传笔记开始");
                        Iterator<String> iterator = noteBeanHashMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            logger.info("提前上传笔记 key：" + iterator.next());
                        }
                        return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(class_record_id), noteBeanHashMap);
                    }
                    // With nothing to upload an empty response is emitted, so the success path
                    // still runs and reschedules.
                    return Flowable.just(new BaseResponse<>());
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseBeans -> {
            logger.info("提前上传笔记：上传笔记完成");
            for (HashMap.Entry<String, NoteBean> entry : mPaths.entrySet()) {
                NoteBean path = entry.getValue();
                if (path.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                    path.setPathUploadStatus(PathUploadStatus.NO_CHANGE);  //恢复状态
                }
            }
            // Success and failure both schedule the next upload 180000 ms later; only success
            // clears the UPLOAD_ING marks.
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, UPLOAD_DATA_TIME);
        }, throwable -> {
            logger.info("提前上传笔记：上传笔记失败");
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, UPLOAD_DATA_TIME);
        });
        mCompositeDisposable.add(disposable);
    }

    private void postAnswer(String status, AnswersBean answersBean) {
        WBUpLogHelper.outChangeStatus();
        logger.info("复制一份笔记开始");
        // The copy is first passed to the presenter's updateAnswersBean, then split for parallel
        // byte conversion.
        HashMap<String, NoteBean> map = NoteMapCopyUtil.copyNoteMap(mPaths);
        presenter.updateAnswersBean(getActivity(), answersBean, map, mCurrentTestId);
        Flowable<HashMap<String, byte[]>> flowable;
        // More than five entries: notes with non-empty content go round-robin into three maps
        // converted in parallel on IO and merged by zip; for example, seven such notes give map0
        // indices 0, 3, 6, map1 1, 4 and map2 2, 5.
        if (map.size() > 5) {
            int i = 0;
            HashMap<String, NoteBean> map0 = new HashMap<>();
            HashMap<String, NoteBean> map1 = new HashMap<>();
            HashMap<String, NoteBean> map2 = new HashMap<>();
            for (String key : map.keySet()) {
                NoteBean noteBean = map.get(key);
                if (noteBean != null && !noteBean.getContent().isEmpty()) {
                    if (i % 3 == 0) {
                        map0.put(key, noteBean);
                    } else if (i % 3 == 1) {
                        map1.put(key, noteBean);
                    } else {
                        map2.put(key, noteBean);
                    }
                    i++;
                }
            }
            flowable = Flowable.zip(Flowable.just(map0).map(noteBeanHashMap -> presenter.getAnswerBufferData(answersBean, noteBeanHashMap)).subscribeOn(Schedulers.io()),
                    Flowable.just(map1).map(noteBeanHashMap -> presenter.getAnswerBufferData(answersBean, noteBeanHashMap)).subscribeOn(Schedulers.io()),
                    Flowable.just(map2).map(noteBeanHashMap -> presenter.getAnswerBufferData(answersBean, noteBeanHashMap)).subscribeOn(Schedulers.io()), (noteBeanHashMap, noteBeanHashMap2, noteBeanHashMap3) -> {
                        HashMap<String, byte[]> hashMap = new HashMap<>();
                        hashMap.putAll(noteBeanHashMap);
                        hashMap.putAll(noteBeanHashMap2);
                        hashMap.putAll(noteBeanHashMap3);
                        return hashMap;
                    });
        } else {
            // Two to five entries: non-empty notes alternate between two maps, so four notes split
            // 2 and 2, and three split 2 and 1.
            if (map.size() > 1) {
                int i = 0;
                HashMap<String, NoteBean> map1 = new HashMap<>();
                HashMap<String, NoteBean> map2 = new HashMap<>();
                for (String key : map.keySet()) {
                    NoteBean noteBean = map.get(key);
                    if (noteBean != null && !noteBean.getContent().isEmpty()) {
                        //非空笔记交替分到两组
                        if (i == 0) {
                            map1.put(key, noteBean);
                            i = 1;
                        } else {
                            map2.put(key, noteBean);
                            i = 0;
                        }
                    }
                }
                flowable = Flowable.zip(Flowable.just(map1).map(noteBeanHashMap -> presenter.getAnswerBufferData(answersBean, noteBeanHashMap)).subscribeOn(Schedulers.io()),
                        Flowable.just(map2).map(noteBeanHashMap -> presenter.getAnswerBufferData(answersBean, noteBeanHashMap)).subscribeOn(Schedulers.io()), (noteBeanHashMap, noteBeanHashMap2) -> {
                            HashMap<String, byte[]> hashMap = new HashMap<>();
                            hashMap.putAll(noteBeanHashMap);
                            hashMap.putAll(noteBeanHashMap2);
                            return hashMap;
                        });
            } else {
                // One entry or none: the whole copy is converted as is, without the empty-content
                // filter used in the split branches.
                flowable = Flowable.just(map).map(noteBeanHashMap -> presenter.getAnswerBufferData(answersBean, noteBeanHashMap)).subscribeOn(Schedulers.io());
            }
        }
        logger.info("复制一份笔记完成");
        Disposable disposable = flowable
                .flatMap((Function<HashMap<String, byte[]>, Publisher<? extends BaseResponse>>) noteBeanHashMap -> {
                    // Uploads the merged bytes only if any exist; otherwise an empty response lets
                    // the chain go on to submit the paper.
                    if (noteBeanHashMap.size() > 0) {
                        logger.info("上传笔记开始");
                        Iterator<String> iterator = noteBeanHashMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            logger.info("上传笔记 key：" + iterator.next());
                        }
                        return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(class_record_id), noteBeanHashMap);
                    }
                    return Flowable.just(new BaseResponse<>());
                })
                .flatMap(uploadNoteBean -> {
                    logger.info("上传笔记完成");
                    // The paper is built with the status passed in and the user id, then submitted
                    // with the class id, so a null mUserSubjectClassInfoBean from the arguments
                    // would fail here.
                    PapersProtocolBean protocolBean = presenter.getAnswerJsonStr(answersBean, mCurrentTestId, class_record_id, MainRepository.getInstance().getUserId(), status);
                    logger.info("关联笔记开始");
                    return ClassTestingDataProvide.getInstance().
                            submitPapers(MyTools.removeBigBrackets(class_record_id), mUserSubjectClassInfoBean.getClassId(), protocolBean);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResponse -> {
            logger.info("关联笔记完成");
            // Success runs postAnswersSuccess with the same status; on failure the loading is
            // dismissed and a fail toast shown, and an offline teacher also gets the retry-or-exit
            // dialog.
            postAnswersSuccess(status);
            //发布成功，打开返回按钮
            if (!teacherIsOnLine) {
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            }
        }, throwable -> {
            logger.info("关联笔记失败");
            dismissLoading();
            CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_fail), false);
            logger.info(throwable.getLocalizedMessage());
            //发布失败，老师不在线时提示是否退出
            if (!teacherIsOnLine) {
                showRePostAnswerDialog();
            }
        });
        mCompositeDisposable.add(disposable);
    }

    public void postAnswersSuccess(String status) {
        dismissLoading();
        // "teacher_check_answer" only dismisses the loading; "normal" matches no case, so it skips
        // the progress change but still applies the post-submission view state below.
        switch (status) {
            case "unsolicited_submission":
                CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_success), true);
                mInfoContent.setTestProgress(TestProgressType.POSTED_ANSWER);
                break;
            case "teacher_winding_up":
                mInfoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
                break;
            case "teacher_check_answer":
                return;
        }
        // After submission the post button is disabled, the pencil is reselected and both lists
        // scroll, while drawing stays on in DRAW mode.
        classStatusTv.setText(mContext.getResources().getString(R.string.in_classing));
        mPostQuestionTv.setEnabled(false);
        mPencilRl.setSelected(true);
        mRubberRl.setSelected(false);
        questionsRcv.setScroll(true);
        answersRcv.setScroll(true);


        // From now on the size popup also offers colour choices, and the saved paint colour
        // replaces the black set in dealData.
        popShowColor = true; //设置该选项之后显示颜色选择
        questionsAdapter.setIsPosted(true);
        answersAdapter.setIsPosted(true);
        notifyDataSetChangedAnswer();
        resetWhiteBoardAttribute();
        setNotePadMode("DRAW");
        setPenColor(ClassTestingDataProvide.getInstance().getPaintColor(mContext));

        // Forces one local save now instead of in a minute and cancels pending uploads; the save's
        // own callback reschedules the next save, but no new upload is scheduled here.
        if (null != mSaveDataHandler) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_UPLOAD_DATA);
        }

        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.closeView(false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WBUpLogHelper.clear();
        // Clears every pending save and upload, and nulls the handler before the pending
        // subscriptions are cleared.
        if (null != mSaveDataHandler) {
            mSaveDataHandler.removeCallbacksAndMessages(null);
            mSaveDataHandler = null;
        }
        mCompositeDisposable.clear();
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (simpleConfirmDialog != null) {
            simpleConfirmDialog.dismiss();
            simpleConfirmDialog = null;
        }
        if (answersAdapter != null) {
            answersAdapter.onDestroy();
        }
    }

    public void onBackClick() {
        // A locked back button shows a toast at most once per 2000 ms; presses at 0, 1500 and 2100
        // ms toast at 0 and 2100 only.
        if (mBackIv.isClickable()) {
            mBackIv.callOnClick();
        } else if (System.currentTimeMillis() - lastToastTime > 2000) {
            CusToastUtilI.showToast(getActivity(), getString(R.string.mc_cannot_back));
            lastToastTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onSizeChange(float originSize, float newSize) {
        setPenWidth((int) newSize);
    }

    @Override
    public void onColorChange(String originColor, String newColor) {
        setPenColor(newColor);
    }

    public void setDrawingEnable(boolean isEnable) {
        // Null-safe, so it can run before dealData; onWindowFocusChanged uses it only after setup.
        if (null != questionsAdapter) {
            questionsAdapter.setDrawingEnable(isEnable);
        }
        if (null != answersAdapter) {
            answersAdapter.setDrawingEnable(isEnable);
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setActive(isEnable);
        }
    }

    public void setNotePadMode(String notePadMode) {
        // Requires dealData to have built both adapters; unlike setDrawingEnable there are no null
        // checks.
        questionsAdapter.setNotePadMode(notePadMode);
        answersAdapter.setNotePadMode(notePadMode);
    }

    public void setPenWidth(int penWidth) {
        questionsAdapter.setPenWidth(penWidth);
        answersAdapter.setPenWidth(penWidth);
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setPenWidth(penWidth);
        }
    }

    public void setPenColor(String penColor) {
        questionsAdapter.setPenColor(penColor);
        answersAdapter.setPenColor(penColor);
    }

    @Override
    public void setCommit() {
        // Each target is checked for null, since this can run before dealData or while no
        // whiteboard adapter is set.
        if (questionsAdapter != null) {
            questionsAdapter.setCommit();
        }
        if (answersAdapter != null) {
            answersAdapter.setCommit();
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setCommit();
        }

    }

    /**
     * @param result 提交结果
     * @param auto   提交成功后是否退出
     */
    public void submitRemarksResult(boolean result, boolean auto) {
        dismissLoading();
        // The activity closes only when the submission succeeded and auto is true; a failure
        // leaves the screen open.
        if (result) {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_success));
            if (auto) {
                finishActivity();
            }
        } else {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_fail));
        }
    }

    /**
     * Exposes the shared CompositeDisposable so other code can add subscriptions that
     * onDestroyView clears.
     */
    public CompositeDisposable getRxManager() {
        return mCompositeDisposable;
    }

    /**
     * 自动提交作答
     */
    public void postAuto() {
        // Already posted: only unlocks back when the teacher is offline; otherwise posts right
        // away with "unsolicited_submission", skipping the confirm dialog.
        if (mInfoContent.getTestProgress() == TestProgressType.POSTED_ANSWER) {
            if (!teacherIsOnLine) {
                //发布成功，打开返回按钮
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            }
        } else {
            SimpleConfirmDialog.CallbackResult callbackResult = getConfirmDialogCallback(presenter.getAnswer(mInfoContent.getResourcePoolInfoItems(), mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths)));
            callbackResult.onDetermine();
        }
    }
}
