/*
 * Toggles a draft panel beside the test's answer list and question-type bar, and keeps the related
 * views consistent. The draft button, and the draft view's own close callback while it is shown,
 * both go through the show or gone paths. Each path swaps the pilot view's visibility, reports the
 * draft status to the adapter, rewrites the margins of the type bar and list, and refreshes the
 * adapter. A pen-write callback shared by the adapter and the draft view locks the protect-touch
 * layer and shows it when the draft is closed. All pixel margins are computed once, in the
 * constructor.
 */
package com.pelvalix.classing.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelvalix.classing.interfaces.DraftUiStatusChangeListener;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.view.ClassingTestDraftView;
import com.pelvalix.classing.view.ClassingTestTopQuestionTypeView;
import com.pelvalix.classing.view.DispatchSelectedStatusRL;
import com.pelvalix.classing.view.ProtectTouchView;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;

/**
 * @description: 草稿纸相关UI控制
 */
public class ClassingTestDraftUiTool  {
    /**
     * Its selected state is the source of truth for whether the draft is open.
     */
    private DispatchSelectedStatusRL mDraftRl;//按钮——草稿纸
    private ProtectTouchView mProtectTouchPtv;//保护试卷触摸层
    private ClassingTestDraftView mDraftV;//草稿纸——view
    private UnableScrollRecycleView mManagerRcv;//所有作答布局
    private ClassingTestTopQuestionTypeView mTopQuestionTypeQtv;//选择题工具view
    private DraftUiStatusChangeListener mAdapter;//所有内容（在客观题的header）
    /**
     * Pixel margins are converted once here. When Utils.isAndroid() is false, larger dp values are
     * used.
     */
    private int listLeftMargin, listRightMarginWithDraft, typeBarLeftMargin, typeBarRightMargin, typeBarLeftMarginWithDraft, typeBarRightMarginWithDraft;
    private View mPilotV;

    public ClassingTestDraftUiTool(View pilotV, ClassingTestDraftView classingTestDraftView, UnableScrollRecycleView managerRecyclerView, DraftUiStatusChangeListener adapter, DispatchSelectedStatusRL draftRl, ProtectTouchView protectTouchView,ClassingTestTopQuestionTypeView topQuestionTypeView) {
        this.mPilotV = pilotV;
        this.mDraftV = classingTestDraftView;
        this.mManagerRcv = managerRecyclerView;
        this.mAdapter = adapter;
        this.mDraftRl = draftRl;
        this.mProtectTouchPtv = protectTouchView;
        this.mTopQuestionTypeQtv = topQuestionTypeView;

        // A debounced toggle. Opening the draft hides the protect layer (showByOthers(false)), and
        // closing it shows the layer again.
        mDraftRl.setOnClickListener(view -> {
            // Android debounces per view through AntiShakeUtil, and other platforms use
            // ClassingTestTool.isPass. A rejected click returns before anything changes, so the
            // selection and the views stay as they were.
            boolean isAntiShake = Utils.isAndroid() ? AntiShakeUtil.isPass(view) : ClassingTestTool.isPass();
            if (!isAntiShake) {
                return;
            }
                boolean isSelected = !mDraftRl.isSelected();
                mDraftRl.setSelected(isSelected);
                setDraftViewVisible(isSelected);
                mProtectTouchPtv.showByOthers(!isSelected);
        });

        // The same instance is given to both the adapter and the draft view. lock() runs on the
        // calling thread, while showByOthers is routed through Utils.runOnUiThread.
        IWhiteBoardView.OnPenWriteCallBack penWriteCallBack = () -> {
            mProtectTouchPtv.lock();
            if (!mDraftRl.isSelected()) {
                Utils.runOnUiThread(() -> {
                    mProtectTouchPtv.showByOthers(true);
                });

            }
        };

        mAdapter.setOnPenWriteCallback(penWriteCallBack);
        mDraftV.setOnPenWriteCallback(penWriteCallBack);


        // Example: on Android the list's left margin is dp2px(100); elsewhere it is dp2px(130).
        // The list uses only its left margin when the draft is gone and only its right margin when
        // it is shown.
        listLeftMargin = MyTools.dp2px(Utils.isAndroid() ? 100 : 130, CommonApplication.getInstance());
        listRightMarginWithDraft = MyTools.dp2px(Utils.isAndroid() ? 236 : 336, CommonApplication.getInstance());
        typeBarLeftMargin = MyTools.dp2px(Utils.isAndroid() ? 178 : 242, CommonApplication.getInstance());
        typeBarRightMargin = MyTools.dp2px(Utils.isAndroid() ? 78 : 113, CommonApplication.getInstance());
        // Both branches give 10dp, so this value does not depend on the platform.
        typeBarLeftMarginWithDraft = MyTools.dp2px(Utils.isAndroid() ? 10 : 10, CommonApplication.getInstance());
        typeBarRightMarginWithDraft = MyTools.dp2px(Utils.isAndroid() ? 246 : 346, CommonApplication.getInstance());
        // The type bar reads item data through a callback that the adapter supplies.
        mTopQuestionTypeQtv.setGetItemDataCallBack(mAdapter.getItemDataCallBack());
    }

    /**
     * 草稿纸控制显示与隐藏
     */
    public void setDraftViewVisible(boolean visible) {
        if (visible) {
            showDraftView();
        } else {
            goneDraftView();
        }
    }

    /**
     * The order matters: the adapter receives VISIBLE before notifyDataSetChangedI at the end, so
     * items rebind with the new status.
     */
    private void showDraftView() {
        mAdapter.setDraftStatus(View.VISIBLE);
        mPilotV.setVisibility(View.GONE);
        // This callback duplicates the button's close path: it clears the selection and shows the
        // protect layer, so the button stays in sync when the draft closes itself.
        mDraftV.setCloseCallBack(() -> {
            goneDraftView();
            mDraftRl.setSelected(false);
            mProtectTouchPtv.showByOthers(true);
        });
        mDraftV.show();

        // The casts require both views to sit inside a RelativeLayout, or they throw
        // ClassCastException. With the draft shown, the bar's margins become 10dp left and 246dp
        // right (Android).
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopQuestionTypeQtv.getLayoutParams();
        lp.setMargins(typeBarLeftMarginWithDraft, 0, typeBarRightMarginWithDraft, 0);
        mTopQuestionTypeQtv.setLayoutParams(lp);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mManagerRcv.getLayoutParams();
        layoutParams.setMargins(0, 0, listRightMarginWithDraft, 0);
        mManagerRcv.setLayoutParams(layoutParams);
        mAdapter.notifyDataSetChangedI();
    }

    private void goneDraftView() {
        mAdapter.setDraftStatus(View.GONE);
        mPilotV.setVisibility(View.VISIBLE);
        // Clearing the callback means a later close from the draft view cannot re-run this path
        // while the draft is already gone.
        mDraftV.setCloseCallBack(null);
        mDraftV.gone();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopQuestionTypeQtv.getLayoutParams();
        lp.setMargins(typeBarLeftMargin, 0, typeBarRightMargin, 0);
        mTopQuestionTypeQtv.setLayoutParams(lp);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mManagerRcv.getLayoutParams();
        layoutParams.setMargins(listLeftMargin, 0, 0, 0);
        mManagerRcv.setLayoutParams(layoutParams);
        mAdapter.notifyDataSetChangedI();
    }
}
