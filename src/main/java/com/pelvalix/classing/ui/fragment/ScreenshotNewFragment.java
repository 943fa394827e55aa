/*
 * Runs a screenshot-style in-class test screen: it loads the test data and the question image
 * through the presenter, builds a navigation list and an answer list that the student writes on,
 * and reacts to teacher commands such as collect, check, finish explanation and cancel. Commands
 * that arrive before setup ends are stored in unDoEvent and replayed by dealUndoEvent once the
 * Glide callback in dealData sets initComplete. A SaveDataHandler saves the handwritten notes in
 * mPaths on a timer and uploads drafts on a timer, and most commands restart the save timer.
 * Submission goes through postAnswer, whose success path postAnswersSuccess switches the screen
 * into its posted state, while the progress value in infoContent decides how back, cancel and the
 * tool buttons behave. All Rx work is tracked in mCompositeDisposable and cleared, together with
 * handler messages, dialogs and the popup, in onDestroyView.
 */
package com.pelvalix.classing.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.CollectQuestionBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.ClassingTestStrategy;
import com.pelvalix.classing.presenter.ScreenshotFragmentPresenter;
import com.pelvalix.classing.ui.ClassingTestDraftUiTool;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.adapter.ScreenshotManagerAdapter;
import com.pelvalix.classing.ui.adapter.ScreenshotPilotAdapter;
import com.pelvalix.classing.util.NoteMapCopyUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.ClassingTestDraftView;
import com.pelvalix.classing.view.ClassingTestTopQuestionTypeView;
import com.pelvalix.classing.view.DispatchSelectedStatusRL;
import com.pelvalix.classing.view.PaintSizePopupWindow;
import com.pelvalix.classing.view.ProtectTouchView;
import com.pelvalix.classing.view.TestRecycleScrollControlView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.classing.view.dialog.RemarkSubmitDialog;
import com.pelvalix.classing.view.dialog.SimpleConfirmDialogI;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.http.exception.ErrorConsumer;
import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;
import com.pelvalix.lib_common.weak.WeakHandler;
import com.galrizo.android.growth_ui.CusToastUtil;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 随堂监测--截图类型
 */
public class ScreenshotNewFragment extends TakePictureFragment implements ClassingTestStrategy, View.OnClickListener, PaintSizePopupWindow.PainSizeChangeCallBack, ScreenshotPilotAdapter.OnItemClickListener {

    /**
     * One static logger for every instance, named from the class-test logger config; failures of
     * background work are only logged through it.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Set in onAttach and used for resources, toasts, dialogs, Glide and file paths, so these
     * calls need the fragment to be attached.
     */
    private Context mContext;
    private ImageView mBackIv;
    /**
     * postAnswersSuccess sets this to the in-class string once the answers are posted.
     */
    private TextView classStatusTv;//进行中、截取中
    /**
     * Disabled after a successful post, and also when a load that is not info type 14 finds
     * progress already past START_TEST.
     */
    private TextView mPostQuestionTv;//提交答案
    private TextView mSaveTv;//保存

    /**
     * Pencil, rubber and hand act as one exclusive tool choice: clearTitleBtmState deselects all
     * three and onClick then selects one.
     */
    private DispatchSelectedStatusRL mPencilRl;//画笔
    private DispatchSelectedStatusRL mRubberRl;//橡皮擦
    private DispatchSelectedStatusRL mHandRl;//手
    private DispatchSelectedStatusRL mDraftRl;//草稿本

    /**
     * Answer-list row p matches navigation child p - 1, so row 0 (the question stem) matches child
     * -1; the scroll listener and onItemClick convert between the two.
     */
    private UnableScrollRecycleView pilotElv;//导航
    private UnableScrollRecycleView managerRcv; //答案内容
    private RelativeLayout mPilotRl; //导航
    private ClassingTestDraftView mDraftCdv;//草稿本
    private ProtectTouchView mProtectTouchPtv;//防误触
    private ClassingTestTopQuestionTypeView mTopQuestionTypeQtv;

    /**
     * Created only when the question bitmap has loaded and nulled in onDestroyView, so code that
     * may run outside that window checks it for null first.
     */
    private SaveDataHandler mSaveDataHandler;
    /**
     * Created on first use and reused; sendAnswer dismisses it so a teacher collect does not leave
     * a pending student confirmation on screen.
     */
    private SimpleConfirmDialogI simpleConfirmDialog;
    private PaintSizePopupWindow popupWindow;
    private ScreenshotManagerAdapter managerAdapter; //答案适配器
    private ScreenshotPilotAdapter pilotAdapter;//导航适配器
    /**
     * Holds every subscription started here; onDestroyView clears it, which disposes them.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ClassingTestDraftUiTool draftUiTool;
    /**
     * Null until dealData runs; its test progress value drives most branches below, and the code
     * compares progress constants with < and >=, so it treats them as ordered.
     */
    private ScreenshotInfoContent infoContent;
    /**
     * Read from the "testId" argument; incoming teacher commands are compared with it
     * case-insensitively and ignored when they name another test.
     */
    private String mCurrentTestId;
    private String class_record_id;
    private UserSubjectClassInfoBean mUserSubjectClassInfoBean;
    private ScreenshotFragmentPresenter presenter;
    private LinearLayoutManager managerRcvLM;

    /**
     * Starts as online and is recorded even before setup ends, so dealUndoEvent can apply an
     * offline state that arrived early.
     */
    private boolean teacherIsOnLine = true;
    private boolean popShowColor = false;

    /**
     * Handwritten notes by string key; dealData merges the loaded map into it, the answer adapter
     * writes into it, and the save, upload, answer and remark paths all read it.
     */
    HashMap<String, NoteBean> mPaths = new HashMap<>();

