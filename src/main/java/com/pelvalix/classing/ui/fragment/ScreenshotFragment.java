/*
 * Runs a screenshot-style class test on one screen: the question image with handwritten notes
 * drawn over it, an answer list below, a pen/eraser/hand toolbar, and the teacher's commands that
 * move the test through its stages. Setup finishes in two steps: onViewCreated asks the presenter
 * for data, and dealData, called later with the result, builds the adapters and sets initComplete.
 * Teacher commands that arrive before that are parked in unDoEvent and replayed afterwards. The
 * shared note map mPaths is saved to the local cache on a timer, uploaded early on another timer,
 * and uploaded in full when answers are posted, and each of these flows changes the notes' save
 * and upload status flags. The back button works only after the test is closed or while the
 * teacher is offline.
 */
package com.pelvalix.classing.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.PapersProtocolBean;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.bean.TeamInfoBean;
import com.pelvalix.classing.bean.TeamProtocolBean;
import com.pelvalix.classing.bean.TeamUserBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.ClassingTestStrategy;
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.presenter.ScreenshotFragmentPresenter;
import com.pelvalix.classing.ui.adapter.EinkWhiteBoardAdapter;
import com.pelvalix.classing.ui.adapter.ScreenshotFreesAdapter;
import com.pelvalix.classing.ui.adapter.ScreenshotOptionsAdapter;
import com.pelvalix.classing.ui.adapter.ScreenshotQuestionsAdapter;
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
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.RouterUtil;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.RecycleScrollControlView;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;
import com.pelvalix.lib_common.view.UnableScrollView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 截图类型的题目展示
 */
public class ScreenshotFragment extends TakePictureFragment implements ClassingTestStrategy, View.OnClickListener, PaintSizePopupWindow.PainSizeChangeCallBack {

    /**
     * Delay between periodic local saves. resetSaveDataHandle restarts this countdown on each
     * call.
     */
    public static final long SAVE_DATA_TIME = 60 * 1000;
    /**
     * Delay between early note uploads. uploadData queues the next upload with this delay on both
     * success and failure.
     */
    public static final long UPLOAD_DATA_TIME = 3 * 60 * 1000;
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private ImageView mBackIv;
    DispatchSelectedStatusRL mPencilRl, mRubberRl;
    TextView mPostQuestionTv, mSaveTv;
    Context mContext;
    UnableScrollRecycleView answerRcv;
    RecycleScrollControlView answerScrollControl;
    // 课程状态文字
    private TextView classStatusTv;
    /**
     * A new popup is built on every pencil tap while the pencil is already selected. onDestroyView
     * dismisses it and clears the field.
     */
    private PaintSizePopupWindow popupWindow;
    /**
     * Passed to each new size popup. initViewState sets it false, and postAnswersSuccess sets it
     * true once the answers are posted.
     */
    private boolean popShowColor;
    private DispatchSelectedStatusRL mHandRl;
    private ScreenshotQuestionsAdapter questionsAdapter;
    /**
     * Holds a ScreenshotOptionsAdapter for the choice and judgement types or a
     * ScreenshotFreesAdapter for free response, and stays null for any other type. Many methods
     * branch on its runtime type.
     */
    RecyclerView.Adapter answersAdapter;
    private RecycleScrollControlView questionScrollControl;
    private UnableScrollView questionsUsv;
    private SimpleConfirmDialogI simpleConfirmDialog;
    /**
     * Assigned in dealData and null until then. Its test progress value drives most of the
     * branches below, which is why the teacher callbacks check initComplete before reading it.
     */
    private ScreenshotInfoContent infoContent;
    /**
     * Created in dealData and released in onDestroyView, so every caller outside the handler's own
     * flows checks it for null.
     */
    private SaveDataHandler mSaveDataHandler;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ScreenshotFragmentPresenter presenter;
    /**
     * Stored even before setup finishes, so dealUndoEvent can re-apply an offline teacher once the
     * screen is ready.
     */
    private boolean teacherIsOnLine = true;
    private UserSubjectClassInfoBean mUserSubjectClassInfoBean;
    private String mCurrentTestId;
    /**
     * Notes keyed by string and shared by reference with the question and free-response adapters.
     * Background work receives copies made by NoteMapCopyUtil, while the status flags are changed
     * on the entries of this map.
     */
    HashMap<String, NoteBean> mPaths = new HashMap<>();
    private String class_record_id;
    /**
     * Time of the last "cannot go back" toast, which onBackClick uses to limit that toast to one
     * every 2000 ms.
     */
    private long lastToastTime;
    /**
     * Either "normal" or the name of the last teacher command received before setup finished. A
     * later command overwrites an earlier one, so only one is replayed.
     */
    private String unDoEvent = "normal";

    /**
     * Volatile so that once dealData sets it true on the main thread, any thread that runs a
     * teacher callback sees the new value.
     */
    private volatile boolean initComplete = false;

