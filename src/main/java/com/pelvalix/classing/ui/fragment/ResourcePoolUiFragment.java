/*
 * Abstract base fragment for a class-test resource-pool screen. It links two views: a scrolling
 * question list (`managerRcv` with `ResourcePoolManagerAdapter`) and an expandable navigation list
 * (`pilotElv` with `ClassingTestPilotAdapter`). A subclass must fill `mInfoContent`, `mPaths` and
 * `mCurrentTestId`, then call `dealDataFinish`; until then both adapters are null. Scrolling the
 * question list moves the navigation selection and the top question-type header. Tapping a
 * navigation item scrolls the question list, and `scrollByClick` keeps that scroll from feeding
 * back into the selection. Toolbar buttons switch pencil, eraser and hand modes on both the
 * adapter and the draft view, and audio is stopped on pause or focus loss.
 */
package com.pelvalix.classing.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.ui.ClassingTestDraftUiTool;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.adapter.ClassingTestPilotAdapter;
import com.pelvalix.classing.ui.adapter.ResourcePoolManagerAdapter;
import com.pelvalix.classing.ui.interfaces.OnPictureChangeCallBack;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.ClassingTestDraftView;
import com.pelvalix.classing.view.ClassingTestTopQuestionTypeView;
import com.pelvalix.classing.view.DispatchSelectedStatusRL;
import com.pelvalix.classing.view.PaintSizePopupWindow;
import com.pelvalix.classing.view.ProtectTouchView;
import com.pelvalix.classing.view.TestRecycleScrollControlView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.UnableScrollExpandableListView;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 课堂测试试题加载界面
 */
