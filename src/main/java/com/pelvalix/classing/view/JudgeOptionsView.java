/*
 * True/false answer control made of two image buttons from an inflated layout, with at most one of
 * them selected. Clicks go through onClick, which toggles like a radio group and reports the old
 * and new answers, as 0, 1 or 2, to the listener. setAnswer sets the same codes directly.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvalix.classing.R;
import com.pelvalix.classing.interfaces.OptionsSelectStateChangeListener;

public class JudgeOptionsView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * Selection on these two views holds the answer state, and getAnswer reads it back from them.
     */
    private ImageView rightIv;
    private ImageView wrongIv;

    private boolean selectable = true;
    private OptionsSelectStateChangeListener selectStateChangeListener;//检测选项选定状态变化

    public JudgeOptionsView(Context context) {
        this(context, null);
    }

    public JudgeOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListener();
    }

    public JudgeOptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        removeAllViews();
        // The layout is inflated without a parent, so its root's own layout params are dropped.
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_judge_options, null);
        addView(root);
        rightIv = (ImageView) root.findViewById(R.id.iv_right);
        wrongIv = (ImageView) root.findViewById(R.id.iv_wrong);
    }

    private void initListener() {
        rightIv.setOnClickListener(this);
        wrongIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When not selectable, the click is ignored and no callback fires.
        if (!selectable) {
            return;
        }
        int preAnswer = getAnswer();
        // Tapping the selected button deselects it, giving answer 0. Tapping the other button
        // moves the selection, for example from 1 to 2.
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            clearSelectState();
            v.setSelected(true);
        }

        int currentAnswer = getAnswer();
        // Every accepted click changes the selection, so the two values passed here always differ.
        if (selectStateChangeListener != null) {
            selectStateChangeListener.selectChange(preAnswer, currentAnswer);
        }
    }


    private void clearSelectState() {
        rightIv.setSelected(false);
        wrongIv.setSelected(false);
    }

    /**
     * 设置能否手动修改选项
     *
     * @param selectable true可以选择，false不可选择
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 获取此题的答案
     *
     * @return 0 未选择，1 正确 2 错误
     */
    public int getAnswer() {
        // Right would win if both were selected, but onClick and setAnswer never leave both
        // selected.
        if (rightIv.isSelected()) {
            return 1;
        } else if (wrongIv.isSelected()) {
            return 2;
        } else {
            return 0;
        }
    }

    public void setOptionsSelectStateChangeListener(OptionsSelectStateChangeListener selectStateChangeListener) {
        this.selectStateChangeListener = selectStateChangeListener;
    }

    /**
     * 设置当前题目答案
     *
     * @param answer 0 未选择，1 正确 2 错误
     * @param readOnly 是否禁用View
     */
    public void setAnswer(int answer, boolean readOnly) {

        // Disabling stops both buttons from receiving clicks. The selectable flag is left
        // unchanged.
        if (readOnly) {
            rightIv.setEnabled(false);
            wrongIv.setEnabled(false);
        }

        // Values other than 0, 1 or 2 change no selection, though readOnly has already been
        // applied.
        if (answer == 0) {
            rightIv.setSelected(false);
            wrongIv.setSelected(false);
        } else if (answer == 1) {
            rightIv.setSelected(true);
            wrongIv.setSelected(false);
        } else if (answer == 2) {
            rightIv.setSelected(false);
            wrongIv.setSelected(true);
        }
    }
}