    /**
     * 保存草稿信息的间隔
     */
    public static final long SAVE_DATA_TIME = 60 * 1000;
    /**
     * 上传草稿信息
     */
    public static final long UPLOAD_DATA_TIME = 180 * 1000;

    /**
     * 初始化完成前暂时搁置的事件
     * sendAnswer
     * finishExplain
     * checkAnswer
     * normal -- 没有挂起的事件
     */
    private String unDoEvent = "normal";
    /**
     * 页面是否完成初始化，未完成时收到的命令先挂起，初始化完成后再处理
     */
    private volatile boolean initComplete = false;

    /**
     * Set by onItemClick so that onScrolled ignores the scroll it starts; managerRcvAfterScroll
     * clears it once that scroll has settled.
     */
    private boolean scrollByClick = false;
    @Override
    public void onAttach(Context context) {
        // The context is kept before anything else uses mContext.
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Teacher ends the exercise. Before setup ends it only records the event; afterwards it closes
     * an open submit dialog, re-arms the 60 s save timer and collects answers as
     * "teacher_winding_up". unDoEvent holds one value, so only the latest deferred command is
     * replayed.
     */
    @Override
    public void sendAnswer(String test_id) {
        if (!initComplete) {
            unDoEvent = "sendAnswer";
            return;
        }
        if (simpleConfirmDialog != null && simpleConfirmDialog.isShowing()) {
            simpleConfirmDialog.dismiss();
        }
        resetSaveDataHandle();
        teacherCollectAnswer(test_id, "teacher_winding_up");
    }

    /**
     * Marks the test closed and makes back usable; only the periodic save is stopped here, and any
     * pending upload message stays queued.
     */
    @Override
    public void finishExplain(String test_id) {
        if (!initComplete) {
            unDoEvent = "finishExplain";
            return;
        }
        infoContent.setTestProgress(TestProgressType.CLOSE_TEST);
        mBackIv.setClickable(true);
        mBackIv.setSelected(true);
        mBackIv.setOnClickListener(this);
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
        }
    }

    /**
     * Same flow as sendAnswer with type "teacher_check_answer", which posts without closing the
     * camera or showing loading, and which postAnswersSuccess leaves without changing the UI.
     */
    @Override
    public void checkAnswer(String testId) {
        if (!initComplete) {
            unDoEvent = "checkAnswer";
            return;
        }
        resetSaveDataHandle();
        teacherCollectAnswer(testId, "teacher_check_answer");
    }

    /**
     * Leaves at once when the test is closed by the teacher, setup has not finished, or progress
     * is neither POSTED_ANSWER nor CLOSE_TEST; otherwise it submits the notes through the
     * presenter and waits for submitRemarksResult. Example: isClose false, setup done, progress
     * POSTED_ANSWER → loading is shown and remarks are submitted.
     */
    @Override
    public void cancelClassTest(String testId, boolean isCancel, boolean isClose) {
        resetSaveDataHandle();
        // Order matters: isClose and !initComplete come first, so infoContent is only read once
        // setup has set it.
        if (isClose || !initComplete || (infoContent.getTestProgress() != TestProgressType.POSTED_ANSWER && infoContent.getTestProgress() != TestProgressType.CLOSE_TEST)) {
            if (isClose) {
                dealCollectOnCanCelTest();
            }
            finishActivity();
        } else {
            showLoading(mContext.getResources().getString(R.string.close_test), false, false);
            presenter.submitRemarks(NoteMapCopyUtil.copyNoteMap(mPaths), infoContent.getScreenshotInfoItems(), mCurrentTestId, class_record_id, isCancel);
        }
    }

    /**
     * Only the first item is checked; if it was marked as collected, a toast says the collect
     * failed because the test was cancelled.
     */
    private void dealCollectOnCanCelTest() {
        if (infoContent != null) {
            List<ScreenshotInfoItem> screenshotInfoItems = infoContent.getScreenshotInfoItems();
            if (screenshotInfoItems != null && screenshotInfoItems.size() > 0) {
                ScreenshotInfoItem collectScreenshotInfoItem = screenshotInfoItems.get(0);
                if (collectScreenshotInfoItem.isCollect()) {
                    CusToastUtilI.showShortToast(mContext.getResources().getString(R.string.collect_question_fair_by_cancel_test));
                }
            }
        }
    }

    /**
     * Saves and then leaves only when the id matches and setup has finished; otherwise it leaves
     * without saving.
     */
    @Override
    public void saveDataAndFinishActivity(String test_id) {
        resetSaveDataHandle();
        if (mCurrentTestId.equalsIgnoreCase(test_id) && initComplete) {
            showLoading(mContext.getResources().getString(R.string.save_data), false, false);
            saveDataAndFinishActivity(true);
        } else {
            finishActivity();
        }
    }

    /**
     * Offline with answers already posted or later → back becomes usable; offline while still
     * answering → presenter.tenMinutesPost. Online → back is locked again unless the test is
     * closed, and the timed post is cancelled.
     */
    @Override
    public void updateTeacherState(boolean isTeacherOnLine) {
        this.teacherIsOnLine = isTeacherOnLine;
        if (!initComplete) {
            return;
        }
        if (!this.teacherIsOnLine) {
            if (infoContent.getTestProgress() >= TestProgressType.POSTED_ANSWER) {
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            } else {
                presenter.tenMinutesPost();
            }
        } else {
            if (infoContent.getTestProgress() < TestProgressType.CLOSE_TEST) {
                mBackIv.setClickable(false);
                mBackIv.setSelected(false);
            }
            presenter.cancelTenMinPost();
        }
    }