public abstract class ResourcePoolUiFragment extends TakePictureFragment implements View.OnClickListener,
        PaintSizePopupWindow.PainSizeChangeCallBack, ClassingTestPilotAdapter.OnItemClickListener {

    public static final String PATHS_KEY_QUESTION = "question";
    public static final String PATHS_KEY_ANSWER = "answer";

    /**
     * These evaluate to 60,000 and 180,000 and are not read anywhere in this class.
     */
    public static final long SAVE_DATA_TIME = 60 * 1000;
    public static final long UPLOAD_DATA_TIME = 3 * 60 * 1000;
    protected static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    protected Context mContext;
    protected ImageView mBackIv;
    protected TextView classStatusTv;
    protected DispatchSelectedStatusRL mPencilRl;
    protected DispatchSelectedStatusRL mRubberRl;
    protected DispatchSelectedStatusRL mAddPaperRl;
    protected DispatchSelectedStatusRL mHandRl;
    protected DispatchSelectedStatusRL mDraftRl;
    protected UnableScrollRecycleView managerRcv;
    protected LinearLayoutManager managerRcvLM;
    protected ResourcePoolManagerAdapter managerAdapter;
    protected UnableScrollExpandableListView pilotElv;
    protected ClassingTestPilotAdapter pilotAdapter;
    protected PaintSizePopupWindow popupWindow;
    protected TestRecycleScrollControlView pilotScrollControl;
    protected TestRecycleScrollControlView managerScrollControl;
    protected ResourcePoolInfoContent mInfoContent;
    protected ClassingTestDraftView mDraftCdv;
    protected RelativeLayout mPilotRl;
    protected ClassingTestTopQuestionTypeView mTopQuestionTypeQtv;
    protected ProtectTouchView mProtectTouchPtv;
    protected TextView mPostQuestionTv;

    /**
     * Cleared, not disposed, in `onDestroyView`, so the same container can take new subscriptions
     * if the view is recreated.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected String mCurrentTestId;

    protected boolean popShowColor = false;
    /**
     * Set in `onItemClick` and reset inside the runnable posted by `managerRcvAfterScroll`. While
     * it is true, `onScrolled` ignores programmatic scrolls.
     */
    protected boolean scrollByClick = false;
    protected ClassingTestDraftUiTool draftUiTool;

    /**
     * Passed to the `ResourcePoolManagerAdapter` constructor in `dealDataFinish` along with the
     * test id.
     */
    protected HashMap<String, NoteBean> mPaths = new HashMap<>();

    // fragment失去焦点的问题退出声音
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only losing focus acts; regaining focus does not restart anything.
        if (!hasFocus) { //失去焦点
            setAudioStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // `setAudioStop` null-checks the adapter, so pausing before data has loaded does nothing.
        setAudioStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_pool_new;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is cleared here and again in `onDestroyView`, so each view lifetime starts
        // and ends empty.
        WBUpLogHelper.clear();
        // Views must be found before `initListener` attaches listeners to them.
        initView(view);
        initListener();
    }

    private void initView(View view) {

        mBackIv = (ImageView) view.findViewById(R.id.iv_back);
        classStatusTv = (TextView) view.findViewById(R.id.tv_class_status);
        mPencilRl = (DispatchSelectedStatusRL) view.findViewById(R.id.rl_pencil);
        mRubberRl = (DispatchSelectedStatusRL) view.findViewById(R.id.rl_rubber);
        mAddPaperRl = (DispatchSelectedStatusRL) view.findViewById(R.id.rl_add_paper);
        mHandRl = (DispatchSelectedStatusRL) view.findViewById(R.id.rl_hand);
        mDraftRl = (DispatchSelectedStatusRL) view.findViewById(R.id.rl_draft);
        mPostQuestionTv = (TextView) view.findViewById(R.id.tv_post_answer);
        mPostQuestionTv.setEnabled(true);

        pilotElv = (UnableScrollExpandableListView) view.findViewById(R.id.eLv_pilot);

        managerRcv = (UnableScrollRecycleView) view.findViewById(R.id.rcv_answers);
        // This local shadows the `managerRcvLM` field, which stays null until `dealDataFinish`
        // assigns a new manager to it. The scroll listener and `managerRcvAfterScroll` use the
        // field.
        LinearLayoutManager managerRcvLM = new LinearLayoutManager(mContext);
        managerRcvLM.setOrientation(LinearLayoutManager.VERTICAL);
        managerRcv.setLayoutManager(managerRcvLM);

        mPencilRl.setVisibility(View.VISIBLE);
        mRubberRl.setVisibility(View.VISIBLE);
        mDraftRl.setVisibility(View.VISIBLE);

        // On Android the scroll-control views are hidden and their fields stay null. Every later
        // use of `pilotScrollControl` or `managerScrollControl` is guarded by the same
        // `Utils.isAndroid` check or a null check.
        if (Utils.isAndroid()) {
            view.findViewById(R.id.view_scroll_pilot).setVisibility(View.GONE);
            view.findViewById(R.id.view_scroll_control_answer).setVisibility(View.GONE);
            pilotElv.setIntercept(false);
        } else {
            pilotScrollControl = (TestRecycleScrollControlView) view.findViewById(R.id.view_scroll_pilot);
            managerScrollControl = (TestRecycleScrollControlView) view.findViewById(R.id.view_scroll_control_answer);
        }

        mPilotRl = (RelativeLayout) view.findViewById(R.id.rl_pilot);
        mDraftCdv = (ClassingTestDraftView) view.findViewById(R.id.cdv_draft);

        mProtectTouchPtv = (ProtectTouchView) view.findViewById(R.id.ptv_protect_touch);
        mTopQuestionTypeQtv = (ClassingTestTopQuestionTypeView) view.findViewById(R.id.qtv_top_question_type);
    }

    private void initListener() {

        // `mDraftRl` gets no listener here; it is handed to `ClassingTestDraftUiTool` in
        // `initDraftAndProtectTouchEvent`.
        mPencilRl.setOnClickListener(this);
        mRubberRl.setOnClickListener(this);
        mAddPaperRl.setOnClickListener(this);
        mHandRl.setOnClickListener(this);

        managerRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //点击滚动return,不做处理
                if (scrollByClick) {
                    return;
                }

                // The top visible row drives the navigation. Rows without a bean (null) leave the
                // selection unchanged.
                int firstVisibleItemPosition = managerRcvLM.findFirstVisibleItemPosition();
                ResourcePoolInfoItemSub poolBean = managerAdapter.getItemBean(firstVisibleItemPosition);
                if (poolBean == null) {
                    return;
                }
                int parentIndex = poolBean.getParents_index();
                int childIndex = poolBean.getIndex();

                //由于对题type占了一个位置,所以position-1
                if (!TextUtils.isEmpty(poolBean.getQuestion_type())) {
                    childIndex = childIndex + 1;
                }

                //执行滚动
                pilotAdapter.onItemSelect(parentIndex, childIndex - 1);
                // Collapsing every group and then expanding only `parentIndex` leaves exactly one
                // group open.
                collapseAllGroup();

                pilotElv.expandGroup(parentIndex);

                pilotElv.scroll(parentIndex, childIndex - 1);

                // The pilot adapter maps the group to a marking index. That index feeds the
                // header's question-type text, its number and the collect flag.
                int markingParentIndex = pilotAdapter.getParentIndex(parentIndex);
                mTopQuestionTypeQtv.updateData(managerAdapter.getItemQuestionType(markingParentIndex, parentIndex),
                        markingParentIndex, mInfoContent != null && mInfoContent.getTestProgress() != TestProgressType.START_TEST, managerAdapter.isCollect(markingParentIndex));

                //显示type
                mTopQuestionTypeQtv.setVisibility(View.VISIBLE);
                //第一条数据,且滚动不了,隐藏
                if (firstVisibleItemPosition == 0 && !managerRcv.canScrollVertically(-1)) {
                    mTopQuestionTypeQtv.setVisibility(View.GONE);
                }
            }
        });

        // Non-null only off Android; brackets each paged scroll with the adapter's `beforeScroll`
        // and `afterScroll` hooks.
        if (managerScrollControl != null) {
            managerScrollControl.setScrollStateChangeListener(new TestRecycleScrollControlView.ScrollStateChangeListener() {
                @Override
                public void beforeScroll() {
                    managerAdapter.beforeScroll();
                }

                @Override
                public void afterScroll() {
                    managerRcvAfterScroll();
                }
            });
        }
    }

    /**
     * Builds both adapters from `mInfoContent`, so that field must already be set and contain at
     * least one resource-pool item. Call it once data is ready and after `onViewCreated`. The two
     * callbacks are passed straight to the question adapter.
     */
    public void dealDataFinish(OnPictureChangeCallBack onPictureChangeCallBack,
                               OnAdapterViewClickCallBack adapterViewClickCallBack) {
        // `hasProgress` is true for any progress other than `START_TEST`; it is passed to the
        // adapter and used for the header.
        boolean hasProgress = mInfoContent.getTestProgress() != TestProgressType.START_TEST ? true : false;
        managerAdapter = new ResourcePoolManagerAdapter(mContext, mInfoContent, mPaths, mCurrentTestId, this, hasProgress,
                onPictureChangeCallBack, adapterViewClickCallBack);
        // This replaces the manager set in `initView`, and it is the instance the field-based
        // scroll code reads.
        managerRcvLM = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        managerRcv.setLayoutManager(managerRcvLM);
        managerRcv.setAdapter(managerAdapter);

        pilotAdapter = new ClassingTestPilotAdapter(ClassingTestTool.getResourcePoolPilotData(mInfoContent.getResourcePoolInfoItems()));
        pilotAdapter.setOnItemClickListener(this);
        pilotElv.setAdapter(pilotAdapter);
        // Only the first group is open initially, matching the list starting at its first
        // question.
        pilotElv.expandGroup(0);
        pilotElv.setGroupIndicator(null);

        if (!Utils.isAndroid()) {
            managerScrollControl.bindRecycleView(managerRcv, false);
            pilotScrollControl.bindExpandableListView(pilotElv);
            // Off Android, the adapter can ask for a full redraw, which refreshes every row
            // through `notifyDataSetChanged`.
            managerAdapter.setNeedRefreshEinkWhiteBoardCallBack(() -> managerAdapter.notifyDataSetChanged());
        }

        //获取白板设置画笔大小
        resetWhiteBoardAttribute();
        initViewState();

        // `get(0)` throws if the item list is empty.
        initDraftAndProtectTouchEvent(mInfoContent.getResourcePoolInfoItems().get(0).getQuestion_type(), hasProgress);
    }

    /**
     * Creates the draft/protect-touch helper from views and the adapter, which must all exist by
     * now. It also seeds the header for the first question and picks the draft pen color.
     */
    private void initDraftAndProtectTouchEvent(String questionType, boolean hasProgress) {
        draftUiTool = new ClassingTestDraftUiTool(mPilotRl, mDraftCdv, managerRcv, managerAdapter, mDraftRl, mProtectTouchPtv,
                mTopQuestionTypeQtv);
        // Header starts as question "1." with marking index 0. It stays hidden until a scroll or
        // tap shows it.
        mTopQuestionTypeQtv.updateData("1." + ClassingTestTool.getQuestionTypeStr(questionType), 0, hasProgress, managerAdapter.isCollect(0));
        mTopQuestionTypeQtv.setVisibility(View.GONE);

        // During `START_TEST` the draft pen is black; otherwise the stored paint color is used.
        String penColor = "#000000";
        if (mInfoContent.getTestProgress() != TestProgressType.START_TEST) {
            penColor = ClassTestingDataProvide.getInstance().getPaintColor(mContext);
        }
        mDraftCdv.setPenColor(penColor);
    }

    protected void resetWhiteBoardAttribute() {
        // The stored size is cast to int, dropping any fraction: 3.9 becomes 3.
        setPenWidth((int)ClassTestingDataProvide.getInstance().getPainSize(mContext));
    }

    protected void initViewState() {
        // Resets the shared pen status, then puts the toolbar into pencil/DRAW mode with add-paper
        // hidden. It needs `managerAdapter` because `setNotePadMode` uses it unguarded.
        WhiteBoardView.resetPenStatusI();
        clearTitleBtmState();
        mPencilRl.setEnabled(true);
        mPencilRl.setSelected(false);
        mAddPaperRl.setVisibility(View.GONE);
        setNotePadMode("DRAW");
        mPencilRl.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the anti-shake check do nothing.
        if (!AntiShakeUtil.isPass(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_pencil) {
            // A second tap on an already selected pencil opens the size popup instead of
            // re-entering draw mode.
            if (mPencilRl.isSelected()) {
                dealPainSizePPW();
            } else {
                clearTitleBtmState();
                mPencilRl.setSelected(true);
                setDrawingEnable(true);
                setNotePadMode("DRAW");
            }
        } else if (id == R.id.rl_rubber) {
            clearTitleBtmState();
            mRubberRl.setSelected(true);
            setDrawingEnable(true);
            setNotePadMode("ERASER");
        } else if (id == R.id.rl_hand) {
            // Hand selects its button and turns drawing off; the drawing mode is left as it was.
            clearTitleBtmState();
            mHandRl.setSelected(true);
            setDrawingEnable(false);
        }
    }

    @Override
    public void onItemClick(int parentPosition, int childPosition) {
        // Taps are honored on Android, or elsewhere only when `ClassingTestTool.isPass()` is true.
        if (Utils.isAndroid() || ClassingTestTool.isPass()) {
            // Flag is set before scrolling so that `onScrolled` ignores the movement;
            // `managerRcvAfterScroll` clears it.
            scrollByClick = true;

            pilotAdapter.onChildClick(parentPosition, childPosition);
            collapseAllGroup();
            pilotElv.expandGroup(parentPosition);

            int markingParentIndex = pilotAdapter.getParentIndex(parentPosition);
            mTopQuestionTypeQtv.updateData(managerAdapter.getItemQuestionType(markingParentIndex, parentPosition),
                    markingParentIndex, mInfoContent != null && mInfoContent.getTestProgress() != TestProgressType.START_TEST, managerAdapter.isCollect(markingParentIndex));
            //显示type
            mTopQuestionTypeQtv.setVisibility(View.VISIBLE);
            //第一条数据,且滚动不了,隐藏
            if ((parentPosition == 0 && childPosition == 0)) {
                mTopQuestionTypeQtv.setVisibility(View.GONE);
            }

            managerAdapter.beforeScroll();
            // `getAllChildIndex` turns the group/child pair into a flat adapter position. Offset 0
            // pins that row to the top of the list, and it is wrapped by the adapter's
            // `beforeScroll`/`afterScroll` pair.
            managerRcvLM.scrollToPositionWithOffset(pilotAdapter.getAllChildIndex(parentPosition, childPosition), 0);
            managerRcvAfterScroll();
        }
    }

    private void collapseAllGroup() {
        int parentNum = pilotAdapter.getGroupCount();
        // Runs over every group, including already collapsed ones.
        for (int i = 0; i < parentNum; i++) {
            pilotElv.collapseGroup(i);
        }
    }

    //管理RV滚动完成后需要滚动的内容
    private void managerRcvAfterScroll() {
        // Posted so it runs after the pending layout, when the first and last visible positions
        // reflect the new scroll.
        managerRcv.post(() -> {
            int firstVisiblePosition = managerRcvLM.findFirstVisibleItemPosition();
            int lastVisiblePosition = managerRcvLM.findLastVisibleItemPosition();
            // The adapter receives the inclusive visible range of rows.
            managerAdapter.afterScroll(firstVisiblePosition, lastVisiblePosition);

            // Clearing the flag here, after the layout, lets later user scrolls drive the
            // navigation again.
            scrollByClick = false;
            mTopQuestionTypeQtv.setVisibility(View.VISIBLE);
            //第一条数据,且滚动不了,隐藏
            if (firstVisiblePosition == 0 && !managerRcv.canScrollVertically(-1)) {
                mTopQuestionTypeQtv.setVisibility(View.GONE);
            }
        });
    }

    private void dealPainSizePPW() {
        // A new popup is built on every call; the boolean marks whether progress is past
        // `START_TEST`.
        this.popupWindow = new PaintSizePopupWindow(mContext, mInfoContent != null && mInfoContent.getTestProgress() != TestProgressType.START_TEST);
        this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white));
        this.popupWindow.setPainSizeChangeCallBack(this);
        this.popupWindow.setFocusable(true);
        // Dismissing the popup always re-enables drawing, undoing the disable applied when it
        // opens.
        this.popupWindow.setOnDismissListener(() -> setDrawingEnable(true));
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        } else {
            // Shown 40 px below the pencil button; drawing is turned off while the popup is open.
            this.popupWindow.showAsDropDown(this.mPencilRl, 0, 40);
            setDrawingEnable(false);
        }
    }

    protected void clearTitleBtmState() {
        // Pencil, rubber and hand are cleared; add-paper and draft keep their states.
        mPencilRl.setSelected(false);
        mRubberRl.setSelected(false);
        mHandRl.setSelected(false);
    }

    @Override
    public void onSizeChange(float previousSize, float newSize) {
        // Fractional sizes are truncated, so 4.7 becomes width 4.
        setPenWidth((int) newSize);
    }

    @Override
    public void onColorChange(String oldColor, String newColor) {
        setPenColor(newColor);
    }

    protected void setDrawingEnable(boolean enable){
        // Both targets are null-checked, so this can run before `dealDataFinish`.
        if (managerAdapter != null) {
            managerAdapter.setDrawingEnable(enable);
        }
        if (mDraftCdv != null) {
            mDraftCdv.setDrawingEnable(enable);
        }
    }

    protected void setNotePadMode(String mode){
        // The adapter is not null-checked here, unlike the draft view, so callers need
        // `dealDataFinish` to have run.
        managerAdapter.setNotePadMode(mode);
        if (mDraftCdv != null) {
            mDraftCdv.setNotePadMode(mode);
        }
    }

    protected void setPenWidth(int size) {
        // Same ordering rule as `setNotePadMode`: the adapter must exist.
        managerAdapter.setPenWidth(size);
        if (mDraftCdv != null) {
            mDraftCdv.setPenWidth(size);
        }
    }

    protected void setPenColor(String color) {
        // Applies to the question adapter and the draft view alike, keeping both pens the same
        // color.
        managerAdapter.setPenColor(color);
        if (mDraftCdv != null) {
            mDraftCdv.setPenColor(color);
        }
    }

    protected void setAudioStop() {
        if (managerAdapter != null) {
            managerAdapter.setAudioStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WBUpLogHelper.clear();
        // `mTopQuestionTypeQtv` is used without a null check and is set in `initView`.
        mTopQuestionTypeQtv.onDestroyView();
        // Dismissed and released so that no window outlives the view.
        if (popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        if (managerAdapter != null) {
            managerAdapter.onDestroyView();
        }
        // Disposes every pending subscription while leaving the container reusable.
        mCompositeDisposable.clear();
    }
}