    /**
     * Handles the teacher ending the exercise. It closes any open confirm dialog, restarts the
     * save countdown and collects the answers with type "teacher_winding_up".
     */
    @Override
    public void sendAnswer(String testId) {
        // The same parking pattern is used in finishExplain and checkAnswer. dealUndoEvent replays
        // the command with mCurrentTestId.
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

    /**
     * Moves the test to CLOSE_TEST and enables the back button by making it clickable and selected
     * and attaching this fragment as its listener. Only the pending save message is removed, so
     * any queued early upload still runs.
     */
    @Override
    public void finishExplain(String testId) {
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
     * Works like sendAnswer with type "teacher_check_answer", but leaves the dialog open. If the
     * answers are posted from here, postAnswersSuccess returns early for this type, so the
     * screen's state does not change.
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
     * Finishes at once when the user quits, when setup is unfinished, or when progress is anything
     * other than POSTED_ANSWER or CLOSE_TEST. For example, TEACHER_COLLECT finishes directly.
     * Otherwise it flushes free-response data locally and submits the notes through the presenter
     * with the finish flag true, and the outcome comes back in submitRemarksResult.
     */
    @Override
    public void cancelClassTest(String testId, boolean isUserQuit, boolean isReTry) {
        resetSaveDataHandle();
        // The !initComplete check comes before infoContent is read, so the short-circuit keeps a
        // null infoContent from being dereferenced before dealData has run.
        if (isUserQuit || !initComplete || (infoContent.getTestProgress() != TestProgressType.POSTED_ANSWER && infoContent.getTestProgress() != TestProgressType.CLOSE_TEST)) {
            if (einkWhiteBoardAdapter != null) {
                einkWhiteBoardAdapter.closeView(true);
            }
            finishActivity();
        } else {
            showLoading(mContext.getResources().getString(R.string.close_test), false, false);
            updateDate2Local();
            presenter.submitRemarks(NoteMapCopyUtil.copyNoteMap(mPaths), infoContent.getScreenshotInfoItems(), mCurrentTestId, class_record_id, true);
        }
    }

    /**
     * Saves and then finishes only for the current test id (compared ignoring case) and only after
     * setup. In every other case the activity finishes without saving.
     */
    @Override
    public void saveDataAndFinishActivity(String testId) {
        resetSaveDataHandle();
        if (mCurrentTestId.equalsIgnoreCase(testId) && initComplete) {
            showLoading(mContext.getResources().getString(R.string.save_data), false, false);
            saveDataAndFinishActivity(true);
        } else {
            finishActivity();
        }
    }

    /**
     * The state is stored before the init check so that dealUndoEvent can replay it. The <
     * comparisons depend on the numeric order of the TestProgressType constants, with START_TEST
     * before POSTED_ANSWER before CLOSE_TEST.
     */
    @Override
    public void updateTeacherState(boolean isOnLine) {
        teacherIsOnLine = isOnLine;
        if (!initComplete) {
            return;
        }
        if (!teacherIsOnLine) {
            if (infoContent.getTestProgress() < TestProgressType.POSTED_ANSWER) {
                presenter.tenMinutesPost();
            } else {
                //老师离线，学生就可以按返回键了
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            }
        } else {
            //老师在线，则失效
            if (infoContent.getTestProgress() < TestProgressType.CLOSE_TEST) {
                mBackIv.setClickable(false);
                mBackIv.setSelected(false);
            }
            presenter.cancelTenMinPost();
        }
    }

    /**
     * Turns drawing off on every surface when the window loses focus and back on when it regains
     * it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //这里如果未初始化完成则不处理
        if (!initComplete) {
            return;
        }
        setDrawingEnable(hasFocus);
    }

    /**
     * Called when the test ends without an explanation. At or before START_TEST the activity
     * simply finishes. At any later stage the test moves to CLOSE_TEST and the back button is
     * enabled, as in finishExplain.
     */
    @Override
    public void withoutExplain() {
        if (!initComplete || infoContent.getTestProgress() <= TestProgressType.START_TEST) {
            finishActivity();
        } else {
            infoContent.setTestProgress(TestProgressType.CLOSE_TEST);
            mBackIv.setClickable(true);
            mBackIv.setSelected(true);
            mBackIv.setOnClickListener(this);
        }

    }

    /**
     * Removing the message first keeps at most one save queued, so the next save happens 60 s
     * after the latest call. Nothing happens before dealData has created the handler.
     */
    final void resetSaveDataHandle() {
        if (mSaveDataHandler != null) {
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Shown when posting fails while the teacher is offline. Choosing exit finishes the activity,
     * and cancel leaves the student on the page.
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
     * Retry calls cancelClassTest with isUserQuit false, which submits the notes again when
     * progress is still POSTED_ANSWER or CLOSE_TEST. Cancel finishes the activity.
     */
    public void showRemarkSubmitDialog() {
        new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {
                cancelClassTest(mCurrentTestId, false, false);
            }

            @Override
            public void onCancel() {
                finishActivity();
            }
        }).showDialog("提交笔记失败，请尝试重新提交笔记？", "重试", "取消");
    }

    public void finishActivity() {
        // getActivity() returns null once the fragment is detached, and this method can be reached
        // from async callbacks, so the null check is needed.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Ignores commands for any other test. At START_TEST the student has not submitted yet, so the
     * answers are posted on the student's behalf. At any other stage the progress becomes
     * TEACHER_COLLECT, the cached test info is reloaded on an io thread and merged into
     * infoContent by the presenter, and the answer list is then refreshed on the main thread.
     */
    private void teacherCollectAnswer(String testId, final String type) {
        if (!mCurrentTestId.equalsIgnoreCase(testId)) {
            //不是当前question
            return;
        }

        if (infoContent.getTestProgress() == TestProgressType.START_TEST) {
            // Only an adapter implementing OptionsAnswerCallback can produce answers. For any
            // other adapter, including null, a failure toast is shown. Only "teacher_winding_up"
            // also closes the camera, shows a toast and starts the loading indicator.
            if (answersAdapter instanceof OptionsAnswerCallback) {
                if (type.equals("teacher_winding_up")) {
                    super.closeCamera();
                    CusToastUtilI.showToast(mContext, getResources().getString(R.string.teacher_stop_exercise));
                    showLoading(mContext.getString(R.string.collect_answer), false, false);
                }
                postAnswer(type, getAnswerJsonData());
            } else {
                CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_fail), false);
            }
        } else {
            infoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);

            // The subscription is added to mCompositeDisposable, so onDestroyView cancels it if it
            // is still running.
            Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                ClassTestInfo newClassTestInfo = ClassTestData.getsClassTestInfo(testId);
                if (newClassTestInfo != null) {
                    ScreenshotInfoContent newScreenshotInfoContent = (ScreenshotInfoContent) newClassTestInfo.getTestInfoContent();
                    presenter.updateClassTestInfoData(infoContent, newScreenshotInfoContent);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> {
                        notifyDataSetChangedAnswer();
                    }, e -> logger.info(e.getLocalizedMessage()));
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screenshot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WBUpLogHelper.clear();
        int infoType = initIntent();
        initView(view);
        initData(infoType);
        initListener();
    }


    /**
     * When there are no arguments the activity is finished and 0 is returned, but onViewCreated
     * still goes on with the other steps. An info_type of 14 selects the replay branch in
     * initTestProgress.
     */
    private int initIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finishActivity();
            return 0;
        }
        mCurrentTestId = bundle.getString("testId");
        mUserSubjectClassInfoBean = (UserSubjectClassInfoBean) bundle.getSerializable("UserSubjectClassInfoBean");
        return bundle.getInt("info_type", 0);
    }


    private void initView(View view) {
        mBackIv = view.findViewById(R.id.iv_back);
        classStatusTv = view.findViewById(R.id.tv_class_status);
        mPostQuestionTv = view.findViewById(R.id.tv_post_answer);
        mSaveTv = view.findViewById(R.id.tv_save);
        mPencilRl = view.findViewById(R.id.rl_pencil);
        mRubberRl = view.findViewById(R.id.rl_rubber);
        mHandRl = view.findViewById(R.id.rl_hand);
        questionsUsv = view.findViewById(R.id.usv_questions);
        answerRcv = view.findViewById(R.id.rcv_answers);
        // The pencil and eraser are made visible, and both scroll-control views are hidden.
        mPencilRl.setVisibility(View.VISIBLE);
        mRubberRl.setVisibility(View.VISIBLE);

        view.findViewById(R.id.view_scroll_control_question).setVisibility(View.GONE);
        view.findViewById(R.id.view_scroll_control_answer).setVisibility(View.GONE);
    }

    /**
     * Resets the toolbar: drawing tools enabled, back button off, post button on.
     * clearTitleBtmState turns scrolling off first, after which the pencil is selected. Both panes
     * then scroll only when Utils.isAndroid() is true; in every other case they scroll only while
     * the hand tool is selected.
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
        popShowColor = false;

        // 初始化滑动能力
        mPencilRl.setSelected(true);
        if (Utils.isAndroid()) {
            questionsUsv.setScroll(true);
            answerRcv.setScroll(true);
        } else {
            questionsUsv.setScroll(false);
            answerRcv.setScroll(false);
        }
    }

    /**
     * Deselects all three tools and turns off scrolling in both panes. Callers then select a
     * single tool and turn back on whatever that tool needs.
     */
    private void clearTitleBtmState() {
        mPencilRl.setSelected(false);
        mRubberRl.setSelected(false);
        mHandRl.setSelected(false);
        questionsUsv.setScroll(false);
        answerRcv.setScroll(false);
    }

    /*标题栏画笔、橡皮按钮监听事件注册*/
    private void initListener() {
        mPencilRl.setOnClickListener(this);
        mRubberRl.setOnClickListener(this);
        mPostQuestionTv.setOnClickListener(this);
        mHandRl.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        // Tells the free-response adapter whether the answer list is scrolling. On reaching
        // SCROLL_STATE_IDLE it clears the flag and calls notifyScrollChanged.
        answerRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (answersAdapter instanceof ScreenshotFreesAdapter) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((ScreenshotFreesAdapter) answersAdapter).setScrolling(false);
                        ((ScreenshotFreesAdapter) answersAdapter).notifyScrollChanged();
                    } else {
                        ((ScreenshotFreesAdapter) answersAdapter).setScrolling(true);
                    }
                }
            }
        });

        // 画布的滚动
        if (questionScrollControl != null) {
            // questionsAdapter is created only in dealData, so these callbacks assume the data has
            // loaded before the first scroll starts.
            questionScrollControl.setScrollStateChangeListener(new RecycleScrollControlView.ScrollStateChangeListener() {
                @Override
                public void beforeScroll() {
                    questionsAdapter.beforeScroll();
                }

                @Override
                public void afterScroll() {
                    questionsAdapter.afterScroll();
                }
            });
        }

    }


    private void initData(final int infoType) {
        // The loading indicator stays up until dealData dismisses it. The returned disposable is
        // added to the composite so it can be cancelled.
        showLoading(mContext.getResources().getString(R.string.loading_dataing), false, false);
        mCompositeDisposable.add(presenter.getInitData(mCurrentTestId, infoType));
    }

    //这里传入的是信息，需要从接口获取图片
    public void dealData(SparseArray<Buffer> bufferMap, ClassTestInfo classTestInfo, HashMap<String, NoteBean> paths, int infoType) {
        // Null buffers or null test info finish the activity.
        dismissLoading();
        if (bufferMap == null || classTestInfo == null) {
            finishActivity();
            return;
        }
        class_record_id = classTestInfo.getClass_record_id();
        infoContent = (ScreenshotInfoContent) classTestInfo.getTestInfoContent();

        // The stored notes are merged into mPaths before the adapters are built, because both
        // adapters take mPaths.
        if (paths != null && !paths.isEmpty()) {
            mPaths.putAll(paths);
        }

        // Returning here leaves initComplete false, so teacher commands keep being parked.
        if (infoContent == null) {
            return;
        }

        Buffer imageBuffer = bufferMap.get(infoContent.getStem_image().getBuffer_id());
        // Only the first ScreenshotInfoItem's question type decides the adapters. isPosted is true
        // for any progress other than START_TEST, so both panes open read-only in that case.
        initAnswersAdapter(infoContent.getTestProgress() != TestProgressType.START_TEST);
        LinearLayoutManager answerlayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        answerRcv.setLayoutManager(answerlayoutManager);
        answerRcv.setAdapter(answersAdapter);
        questionsAdapter = new ScreenshotQuestionsAdapter(mContext, mCurrentTestId, imageBuffer.data(), mPaths, questionsUsv, infoContent.getTestProgress() != TestProgressType.START_TEST, infoContent.getScreenshotInfoItems().get(0).getQuestion_type());

        // The toolbar is reset before initTestProgress, because that method can call
        // postAnswersSuccess, which changes the tool and scroll state again.
        initViewState();
        // 初始化画笔颜色
        setPenColor("#000000");

        // The handler must exist before initTestProgress, because postAnswersSuccess queues and
        // removes save and upload messages through it.
        mSaveDataHandler = new SaveDataHandler(this);
        // The first save comes after 120 000 ms. The upload delay below, Math.random() * 180 +
        // 180, is 180 to just under 360 s, and each upload then schedules the next after
        // UPLOAD_DATA_TIME.
        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME * 2);
        // 随机延迟后上传本地数据
        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, (long) ((Math.random() * 180 + 180) * 1000));

        // 下面部分是根据不同progress处理不同的事件，都是对显示内容的处理，要根据progress判断现在进行到的状态，从而显示相应内容
        initTestProgress(infoContent.getTestProgress(), infoType);
        // init 已完成
        initComplete = true;
        // initTestProgress runs while initComplete is still false, so any sendAnswer or
        // finishExplain it calls is parked. Those calls run only here, after initComplete is set.
        dealUndoEvent();
    }


    private void bindQuestionScrollControl() {
        questionScrollControl.bindScrollView(questionsUsv);
    }

    private void dealUndoEvent() {
        // "normal" means nothing was parked.
        if (!unDoEvent.equalsIgnoreCase("normal")) {
            logger.error("当前未执行的事件" + unDoEvent);
            switch (unDoEvent) {
                case "finishExplain":
                    finishExplain(mCurrentTestId);
                    break;
                case "checkAnswer":
                    checkAnswer(mCurrentTestId);
                    break;
                case "sendAnswer":
                    sendAnswer(mCurrentTestId);
                    break;
                default:
                    break;
            }
        }
        // updateTeacherState returned early before setup, so an offline teacher is applied now.
        if (!teacherIsOnLine) {
            updateTeacherState(false);
        }
    }

    /**
     * Called when loading fails; it closes the activity.
     */
    public void dealDataFair() {
        finishActivity();
    }

    /**
     * Maps the first item's question type to a code. For example, "JUDGEMENT" gives 3 and an
     * options adapter, and "FREE_RESPONSE" gives 4 and a free adapter that also takes mPaths,
     * class_record_id and this fragment. Any other type gives -1 and leaves answersAdapter
     * unchanged. dealData sets class_record_id before this runs.
     */
    private void initAnswersAdapter(boolean isPosted) {
        List<ScreenshotInfoItem> screenshotInfoItems = infoContent.getScreenshotInfoItems();
        final String question_type = screenshotInfoItems.get(0).getQuestion_type();
        final int adapterType;
        switch (question_type) {
            case "SINGLE_CHOICE":
                adapterType = 0;
                break;
            case "MULTIPLE_CHOICE":
                adapterType = 1;
                break;
            case "JUDGEMENT":
                adapterType = 3;
                break;
            case "FREE_RESPONSE":
                adapterType = 4;
                break;
            case "INDEFINITE_CHOICE":
                adapterType = 2;
                break;
            default:
                adapterType = -1;
                break;
        }
        if (adapterType == 0 || adapterType == 1 || adapterType == 2 || adapterType == 3) {
            answersAdapter = new ScreenshotOptionsAdapter(mContext, infoContent.getScreenshotInfoItems(), isPosted);
        } else if (adapterType == 4) {
            answersAdapter = new ScreenshotFreesAdapter(mContext, infoContent.getScreenshotInfoItems(), mPaths, class_record_id, this, isPosted);
        }
    }

    /**
     * With infoType 14 the screen replays the stage the test had reached: START_TEST collects the
     * answers (parked, then run by dealUndoEvent), POSTED_ANSWER and TEACHER_COLLECT apply the
     * posted UI with "normal", which leaves progress unchanged, and CLOSE_TEST is parked as
     * finishExplain. With any other infoType, posting is disabled unless progress is START_TEST.
     */
    private void initTestProgress(int tProgress, int infoType) {
        if (infoType == 14) {
            if (tProgress == TestProgressType.START_TEST) {
                sendAnswer(mCurrentTestId);
            } else if (tProgress == TestProgressType.POSTED_ANSWER) {
                postAnswersSuccess("normal");
            } else if (tProgress == TestProgressType.TEACHER_COLLECT) {
                postAnswersSuccess("normal");
            } else if (tProgress == TestProgressType.CLOSE_TEST) {
                finishExplain(mCurrentTestId);
            }
        } else {
            if (tProgress != TestProgressType.START_TEST) {
                mPostQuestionTv.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // AntiShakeUtil filters repeated taps on the same view.
        if (!AntiShakeUtil.isPass(v)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_post_answer) {// 练习的答案提交按钮(教师练习/老师布置练习)
            postAnswerEvent();

        } else if (i == R.id.iv_back) {// 返回按钮(教师练习/老师布置练习)
            // Back does anything only after the test is closed or while the teacher is offline.
            if (infoContent.getTestProgress() == TestProgressType.CLOSE_TEST || !teacherIsOnLine) {
                cancelClassTest(mCurrentTestId, false, false);
            }

        } else if (i == R.id.rl_pencil) {// 画笔按钮
            // Tapping the pencil while it is already selected opens the size popup. From another
            // tool, the tap switches every surface to draw mode.
            if (mPencilRl.isSelected()) {
                // 弹出二级菜单
                dealPainSizePPW();
            } else {
                clearTitleBtmState();
                setDrawingEnable(true);
                setNotePadMode("DRAW");
                if (einkWhiteBoardAdapter != null) {
                    einkWhiteBoardAdapter.setNotePadMode("DRAW");
                }
            }
            mPencilRl.setSelected(true);

        } else if (i == R.id.rl_rubber) {//橡皮按钮监听器
            clearTitleBtmState();
            mRubberRl.setSelected(true);
            setDrawingEnable(true);
            setNotePadMode("ERASER");
            if (einkWhiteBoardAdapter != null) {
                einkWhiteBoardAdapter.setNotePadMode("ERASER");
            }

        } else if (i == R.id.rl_hand) {// 翻页按钮
            // The hand tool only turns on scrolling in both panes; the note pad mode stays as it
            // was.
            clearTitleBtmState();
            mHandRl.setSelected(true);
            questionsUsv.setScroll(true);
            answerRcv.setScroll(true);

        } else if (i == R.id.tv_save) {
            // The save button closes the open whiteboard.
            if (einkWhiteBoardAdapter != null) {
                einkWhiteBoardAdapter.closeView(false);
            }
        }
    }

    /**
     * Opens ClassGroupActivity through the router with a team bean and the current class info. The
     * new-task flag is needed because the router is given the application context rather than an
     * activity.
     */
    private void navigateToClassGroup() {
        TeamProtocolBean teamProtocolBean = getTeamProtocolBean();

        Bundle bundle = new Bundle();
        bundle.putSerializable("classing_team_info", teamProtocolBean);
        bundle.putSerializable("UserSubjectClassInfoBean", CommProtocolHelper.getInstance().getCurrentClassInfo());
        RouterUtil.navigation(com.pelvalix.lib_base.utils.Utils.getContext(), "/classing/ClassGroupActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Builds 18 teams with indexes 0 to 17, each with a random capacity from 0 to 19 and 0 to 19
     * members. A member's id is i * 100 + j, so team 2 member 5 has id 205, while the name is
     * built by joining strings left to right and comes out as 张2005.
     */
    private TeamProtocolBean getTeamProtocolBean() {
        TeamProtocolBean teamProtocolBean = new TeamProtocolBean();
        teamProtocolBean.setClassRecordId("asf rsa54ds4 ds ");
        teamProtocolBean.setCommand("start_team");
        TeamProtocolBean.Data data = new TeamProtocolBean.Data();
        data.setTeam_type(0);

        ArrayList<TeamInfoBean> teamInfoBeans = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            TeamInfoBean teamInfoBean = new TeamInfoBean();
            teamInfoBean.setTeam_index(i);
            teamInfoBean.setTeam_capacity((int) (Math.random() * 20));
            teamInfoBean.setTeam_name("小组" + i);

            ArrayList<TeamUserBean> users = new ArrayList<>();
            int num = (int) (Math.random() * 20);
            for (int j = 0; j < num; j++) {
                TeamUserBean user = new TeamUserBean();
                user.setUser_id(i * 100 + j);
                user.setUser_name("张" + i * 100 + j);
                users.add(user);
            }
            teamInfoBean.setTeam_user(users);
            teamInfoBeans.add(teamInfoBean);
        }

        data.setTeam_info(teamInfoBeans);
        teamProtocolBean.setData(data);
        return teamProtocolBean;
    }

    /**
     * A new window is built on every call, so isShowing() is false here and the drop-down branch
     * runs. It shows the popup 40 px below the pencil and turns drawing off until the dismiss
     * listener turns it back on.
     */
    private void dealPainSizePPW() {
        popupWindow = new PaintSizePopupWindow(mContext, popShowColor);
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
            popupWindow.showAsDropDown(mPencilRl, 0, 40);
            setDrawingEnable(false);
        }
    }

    /**
     * Posting is offered only when the adapter can produce answers through OptionsAnswerCallback.
     */
    private void postAnswerEvent() {
        if (answersAdapter instanceof OptionsAnswerCallback) {
            showPostAnswerDialog();
        } else {
            CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_fail), false);
        }
    }

    /**
     * Asks the adapter for the answers, passing the user, the test id and a copy of the notes. The
     * cast assumes an OptionsAnswerCallback adapter.
     */
    private AnswersBean getAnswerJsonData() {
        return ((OptionsAnswerCallback) answersAdapter).getAnswer(mUserSubjectClassInfoBean, mCurrentTestId, NoteMapCopyUtil.copyNoteMap(mPaths));
    }

    /**
     * The answers are read before the dialog opens, so the prompt matches them: complete answers
     * get the "cannot modify" warning, and incomplete ones get the presenter's tip. The dialog is
     * reused, and its callback is replaced on each call so it posts the answers read now.
     */
    private void showPostAnswerDialog() {
        AnswersBean answersBean = getAnswerJsonData();
        if (simpleConfirmDialog == null) {
            simpleConfirmDialog = new SimpleConfirmDialogI(mContext);
        }
        String message;
        if (answersBean.isComplete()) {
            message = getResources().getString(R.string.unable_to_modify_answer_tip);
        } else {
            message = presenter.getUnCompleteTipStr(mContext, answersBean);
        }
        simpleConfirmDialog.setCallbackResult(getConfirmDialogCallback(answersBean));
        simpleConfirmDialog.setTitle(message);
        simpleConfirmDialog.show();
    }

    /**
     * When the answers are already posted, this only enables back if the teacher is offline.
     * Otherwise it posts the current answers as if the student had confirmed, with type
     * "unsolicited_submission".
     */
    public void postAuto() {
        if (infoContent.getTestProgress() == TestProgressType.POSTED_ANSWER) {
            if (!teacherIsOnLine) {
                mBackIv.setClickable(true);
                mBackIv.setSelected(true);
                mBackIv.setOnClickListener(this);
            }
        } else {
            getConfirmDialogCallback(getAnswerJsonData()).onDetermine();
        }
    }

    /**
     * The callback keeps the answers read when the dialog was built. Cancel does nothing; confirm
     * restarts the save countdown and posts the answers.
     */
    private SimpleConfirmDialog.CallbackResult getConfirmDialogCallback(AnswersBean answersBean) {
        return new SimpleConfirmDialog.CallbackResult() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDetermine() {
                resetSaveDataHandle();
                showLoading(mContext.getResources().getString(R.string.post_answer), false, false);
                postAnswer("unsolicited_submission", answersBean);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WBUpLogHelper.clear();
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
    }

    /**
     * The type decides the new progress: "unsolicited_submission" shows a toast and sets
     * POSTED_ANSWER, "teacher_winding_up" sets TEACHER_COLLECT, and "teacher_check_answer" returns
     * with nothing changed. Any other value, such as "normal", keeps the current progress. The
     * rest locks posting, allows pen colours, turns on pencil and scrolling, makes both panes
     * read-only and applies the saved pen colour.
     */
    public void postAnswersSuccess(String postType) {
        dismissLoading();
        switch (postType) {
            case "unsolicited_submission":
                CusToastUtilI.showResultToast(ClassingDelegate.getContext(), getResources().getString(R.string.post_success), true);
                infoContent.setTestProgress(TestProgressType.POSTED_ANSWER);
                break;
            case "teacher_winding_up":
                infoContent.setTestProgress(TestProgressType.TEACHER_COLLECT);
                break;
            case "teacher_check_answer":
                return;
        }
        classStatusTv.setText(mContext.getResources().getString(R.string.in_classing));
        mPostQuestionTv.setEnabled(false);
        popShowColor = true;// 提交后则可以调整画笔的颜色了。且不会再改变
        clearTitleBtmState();
        questionsUsv.setScroll(true);
        answerRcv.setScroll(true);
        mPencilRl.setSelected(true);
        setNotePadMode("DRAW");
        questionsAdapter.setIsPosted(true);
        if (answersAdapter instanceof OptionsAnswerCallback) {
            ((OptionsAnswerCallback) answersAdapter).setIsPosted(true);
            notifyDataSetChangedAnswer();
        }

        String paintColor = ClassTestingDataProvide.getInstance().getPaintColor(mContext);
        setPenColor(paintColor);

        // 立即保存一次数据，并停止提前上传
        if (mSaveDataHandler != null) {
            // Removing the pending save before sending one keeps a single save queued. After the
            // upload message is removed, nothing here queues another upload; only an upload
            // already running still schedules the next one.
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.sendEmptyMessage(SaveDataHandler.WHAT_SAVE_DATA);
            mSaveDataHandler.removeMessages(SaveDataHandler.WHAT_UPLOAD_DATA);
        }

        if (einkWhiteBoardAdapter != null) {// 提交完结果后就直接关闭白板
            einkWhiteBoardAdapter.closeView(false);
        }
    }

    private void notifyDataSetChangedAnswer() {
        // The scrolling flag is cleared before the full refresh.
        if (answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).setScrolling(false);
        }
        if (answersAdapter != null) {
            answersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * NEW_CHANGE notes are marked SAVE_ING before the copy is made, and the cache is written on an
     * io thread. With needFinishActivity false, success turns SAVE_ING back into NO_CHANGE and
     * queues the next save in 60 s. On error the loading indicator is dismissed and the error is
     * logged, and no further save is queued from here.
     */
    private void saveDataAndFinishActivity(final boolean needFinishActivity) {
        for (Map.Entry<String, NoteBean> entry : mPaths.entrySet()) {
            NoteBean value = entry.getValue();
            if (value.getPathSaveStatus() == PathSaveStatus.NEW_CHANGE) {
                value.setPathSaveStatus(PathSaveStatus.SAVE_ING);
            }
        }
        final HashMap<String, NoteBean> copyOfPaths = NoteMapCopyUtil.copyNoteMap(mPaths);
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            ClassTestData.setQuestionInfoAndRemarkInfo(mCurrentTestId, infoContent, copyOfPaths);
            emitter.onNext(needFinishActivity);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    dismissLoading();
                    if (b) {
                        finishActivity();
                    } else {
                        for (Map.Entry<String, NoteBean> entry : mPaths.entrySet()) {
                            NoteBean value = entry.getValue();
                            if (value.getPathSaveStatus() == PathSaveStatus.SAVE_ING) {
                                value.setPathSaveStatus(PathSaveStatus.NO_CHANGE);
                            }
                        }
                        mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_SAVE_DATA, SAVE_DATA_TIME);
                    }
                }, e -> {
                    dismissLoading();
                    logger.info(e.getLocalizedMessage());
                });
        mCompositeDisposable.add(disposable);
    }


    private void uploadData() {
        for (Map.Entry<String, NoteBean> entry : mPaths.entrySet()) {
            NoteBean value = entry.getValue();
            // A note is uploaded early only when its upload status is NEW_CHANGE and its save
            // status is NO_CHANGE, so it must already have been saved locally.
            if (value.getPathUploadStatus() == PathUploadStatus.NEW_CHANGE && value.getPathSaveStatus() == PathSaveStatus.NO_CHANGE) {
                value.setPathUploadStatus(PathUploadStatus.UPLOAD_ING);
            }
        }
        final AnswersBean answersBean = getAnswerJsonData();
        logger.info("提前上传笔记：开始复制note笔记");
        HashMap<String, NoteBean> copyOfPaths = NoteMapCopyUtil.copyNoteMap(mPaths);
        presenter.updateAnswersBean(getActivity(), answersBean, copyOfPaths, mCurrentTestId);
        logger.info("提前上传笔记：复制一份笔记完成");

        // The pre-upload data is built on an io thread. An empty result is replaced by an empty
        // BaseResponse so the subscriber still runs. Success turns UPLOAD_ING back into NO_CHANGE;
        // both success and failure queue the next upload in 180 s.
        Disposable disposable = Flowable.just(copyOfPaths).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getPreUploadData(answersBean, noteMap, mCurrentTestId))
                .subscribeOn(Schedulers.io()).flatMap((Function<HashMap<String, byte[]>, Publisher<BaseResponse<Object>>>) noteMap -> {
                    if (noteMap.size() > 0) {
                        logger.info("提前上传笔记：上传笔记");
                        for (String key : noteMap.keySet()) {
                            logger.info("提前上传笔记 key：" + key);
                        }
                        return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(class_record_id), noteMap);
                    } else {
                        return Flowable.just(new BaseResponse<>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    logger.info("提前上传笔记：上传笔记完成");
                    for (Map.Entry<String, NoteBean> entry : mPaths.entrySet()) {
                        NoteBean value = entry.getValue();
                        if (value.getPathUploadStatus() == PathUploadStatus.UPLOAD_ING) {
                            value.setPathUploadStatus(PathUploadStatus.NO_CHANGE);
                        }
                    }
                    mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, UPLOAD_DATA_TIME);
                }, e -> {
                    logger.info("提前上传笔记：上传笔记失败");
                    mSaveDataHandler.sendEmptyMessageDelayed(SaveDataHandler.WHAT_UPLOAD_DATA, UPLOAD_DATA_TIME);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Copies the notes, lets the presenter fill in the answers, encodes the notes in groups,
     * uploads them, and then submits the papers with the given type. With more than 5 notes the
     * data goes into three groups, with 2 to 5 notes into two, and otherwise into one.
     */
    private void postAnswer(final String type, final AnswersBean answersBean) {
        WBUpLogHelper.outChangeStatus();
        logger.info("开始复制note笔记");
        HashMap<String, NoteBean> copyOfPaths = NoteMapCopyUtil.copyNoteMap(mPaths);
        presenter.updateAnswersBean(getActivity(), answersBean, copyOfPaths, mCurrentTestId);
        Flowable<HashMap<String, byte[]>> flowable;
        // 当上传的笔记大于5条的时候，就分成3组来上传
        if (copyOfPaths.size() > 5) {
            HashMap<String, NoteBean> part1 = new HashMap<>();
            HashMap<String, NoteBean> part2 = new HashMap<>();
            HashMap<String, NoteBean> part3 = new HashMap<>();
            int i = 0;
            for (String key : copyOfPaths.keySet()) {
                NoteBean noteBean = copyOfPaths.get(key);
                if (noteBean == null || noteBean.getContent().isEmpty()) {
                    continue;
                }
                // i counts only kept notes, so with 7 notes of which one is empty, the 6 kept go
                // round-robin: positions 0 and 3 to part1, 1 and 4 to part2, 2 and 5 to part3. The
                // size test counts empty notes too, so a part can end up empty.
                int j = i % 3;
                if (j == 0) {
                    part1.put(key, noteBean);
                } else if (j == 1) {
                    part2.put(key, noteBean);
                } else {
                    part3.put(key, noteBean);
                }
                i++;
            }
            Flowable<HashMap<String, byte[]>> o1 = Flowable.just(part1).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getAnswerBufferData(answersBean, noteMap, mCurrentTestId)).subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> o2 = Flowable.just(part2).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getAnswerBufferData(answersBean, noteMap, mCurrentTestId)).subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> o3 = Flowable.just(part3).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getAnswerBufferData(answersBean, noteMap, mCurrentTestId)).subscribeOn(Schedulers.io());
            // zip waits until every group has been encoded and then merges the maps into one.
            flowable = Flowable.zip(o1, o2, o3, (part12, part22, part32) -> {
                HashMap<String, byte[]> copyOfPaths1 = new HashMap<>();
                copyOfPaths1.putAll(part12);
                copyOfPaths1.putAll(part22);
                copyOfPaths1.putAll(part32);
                return copyOfPaths1;
            });
        } else if (copyOfPaths.size() > 1) {
            // This branch takes 2 to 5 notes and splits the kept ones alternately between two
            // groups.
            HashMap<String, NoteBean> part1 = new HashMap<>();
            HashMap<String, NoteBean> part2 = new HashMap<>();
            int i = 0;
            for (String key : copyOfPaths.keySet()) {
                NoteBean noteBean = copyOfPaths.get(key);
                if (noteBean == null || noteBean.getContent().isEmpty()) {
                    continue;
                }
                if (i % 2 == 0) {
                    part1.put(key, noteBean);
                } else {
                    part2.put(key, noteBean);
                }
                i++;
            }
            Flowable<HashMap<String, byte[]>> o1 = Flowable.just(part1).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getAnswerBufferData(answersBean, noteMap, mCurrentTestId)).subscribeOn(Schedulers.io());
            Flowable<HashMap<String, byte[]>> o2 = Flowable.just(part2).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getAnswerBufferData(answersBean, noteMap, mCurrentTestId)).subscribeOn(Schedulers.io());
            flowable = Flowable.zip(o1, o2, (part12, part22) -> {
                HashMap<String, byte[]> copyOfPaths12 = new HashMap<>();
                copyOfPaths12.putAll(part12);
                copyOfPaths12.putAll(part22);
                return copyOfPaths12;
            });
        } else {
            // With 0 or 1 notes, the whole copy is encoded without dropping empty entries.
            flowable = Flowable.just(copyOfPaths).map((Function<HashMap<String, NoteBean>, HashMap<String, byte[]>>) noteMap -> presenter.getAnswerBufferData(answersBean, noteMap, mCurrentTestId)).subscribeOn(Schedulers.io());
        }
        logger.info("复制一份笔记完成");
        Disposable disposable = flowable.flatMap((Function<HashMap<String, byte[]>, Publisher<BaseResponse<Object>>>) noteMap -> {
            if (noteMap.size() > 0) {
                logger.info("上传笔记");
                for (String key : noteMap.keySet()) {
                    logger.info("上传笔记 key：" + key);
                }
                return ClassTestingDataProvide.getInstance().uploadNote(MyTools.removeBigBrackets(class_record_id), noteMap);
            } else {
                return Flowable.just(new BaseResponse<>());
            }
        }).flatMap((Function<BaseResponse<Object>, Publisher<BaseResponse<Object>>>) baseResponse -> {
            logger.info("上传笔记完成");
            // The papers are submitted only after the note upload emits, so an upload error skips
            // the submission and goes straight to the error handler.
            final PapersProtocolBean papersBean = presenter.getAnswerBean(answersBean, mCurrentTestId, class_record_id, MainRepository.getInstance().getUserId(), type);
            return ClassTestingDataProvide.getInstance().submitPapers(MyTools.removeBigBrackets(class_record_id), mUserSubjectClassInfoBean.getClassId(), papersBean);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    // On success, when the teacher is offline the back button is enabled so the
                    // student can leave.
                    logger.info("关联笔记完成");
                    postAnswersSuccess(type);
                    if (!teacherIsOnLine) {
                        mBackIv.setClickable(true);
                        mBackIv.setSelected(true);
                        mBackIv.setOnClickListener(this);
                    }
                }, e -> {
                    // On failure, when the teacher is offline the student is offered an exit
                    // dialog.
                    logger.info("关联笔记失败");
                    dismissLoading();
                    CusToastUtilI.showResultToast(mContext, getResources().getString(R.string.post_fail), false);
                    logger.info(e.getLocalizedMessage());
                    if (!teacherIsOnLine) {
                        showRePostAnswerDialog();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Receives the result of presenter.submitRemarks. Success shows a toast and finishes the
     * activity when asked to; failure only shows a toast and the screen stays open.
     */
    public void submitRemarksResult(boolean result, boolean needFinishActivity) {
        dismissLoading();
        if (result) {
            CusToastUtilI.showToast(ClassingDelegate.getContext(), mContext.getResources().getString(R.string.post_note_success));
            if (needFinishActivity) {
                finishActivity();
            }
        } else {
            CusToastUtilI.showToast(mContext, mContext.getResources().getString(R.string.post_note_fail));
        }
    }

    @Override
    public void onSizeChange(float oldPaintSize, float newPaintSize) {
        if (oldPaintSize != newPaintSize) {
            setPenWidth((int) newPaintSize);
        }
    }

    @Override
    public void onColorChange(String oldPaintColorStr, String newPaintColorStr) {
        if (!oldPaintColorStr.equals(newPaintColorStr)) {
            setPenColor(newPaintColorStr);
        }
    }

    /**
     * When the back icon is clickable, its click handler runs, which is onClick after a listener
     * has been attached. Otherwise a toast is shown at most once per 2000 ms: taps at 3000 and
     * 4500 ms give one toast, and a tap at 5100 ms gives a second.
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
     * Sends the save message to a local save that does not finish the activity and the upload
     * message to uploadData. Each of those queues its own next message, which keeps both cycles
     * running.
     */
    private static class SaveDataHandler extends WeakHandler<ScreenshotFragment> {
        private static final int WHAT_SAVE_DATA = 768;
        private static final int WHAT_UPLOAD_DATA = 1024;

        private SaveDataHandler(ScreenshotFragment screenshotFragment) {
            super(screenshotFragment);
        }

        @Override
        public void weakMessage(Message msg, ScreenshotFragment classingTestFragment) {
            if (msg.what == WHAT_SAVE_DATA) {
                classingTestFragment.saveDataAndFinishActivity(false);
            } else if (msg.what == WHAT_UPLOAD_DATA) {
                classingTestFragment.uploadData();
            }
        }
    }

    /**
     * 更新本地数据
     */
    private void updateDate2Local() {
        // Only the free-response adapter has data to flush to local storage.
        if (answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).updateDate2Local();
        }
    }


    /**
     * 设置当前页面是否可以进行手写
     */
    public void setDrawingEnable(boolean enable) {
        if (questionsAdapter != null) {
            questionsAdapter.setDrawingEnable(enable);
        }
        if (answersAdapter != null && answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).setDrawingEnable(enable);
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setActive(enable);
        }
    }

    /**
     * questionsAdapter is not null-checked here, so this must run after dealData. The same holds
     * for setPenWidth and setPenColor.
     */
    public void setNotePadMode(String mode) {
        questionsAdapter.setNotePadMode(mode);
        if (answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).setNotePadMode(mode);
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setNotePadMode(mode);
        }
    }

    public void setPenWidth(int width) {
        questionsAdapter.setPenWidth(width);
        if (answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).setPenWidth(width);
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setPenWidth(width);
        }
    }

    /**
     * Unlike width and mode, the colour is not sent to the whiteboard.
     */
    public void setPenColor(String color) {
        questionsAdapter.setPenColor(color);
        if (answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).setPenColor(color);
        }
    }

    /**
     * Passes the commit to every surface that exists.
     */
    @Override
    public void setCommit() {
        if (questionsAdapter != null) {
            questionsAdapter.setCommit();
        }
        if (answersAdapter != null && answersAdapter instanceof ScreenshotFreesAdapter) {
            ((ScreenshotFreesAdapter) answersAdapter).setCommit();
        }
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.setCommit();
        }
    }

    /**
     * Lets other objects add subscriptions that onDestroyView clears.
     */
    public CompositeDisposable getRxManager() {
        return mCompositeDisposable;
    }

    private EinkWhiteBoardAdapter.WhiteBoardStatusListener whiteBoardStatusListener;

    /**
     * Closes the whiteboard each time the fragment stops, before the superclass handles the stop.
     */
    @Override
    public void onStop() {
        // Fragment停止时关闭白板
        if (einkWhiteBoardAdapter != null) {
            einkWhiteBoardAdapter.closeView(false);
        }
        super.onStop();
    }

    /**
     * Package-visible so ScreenshotFragmentWhiteBoardListener can reach it. Every use of it in
     * this class checks for null first.
     */
    EinkWhiteBoardAdapter einkWhiteBoardAdapter;
}