    /**
     * A test that is set up and past START_TEST becomes closed with back enabled; in every other
     * case the screen just closes.
     */
    @Override
    public void withoutExplain() {
        if (initComplete && infoContent.getTestProgress() > TestProgressType.START_TEST) {
            infoContent.setTestProgress(TestProgressType.CLOSE_TEST);
            mBackIv.setClickable(true);
            mBackIv.setSelected(true);
            mBackIv.setOnClickListener(this);
        } else {
            finishActivity();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Turns timer messages into calls on the fragment handed to the WeakHandler base: a periodic
     * local save or a periodic draft upload.
     */
    private static class SaveDataHandler extends WeakHandler<ScreenshotNewFragment> {

        /**
         * Only used as message ids; the two just need to differ.
         */
        private static final int WHAT_SAVE_DATA = 768;
        private static final int WHAT_UPLOAD_DATA = 1024;

        private SaveDataHandler(ScreenshotNewFragment fragment) {
            super(fragment);
        }

        @Override
        public void weakMessage(Message msg, ScreenshotNewFragment fragment) {
            if (msg.what == WHAT_SAVE_DATA) {
                // Saves without leaving; the save's success callback schedules the next save in
                // SAVE_DATA_TIME.
                fragment.saveDataAndFinishActivity(false);
            } else if (msg.what == WHAT_UPLOAD_DATA) {
                // uploadData schedules the next upload itself on both success and failure.
                fragment.uploadData();
            }
        }
    }

    /**
     * No-op until the answer adapter exists.
     */
    @Override
    public void setCommit() {
        if (managerAdapter != null) {
            managerAdapter.setCommit();
        }
    }

    /**
     * Shown when a post fails while the teacher is offline; the confirm button leaves the screen
     * and cancel just closes the dialog.
     */
    public void showRePostAnswerDialog() {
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

    /**
     * Retry re-runs cancelClassTest with isCancel true and isClose false, so the remarks are
     * submitted again; cancel leaves the screen.
     */
    public void showRemarkSubmitDialog() {
        new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {
                cancelClassTest(mCurrentTestId, true, false);
            }

            @Override
            public void onCancel() {
                finishActivity();
            }
        }).showDialog("提交笔记失败，请尝试重新提交笔记？", "重试", "取消");
    }

    /**
     * getActivity is null once the fragment is detached, so the finish is skipped then.
     */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Pushes the next periodic save 60 s away by dropping the pending one and re-queuing; upload
     * messages are untouched, and before the handler exists this does nothing.
     */
    private void resetSaveDataHandle() {
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME);
        }
    }

    /**
     * 老师统一收集答案
     */
    private void teacherCollectAnswer(String testId, final String type) {
        // Commands for another test id are ignored.
        if (!mCurrentTestId.equalsIgnoreCase(testId)) {
            return;
        }
        // While still answering, the current answers are posted; only "teacher_winding_up" also
        // closes the camera, shows a toast and shows loading. After answers were posted, progress
        // becomes TEACHER_COLLECT and cached test data is reloaded instead.
        if (infoContent.getTestProgress() == TestProgressType.START_TEST) {
            if (managerAdapter != null) {
                if (type.equals("teacher_winding_up")) {
                    // Camera handling lives in TakePictureFragment; it is closed here because
                    // answering is over.
                    super.closeCamera();
                    CusToastUtilI.showToast(mContext,
                            getResources().getString(R.string.teacher_stop_exercise));
                    showLoading(mContext.getString(R.string.collect_answer), false, false);
                }
                postAnswer(type, getAnswerJsonData());
            } else {
                // No adapter means the image never loaded, so there are no answers to post.
                CusToastUtilI.showResultToast(mContext,
                        getResources().getString(R.string.post_fail), false);
            }
        } else {
            infoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
            // The cached ClassTestInfo is read and merged into infoContent on an io thread, and
            // the answer list is refreshed on the main thread; when no cache exists it still
            // refreshes.
            Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                ClassTestInfo sClassTestInfo = ClassTestData.getsClassTestInfo(testId);
                if (sClassTestInfo != null) {
                    presenter.updateClassTestInfoData(infoContent, (ScreenshotInfoContent) sClassTestInfo.getTestInfoContent());
                }
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isSuccess -> notifyDataSetChangedAnswer(), throwable -> logger.info(throwable.getLocalizedMessage()));
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screenshot_new;
    }

    /**
     * Order matters: the presenter must exist before initData, initIntent supplies the test id and
     * info type, and initView must bind views before initData and initListener use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WBUpLogHelper.clear();
        presenter = new ScreenshotFragmentPresenter(this);

        int dataType = initIntent();
        initView(view);
        initData(dataType);
        initListener();
    }

    /**
     * Leaves the screen when there are no arguments; the info type defaults to 0 when absent.
     */
    private int initIntent() {
        Bundle argument = getArguments();
        if (argument == null) {
            finishActivity();
            return 0;
        }
        mCurrentTestId = argument.getString("testId");
        // Needed by postAnswer for the class id and by getAnswerJsonData.
        mUserSubjectClassInfoBean = (UserSubjectClassInfoBean) argument.getSerializable("UserSubjectClassInfoBean");
        return argument.getInt("info_type", 0);
    }

    private void initView(View view) {
        mBackIv = view.findViewById(R.id.iv_back);
        classStatusTv = view.findViewById(R.id.tv_class_status);
        mPostQuestionTv = view.findViewById(R.id.tv_post_answer);
        mSaveTv = view.findViewById(R.id.tv_save);
        mPencilRl = view.findViewById(R.id.rl_pencil);
        mRubberRl = view.findViewById(R.id.rl_rubber);
        mHandRl = view.findViewById(R.id.rl_hand);
        mDraftRl = view.findViewById(R.id.rl_draft);
        pilotElv = view.findViewById(R.id.eLv_pilot);
        managerRcv = view.findViewById(R.id.rcv_answers);

        mPencilRl.setVisibility(View.VISIBLE);
        mRubberRl.setVisibility(View.VISIBLE);
        mDraftRl.setVisibility(View.VISIBLE);
        // On Android devices the list scrolls by touch and the scroll-control views are hidden;
        // otherwise the control views are kept, and those two fields stay null on Android.
        if (Utils.isAndroid()) {
            view.findViewById(R.id.view_scroll_pilot).setVisibility(View.GONE);
            view.findViewById(R.id.view_scroll_control_answer).setVisibility(View.GONE);
        } else {
            pilotScrollControl = view.findViewById(R.id.view_scroll_pilot);
            managerScrollControl = view.findViewById(R.id.view_scroll_control_answer);
        }
        mPilotRl = view.findViewById(R.id.rl_pilot);
        mDraftCdv = view.findViewById(R.id.cdv_draft);
        mProtectTouchPtv = view.findViewById(R.id.ptv_protect_touch);
        mTopQuestionTypeQtv = view.findViewById(R.id.qtv_top_question_type);
        // The collect icon on the top bar is hidden on this screen.
        mTopQuestionTypeQtv.setCollectIvVisibility(View.GONE);
    }

    /**
     * Resets the pen state and selects the pencil. Back starts locked, and the answer list scrolls
     * by touch only on Android devices, since elsewhere the scroll-control views do the scrolling.
     */
    private void initViewState() {
        WhiteBoardView.resetPenStatusI();
        clearTitleBtmState();

        mPencilRl.setEnabled(true);
        mRubberRl.setEnabled(true);
        mHandRl.setEnabled(true);

        mBackIv.setSelected(false);
        mBackIv.setClickable(false);
        mPostQuestionTv.setEnabled(true);
        mPencilRl.setSelected(true);

        if (Utils.isAndroid()) {
            managerRcv.setScroll(true);
        } else {
            managerRcv.setScroll(false);
        }
    }

    //滚动控制
    private TestRecycleScrollControlView pilotScrollControl;
    /**
     * Like pilotScrollControl, set only when Utils.isAndroid() is false, so uses are guarded by
     * that check or a null check.
     */
    private TestRecycleScrollControlView managerScrollControl;

    /**
     * Also locks answer-list scrolling, so any tool other than hand blocks finger scrolling until
     * something enables it again.
     */
    private void clearTitleBtmState() {
        mPencilRl.setSelected(false);
        mRubberRl.setSelected(false);
        mHandRl.setSelected(false);

        managerRcv.setScroll(false);
    }

    /**
     * mDraftRl is not wired here; it is handed to ClassingTestDraftUiTool. Back gets its listener
     * only when the test state allows leaving.
     */
    private void initListener() {
        mPencilRl.setOnClickListener(this);
        mRubberRl.setOnClickListener(this);

        mPostQuestionTv.setOnClickListener(this);
        mHandRl.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);

        // Keeps the navigation highlight and the top question-type bar in step with finger
        // scrolling of the answer list.
        managerRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 点击导航引起的滚动不在此处处理
                if (scrollByClick) {
                    return;
                }

                // Example: first visible row 3 → navigation child 2 is selected; row 0 → child -1,
                // the stem.
                int firstTxIndex = managerRcvLM.findFirstVisibleItemPosition();
                pilotAdapter.onItemSelect(0, firstTxIndex - 1);

                pilotElv.scrollToPosition(firstTxIndex);
                mTopQuestionTypeQtv.setVisibility(View.VISIBLE);
                // The top bar is hidden only at the very top: row 0 visible and no further upward
                // scrolling possible.
                if (firstTxIndex == 0) {
                    if (!managerRcv.canScrollVertically(-1)) {
                        mTopQuestionTypeQtv.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Exists only off Android, where the answer list is scrolled through this control view.
        if (managerScrollControl != null) {
            managerScrollControl.setScrollStateChangeListener(new TestRecycleScrollControlView.ScrollStateChangeListener() {
                @Override
                public void beforeScroll() {
                    //滚动前隐藏笔迹
                    managerAdapter.beforeScroll();
                }

                @Override
                public void afterScroll() {
                    //滚动后刷新笔迹
                    managerRcvAfterScroll();
                }
            });
        }
    }

    /**
     * The presenter returns a Disposable tracked for cleanup; the public dealData and dealDataFair
     * methods below take the loaded result.
     */
    private void initData(int dataType) {
        showLoading(mContext.getResources().getString(R.string.loading_dataing), false, false);
        Disposable dispose = presenter.getInitData(mCurrentTestId, dataType);
        mCompositeDisposable.add(dispose);
    }

    /**
     * Leaves the screen when buffers or test info are missing. The rest of setup, including
     * initComplete, runs only after Glide has decoded the stem image, so commands arriving before
     * then are deferred; when infoContent is null nothing more happens after loading is dismissed.
     */
    public void dealData(SparseArray<Buffer> buffers, ClassTestInfo classTestInfo, HashMap<String, NoteBean> pictureMap, int dataType) {
        dismissLoading();
        if (buffers == null || classTestInfo == null) {
            finishActivity();
            return;
        }
        class_record_id = classTestInfo.getClass_record_id();
        infoContent = (ScreenshotInfoContent) classTestInfo.getTestInfoContent();
        if (pictureMap != null && !pictureMap.isEmpty()) {
            // Notes loaded with the test are merged into the shared map before the adapter is
            // built around it.
            mPaths.putAll(pictureMap);
        }
        if (infoContent != null) {
            // The stem image bytes are found by the stem image's buffer id.
            Buffer buffer = buffers.get(infoContent.getStem_image().getBuffer_id());
            Glide.with(mContext).asBitmap().load(buffer.data()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The adapter gets the derived question bitmap, while saveBg stores the
                    // original decoded image.
                    Bitmap questionBitmap = ClassingTestTool.getQuestionBitmap(resource);
                    pilotElv.setIntercept(false);
                    pilotElv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    pilotAdapter = new ScreenshotPilotAdapter(mContext, ClassingTestTool.getScreenShotPilotData(infoContent.getScreenshotInfoItems()));
                    pilotAdapter.setOnItemClickListener(ScreenshotNewFragment.this);
                    pilotElv.setAdapter(pilotAdapter);

                    // The first item's question type serves both the answer adapter and the top
                    // bar, so an empty item list would fail here.
                    String questionType = infoContent.getScreenshotInfoItems().get(0).getQuestion_type();

                    // The first callback forces an immediate save by dropping the queued save and
                    // sending one now; the second toggles collect for the tapped item.
                    managerAdapter = new ScreenshotManagerAdapter(mContext, mCurrentTestId, class_record_id, ScreenshotNewFragment.this, questionBitmap, infoContent, mPaths, questionType, () -> {
                        //立即保存笔迹
                        mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
                        mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
                    }, (item, position) -> collectQuestion(position));
                    managerRcvLM = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    managerRcv.setLayoutManager(managerRcvLM);
                    managerRcv.setAdapter(managerAdapter);
                    // Off Android, both lists are bound to their scroll-control views, and the
                    // adapter's refresh request is answered with a full re-notify.
                    if (!Utils.isAndroid()) {
                        managerScrollControl.bindRecycleView(managerRcv, false);
                        pilotScrollControl.bindRecycleView(pilotElv);
                        managerAdapter.setNeedRefreshEinkWhiteBoardCallBack(() -> managerAdapter.notifyDataSetChanged());
                    }
                    initViewState();
                    // Timers start only now: the first save comes after 2 × 60 s = 120 s, and
                    // later saves every 60 s from the save callback.
                    mSaveDataHandler = new SaveDataHandler(ScreenshotNewFragment.this);
                    mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME * 2);
                    // The delay is Math.random() * 180 + 180 seconds, 180 up to just under 360 s.
                    // Later uploads follow every UPLOAD_DATA_TIME (180 000 ms).
                    mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, (long) ((Math.random() * 180 + 180) * 1000));
                    // Runs while initComplete is still false, so a restored START_TEST or
                    // CLOSE_TEST calls sendAnswer or finishExplain, which only record the event;
                    // dealUndoEvent then replays it. Because unDoEvent holds one value, this
                    // replaces any command deferred earlier.
                    initTestProgress(infoContent.getTestProgress(), dataType);
                    initComplete = true;
                    // Must follow initComplete = true, or the replayed command would just be
                    // deferred again.
                    dealUndoEvent();
                    // Needs managerAdapter, so it runs after the adapter is built.
                    initDraftAndProtectTouchEvent(questionType);
                    saveBg(resource);
                }
            });
        }
    }

    /**
     * Pen color is black while the student is still answering and the stored paint color
     * afterwards.
     */
    private void initDraftAndProtectTouchEvent(String questionType) {
        draftUiTool = new ClassingTestDraftUiTool(mPilotRl, mDraftCdv, managerRcv, managerAdapter, mDraftRl, mProtectTouchPtv, mTopQuestionTypeQtv);
        // The top bar starts at item 0 with that item's collect state and stays hidden until
        // scrolling shows it.
        mTopQuestionTypeQtv.updateData(ClassingTestTool.getQuestionTypeStr(questionType), 0, false,
                managerAdapter.isCollect(0));
        mTopQuestionTypeQtv.setVisibility(View.GONE);
        //初始化 笔画颜色
        String paintColor = "#000000";
        if (infoContent.getTestProgress() != TestProgressType.START_TEST) {
            paintColor = ClassTestingDataProvide.getInstance().getPaintColor(mContext);
        }
        mDraftCdv.setPenColor(paintColor);
    }

    /**
     * Replays the deferred command once; since initComplete is now true, the replayed method runs
     * fully. unDoEvent is not reset here. An offline state reported before setup is then applied.
     */
    private void dealUndoEvent() {
        if (!unDoEvent.equalsIgnoreCase("normal")) {
            logger.error("当前未执行的事件" + unDoEvent);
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
                default:
            }
        }
        // Only offline needs replaying, since online is the starting state.
        if (!teacherIsOnLine) {
            updateTeacherState(false);
        }
    }

    /**
     * Writes the image as PNG at quality 100 to screenshot_img_<testId>.png in the download
     * directory, deleting an old file first, and passes the path to the adapter; a write failure
     * reaches the empty error handler and is dropped.
     */
    private void saveBg(Bitmap resource) {
        mCompositeDisposable.add(Observable.<String>create(emitter -> {
            String path = FileConfig.DOWNLOAD.getFileDir(mContext) + "/" + "screenshot_img" + "_" + mCurrentTestId + ".png";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // ABFileUtil.writeFile reporting false becomes the stream error.
            if (!ABFileUtil.writeFile(path, new ByteArrayInputStream(baos.toByteArray()))) {
                emitter.onError(new Throwable("保存失败"));
            } else {
                emitter.onNext(path);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (managerAdapter != null) {
                            managerAdapter.setQuestionBitmapPath(s);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onApiErr(Throwable throwable) {
                    }
                }));
    }

    public void dealDataFair() {
        finishActivity();
    }

    /**
     * For info type 14 the restored progress is replayed: START_TEST → deferred sendAnswer,
     * POSTED_ANSWER or TEACHER_COLLECT → postAnswersSuccess("normal"), CLOSE_TEST → deferred
     * finishExplain. For any other type only the submit button is disabled when progress is past
     * START_TEST.
     */
    private void initTestProgress(int testProgress, int dataType) {
        if (dataType == 14) {
            if (testProgress == TestProgressType.START_TEST) {
                sendAnswer(mCurrentTestId);
            } else if (testProgress == TestProgressType.POSTED_ANSWER) {
                // "normal" reaches the default case, so progress is kept while the UI switches to
                // posted mode.
                postAnswersSuccess("normal");
            } else if (testProgress == TestProgressType.TEACHER_COLLECT) {
                postAnswersSuccess("normal");
            } else if (testProgress == TestProgressType.CLOSE_TEST) {
                finishExplain(mCurrentTestId);
            }
        } else {
            if (testProgress != TestProgressType.START_TEST) {
                mPostQuestionTv.setEnabled(false);
            }
        }
    }

    /**
     * Only clicks that AntiShakeUtil.isPass accepts are handled.
     */
    @Override
    public void onClick(View v) {
        if (AntiShakeUtil.isPass((v))) {
            if (v.getId() == R.id.tv_post_answer) {//提交答案
                postAnswerEvent();
            } else if (v.getId() == R.id.iv_back) {//返回
                // Back only acts when the test is closed or the teacher is offline; it then goes
                // through cancelClassTest, which may submit remarks first.
                if (infoContent.getTestProgress() == TestProgressType.CLOSE_TEST || !teacherIsOnLine) {
                    cancelClassTest(mCurrentTestId, true, false);
                }
            } else if (v.getId() == R.id.rl_pencil) {//画笔
                // The first tap switches to drawing; a tap on the pencil while it is already
                // selected opens the size popup instead.
                if (mPencilRl.isSelected()) {
                    //弹出调节画笔界面
                    dealPainSizePPW();
                } else {
                    clearTitleBtmState();
                    setDrawingEnable(true);
                    setNotePadMode("DRAW");
                }
                mPencilRl.setSelected(true);
            } else if (v.getId() == R.id.rl_rubber) {//橡皮
                clearTitleBtmState();
                mRubberRl.setSelected(true);
                setDrawingEnable(true);
                setNotePadMode("ERASER");
            } else if (v.getId() == R.id.rl_hand) {//手触
                clearTitleBtmState();
                mHandRl.setSelected(true);

                managerRcv.setScroll(true);
            }
        }
    }

    /**
     * On Android every tap is handled; elsewhere only when ClassingTestTool.isPass() allows it.
     * Example: child 2 → answer row 3; parent 0 with child -1 → row 0, the stem, with the top bar
     * hidden.
     */
    @Override
    public void onItemClick(int parentPosition, int childPosition) {
        if (Utils.isAndroid() || ClassingTestTool.isPass()) {
            scrollByClick = true;
            pilotAdapter.onChildClick(parentPosition, childPosition);
            mTopQuestionTypeQtv.setVisibility(View.VISIBLE);
            if (parentPosition == 0 && childPosition == -1) {
                mTopQuestionTypeQtv.setVisibility(View.GONE);
            }
            //滚动前隐藏笔迹
            managerAdapter.beforeScroll();
            managerRcvLM.scrollToPositionWithOffset(childPosition + 1, 0);
            managerRcvAfterScroll();
        }
    }

    /**
     * Posting to the list runs after the scroll has been laid out, so the visible range is current
     * when strokes are redrawn; clearing scrollByClick there keeps onScrolled from acting on the
     * click-driven scroll.
     */
    private void managerRcvAfterScroll() {
        //需要在主线程中等待滚动完成后开启绘制
        managerRcv.post(() -> {
            int firstVisibleItemPosition = managerRcvLM.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = managerRcvLM.findLastVisibleItemPosition();
            //滚动后刷新笔迹
            managerAdapter.afterScroll(firstVisibleItemPosition, lastVisibleItemPosition);
            scrollByClick = false;
            mTopQuestionTypeQtv.setVisibility(View.VISIBLE);
            if (firstVisibleItemPosition == 0) {
                if (!managerRcv.canScrollVertically(-1)) {
                    mTopQuestionTypeQtv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A new popup is built on every call; color choice is offered once progress is past
     * START_TEST. Drawing is off while it shows, and the dismiss listener turns it back on.
     */
    private void dealPainSizePPW() {
        popupWindow = new PaintSizePopupWindow(mContext, infoContent != null && infoContent.getTestProgress() != TestProgressType.START_TEST);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white));
        popupWindow.setPainSizeChangeCallBack(this);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> {
            setDrawingEnable(true);
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        } else {
            // Shown 40 px below the pencil button.
            popupWindow.showAsDropDown(mPencilRl, 0, 40);
            setDrawingEnable(false);
        }
    }

    /**
     * Without an adapter the image never loaded and nothing can be posted.
     */
    private void postAnswerEvent() {
        if (managerAdapter != null) {
            showPostAnswerDialog();
        } else {
            CusToastUtilI.showResultToast(mContext,
                    getResources().getString(R.string.post_fail), false);
        }
    }

    /**
     * Needs managerAdapter to exist; callers check it or run after setup.
     */
    private AnswersBean getAnswerJsonData() {
        return managerAdapter.getAnswer(mUserSubjectClassInfoBean, mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
    }

    /**
     * 显示提交确认提示
     */
    private void showPostAnswerDialog() {
        // The answers are captured when the dialog opens, and confirming posts that snapshot.
        AnswersBean answersBean = getAnswerJsonData();
        if (simpleConfirmDialog == null) {
            simpleConfirmDialog = new SimpleConfirmDialogI(mContext);
        }
        // Complete answers get a cannot-modify tip; incomplete ones get the presenter's tip built
        // from the answers.
        String tipContent = answersBean.isComplete() ? getResources().getString(R.string.unable_to_modify_answer_tip) : presenter.getUnCompleteTipStr(mContext, answersBean);
        simpleConfirmDialog.setCallbackResult(getConfirmDialogCallback(answersBean));
        simpleConfirmDialog.setTitle(tipContent);
        simpleConfirmDialog.show();
    }

    // 主动
    public void postAuto() {
        // Already posted → no repost, and back is only enabled if the teacher is offline;
        // otherwise the answers are posted at once as "unsolicited_submission" without a dialog.
        if (infoContent.getTestProgress() == TestProgressType.POSTED_ANSWER) {
            if (!teacherIsOnLine) {
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            }
            return;
        }
        AnswersBean answersBean = getAnswerJsonData();
        SimpleConfirmDialog.CallbackResult callbackResult = getConfirmDialogCallback(answersBean);
        callbackResult.onDetermine();
    }

    /**
     * Confirm re-arms the save timer and posts; cancel highlights the unanswered items in both
     * lists, treating a null list as empty.
     */
    private SimpleConfirmDialog.CallbackResult getConfirmDialogCallback(AnswersBean answersBean) {
        return new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onDetermine() {
                //提交
                resetSaveDataHandle();
                showLoading(mContext.getResources().getString(R.string.post_answer), false, false);
                postAnswer("unsolicited_submission", answersBean);
            }

            @Override
            public void onCancel() {
                List<Integer> unAnswers = answersBean.getUnAnswers();
                if (unAnswers == null) {
                    unAnswers = new ArrayList<>();
                }
                pilotAdapter.updateUnAnswerUI(unAnswers);
                managerAdapter.updateUnAnswerUI(unAnswers);
            }
        };
    }

    /**
     * "unsolicited_submission" sets POSTED_ANSWER with a success toast, "teacher_winding_up" sets
     * TEACHER_COLLECT, "teacher_check_answer" returns with only loading dismissed, and any other
     * value keeps progress unchanged. Every case but the check then switches the screen into
     * posted mode.
     */
    public void postAnswersSuccess(String type) {
        dismissLoading();
        switch (type) {
            case "unsolicited_submission":
                CusToastUtilI.showResultToast(ClassingDelegate.getContext(),
                        getResources().getString(R.string.post_success), true);
                infoContent.setTestProgress(TestProgressType.POSTED_ANSWER);
                break;
            case "teacher_winding_up":
                infoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
                break;
            case "teacher_check_answer":
                return;
            default:
                break;
        }
        classStatusTv.setText(mContext.getResources().getString(R.string.in_classing));
        mPostQuestionTv.setEnabled(false);
        popShowColor = true;
        clearTitleBtmState();

        // After posting, the list scrolls by touch and the pencil stays selected in draw mode.
        managerRcv.setScroll(true);
        mPencilRl.setSelected(true);
        setNotePadMode("DRAW");
        if (managerAdapter != null) {
            managerAdapter.setIsPosted(true);
            notifyDataSetChangedAnswer();
        }
        if (pilotAdapter != null) {
            pilotAdapter.setIsPosted(true);
            pilotAdapter.notifyDataSetChanged();
        }
        setPenColor(ClassTestingDataProvide.getInstance().getPaintColor(mContext));
        // Posted notes are saved at once and the upload timer stops; saves keep running because
        // each successful save schedules the next one.
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_UPLOAD_DATA);
        }
    }

    /**
     * Off Android the scroll control is bound again after the refresh.
     */
    private void notifyDataSetChangedAnswer() {
        if (Utils.isAndroid()) {
            managerAdapter.notifyDataSetChanged();
        } else {
            managerAdapter.notifyDataSetChanged();
            managerScrollControl.bindRecycleView(managerRcv, false);
        }
    }

    /**
     * 保存数据，按需退出页面
     */
    private void saveDataAndFinishActivity(boolean isFinishPage) {
        // With isFinishPage true, success leaves the screen; with false it schedules the next save
        // in 60 s. Failure only dismisses loading and logs, so the next save then depends on
        // another call re-arming the timer.
        Disposable disposable = ClassingTestTool.saveDataAndFinishActivity(isFinishPage, mPaths, mCurrentTestId, infoContent, new ClassingTestTool.SaveDataAndFinishActivityCallBack() {
            @Override
            public void success(boolean isFinishPage) {
                dismissLoading();
                if (isFinishPage) {
                    finishActivity();
                } else {
                    for (Map.Entry<String, NoteBean> noteBeanEntry : mPaths.entrySet()) {
                        NoteBean description = noteBeanEntry.getValue();
                        // Notes still marked SAVE_ING after a successful save are reset to
                        // NO_CHANGE.
                        if (description.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {
                            description.setPathSaveStatus(PathSaveStatus.NO_CHANGE);
                        }
                    }
                    mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME);
                }
            }

            @Override
            public void fair(Throwable throwable) {
                dismissLoading();
                logger.info(throwable.getLocalizedMessage());
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 定时上传草稿信息
     */
    private void uploadData() {
        // Sends the current answers and notes as a draft; both outcomes schedule the next upload
        // in 180 s, so the cycle ends only when its messages are removed.
        Disposable disposable = ClassingTestTool.uploadData(getActivity(), mPaths, getAnswerJsonData(), presenter, mCurrentTestId, class_record_id, new ClassingTestTool.UploadDataCallBack() {
            @Override
            public void success() {
                mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, UPLOAD_DATA_TIME);
            }

            @Override
            public void fair(Throwable throwable) {
                mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, UPLOAD_DATA_TIME);
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 提交答案
     */
    private void postAnswer(String type, AnswersBean answersBean) {
        // Needs mUserSubjectClassInfoBean for the class id. Success runs postAnswersSuccess and,
        // with the teacher offline, enables back; failure shows a toast, logs, and offers to leave
        // only when the teacher is offline.
        Disposable disposable = ClassingTestTool.postAnswer(getActivity(), type, answersBean, mPaths, presenter, mCurrentTestId, class_record_id, mUserSubjectClassInfoBean.getClassId(), new ClassingTestTool.PostAnswerCallBack() {
            @Override
            public void success(BaseResponse<Object> baseResponse) {
                postAnswersSuccess(type);
                if (!teacherIsOnLine) {
                    mBackIv.setClickable(true);
                    mBackIv.setSelected(true);
                    mBackIv.setOnClickListener(ScreenshotNewFragment.this);
                }
            }

            @Override
            public void fair(Throwable throwable) {
                dismissLoading();
                CusToastUtilI.showResultToast(mContext,
                        getResources().getString(R.string.post_fail), false);
                logger.info(throwable.getLocalizedMessage());
                if (!teacherIsOnLine) {
                    showRePostAnswerDialog();
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 提交笔记，保存草稿 --结果
     */
    public void submitRemarksResult(boolean isSuccess, boolean isFinish) {
        // Shows the result of submitting notes; the screen is left only on success with isFinish
        // set, so after a failure the user stays.
        dismissLoading();
        if (isSuccess) {
            CusToastUtilI.showToast(ClassingDelegate.getContext(), mContext.getResources().getString(R.string.post_note_success));
            if (isFinish) {
                finishActivity();
            }
        } else {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_fail));
        }
    }

    /**
     * Toggles collect for one item and updates the item, adapter and top bar only after the server
     * call succeeds; collecting also shows a hint. The top bar is always updated at index 0.
     */
    private void collectQuestion(int parentPosition) {
        ScreenshotInfoItem screenshotInfoItem = infoContent.getScreenshotInfoItems().get(parentPosition);
        boolean collect = !screenshotInfoItem.isCollect();
        if (collect) {
            CusToastUtil.showToast(mContext, "由于截图题干上有多道题，建议在题干上再标下记你想要收藏的题，以便后续查找对照");
        }
        ArrayList<CollectQuestionBean> list = new ArrayList<>();
        list.add(new CollectQuestionBean(collect, screenshotInfoItem.getQuestion_id()));
        Disposable disposable = ClassingTestTool.collectClassingQuestion(mCurrentTestId, MainRepository.getInstance().getUserId(), list, new ClassingTestTool.CollectQuestionCallBack() {
            @Override
            public void success(ArrayList<CollectQuestionBean> arrayList) {
                screenshotInfoItem.setCollect(collect);
                managerAdapter.updateCollectStatue(parentPosition, collect);
                mTopQuestionTypeQtv.updateCollectStatue(0, collect);
            }

            @Override
            public void fair(Throwable throwable) {
                logger.error(throwable.getMessage());
                CusToastUtil.showResultToast(mContext, mContext.getString(collect ? R.string.collect_question_fair : R.string.uncollect_question_fair), false);
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * The float size is truncated to int: 4.7 → 4.
     */
    @Override
    public void onSizeChange(float oldSize, float newSize) {
        if (oldSize != newSize) {
            setPenWidth((int) newSize);
        }
    }

    @Override
    public void onColorChange(String oldColor, String newColor) {
        if (!oldColor.equals(newColor)) {
            setPenColor(newColor);
        }
    }

    /**
     * When back is usable the click goes through onClick and its checks; otherwise the cannot-back
     * toast appears at most once per 2000 ms.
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

    /**
     * Starts at 0, so the first blocked back press always shows the toast.
     */
    private long lastToastTime;

    /**
     * Used by the tools and popup, so managerAdapter must already exist; the draft view is
     * optional.
     */
    public void setDrawingEnable(boolean enable) {
        managerAdapter.setDrawingEnable(enable);
        if (mDraftCdv != null) {
            mDraftCdv.setDrawingEnable(enable);
        }
    }

    public void setNotePadMode(String mode) {
        managerAdapter.setNotePadMode(mode);
        if (mDraftCdv != null) {
            mDraftCdv.setNotePadMode(mode);
        }
    }

    /**
     * Like the other pen setters, it applies the same value to the answer pages and the draft pad.
     */
    public void setPenWidth(int penWidth) {
        managerAdapter.setPenWidth(penWidth);
        if (mDraftCdv != null) {
            mDraftCdv.setPenWidth(penWidth);
        }
    }

    public void setPenColor(String penColor) {
        managerAdapter.setPenColor(penColor);
        if (mDraftCdv != null) {
            mDraftCdv.setPenColor(penColor);
        }
    }

    public CompositeDisposable getRxManager() {
        return mCompositeDisposable;
    }

    /**
     * Stops both timers by removing all handler messages, closes dialogs and the popup, and clears
     * the subscriptions so callbacks do not reach torn-down views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WBUpLogHelper.clear();
        mTopQuestionTypeQtv.onDestroyView();
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeCallbacksAndMessages(null);
            mSaveDataHandler = null;
        }
        if (simpleConfirmDialog != null) {
            simpleConfirmDialog.dismiss();
            simpleConfirmDialog = null;
        }
        mCompositeDisposable.clear();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
            popupWindow = null;
        }
        if (managerAdapter != null) {
            managerAdapter.onDestroyView();
        }
    }
}
