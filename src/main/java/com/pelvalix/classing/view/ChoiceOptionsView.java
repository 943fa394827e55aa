/*
 * Shows a row of answer options for one question and tracks which ones are selected. setData
 * reuses the first existing child's layout params as a template, so such a child must already be
 * present, for example from XML, before it is called. Clicks go through onViewClick, which applies
 * the selection rule for the current options type and then reports the change as a bitmask
 * computed by getAnswer. setAnswer decodes the same bitmask back into child selection, so the
 * bitmask is the contract shared by these methods.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.interfaces.OptionsSelectStateChangeListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChoiceOptionsView extends LinearLayout {

    private Context mContext;
    /**
     * Only the five strings matched in onViewClick change selection; any other value leaves clicks
     * without effect.
     */
    String optionsType = "SINGLE_CHOICE";//选项类型
    private OptionsSelectStateChangeListener selectStateChangeListener;//检测选项选定状态变化
    private boolean selectable = true;//默认可选
    /**
     * The stored time is compared only in free-response mode.
     */
    private long lastClickTime;//记录点击时间，实现防抖

    public ChoiceOptionsView(Context context) {
        this(context, null);
    }

    public ChoiceOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ChoiceOptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * 设置选项类型，默认单选
     *
     * @param optionsType
     */
    public void setOptionsType(String optionsType) {
        this.optionsType = optionsType;
        invalidate();
    }

    /**
     * 设置选项
     *
     * @param list
     */
    public void setData(List<String> list) {
        // With no children there is no template, so the call does nothing. If the first child is
        // not a ClickableTextView, nothing is rebuilt either.
        if (getChildCount() < 1) return;
        View c = getChildAt(0);
        if (c instanceof ClickableTextView) {
            // The params are captured before removeAllViews discards the template child. Every new
            // option shares this one params object.
            ViewGroup.LayoutParams lp = ((TextView) c).getLayoutParams();
            removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ClickableTextView clickableTextView = new ClickableTextView(mContext);
                clickableTextView.setLayoutParams(lp);
                clickableTextView.setText(list.get(i));
                clickableTextView.setOnClickListener(v -> onViewClick(v));
                clickableTextView.setGravity(Gravity.CENTER);
                clickableTextView.setTextColor(getResources().getColorStateList(R.color.mc_selector_tv_cl_options));
                clickableTextView.setBackground(getResources().getDrawable(R.drawable.mc_selector_bg_options));
                addView(clickableTextView);
            }
        }
    }

    private void onViewClick(View clickV) {
        long currentTimeMillis = System.currentTimeMillis();
        // In free-response mode, a second click within 200 ms is dropped. For other types
        // lastClickTime is still updated but never checked.
        if (optionsType.equals("FREE_RESPONSE") && currentTimeMillis - lastClickTime < 200) {
            return;
        }
        lastClickTime = currentTimeMillis;

        // The click time is recorded before this check, so a click ignored here still counts
        // toward the next free-response interval.
        if (!selectable) return;
        // The mask is taken before the change so the listener can be given both the old and the
        // new value.
        int preAnswer = getAnswer();
        int type = -1;
        switch (optionsType) {
            case "SINGLE_CHOICE":
                type = 1;
                break;
            case "JUDGEMENT":
                type = 0;
                break;
            case "MULTIPLE_CHOICE":
                type = 2;
                break;
            case "INDEFINITE_CHOICE":
                type = 3;
                break;
            case "FREE_RESPONSE":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
            case 1:
                // Single choice and judgement: tapping the selected option clears it and leaves
                // none, and tapping another clears all and selects it. For example, with A
                // selected, tapping B changes the mask from 1 to 2.
                if (clickV.isSelected()) {
                    clickV.setSelected(!clickV.isSelected());
                } else {
                    clearChildSelectStatus();
                    clickV.setSelected(true);
                }
                break;
            case 2:
            case 3:
                // Multiple and indefinite choice toggle each option on its own. For example, with
                // A selected, tapping C changes the mask from 1 to 5.
                clickV.setSelected(!clickV.isSelected());
                break;
            case 4:
                // Free response always leaves only the clicked option selected. Tapping it again
                // keeps it selected, so the mask is unchanged and no callback fires.
                clearChildSelectStatus();
                clickV.setSelected(true);
                break;
        }

        int currentAnswer = getAnswer();
        // The listener fires only when the mask actually changed.
        if (selectStateChangeListener != null && preAnswer != currentAnswer) {
            selectStateChangeListener.selectChange(preAnswer, currentAnswer);
        }
    }

    /**
     * 清除子View的选中状态
     */
    private void clearChildSelectStatus() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }


    /**
     * 获取选中项内容
     *
     * @return
     */
    public ArrayList<String> getSelectData() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast, so all children must be ClickableTextView, as setData builds
            // them.
            ClickableTextView clickableTextView = (ClickableTextView) getChildAt(i);
            if (clickableTextView.isSelected()) {
                list.add(clickableTextView.getText().toString());
            }
        }
        return list;
    }


    /**
     * 获取选项状态
     *
     * @return 子项选中状态的位运算值，第i项选中则加上2的i次方，
     * 比如选A返回1，选B返回2，选AB返回3。
     */
    public int getAnswer() {
        int answer = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                // Child i adds 2^i. For example, with A and C selected the result is 1 + 4 = 5.
                // Math.pow returns a double, and the compound assignment narrows the sum back to
                // int.
                answer += Math.pow(2, i);
            }
        }
        return answer;
    }

    public void setOptionsSelectStateChangeListener(OptionsSelectStateChangeListener selectStateChangeListener) {
        this.selectStateChangeListener = selectStateChangeListener;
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
     * 设置答案
     *
     * @param answer   答案的位运算的值
     * @param readOnly 是否禁用View
     */
    public void setAnswer(int answer, boolean readOnly) {
        // Read-only disables every child so clicks no longer reach them. The selectable flag is
        // not touched.
        if (readOnly) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setEnabled(false);
            }
        }
        // This method only sets selection. Options that are already selected but absent from the
        // mask stay selected.
        List<Integer> selectIndexL = new LinkedList<>();
        // The mask is split into bits, lowest first. For example, 5 gives [1,0,1], which selects
        // children 0 and 2.
        while (answer > 0) {
            int i = answer % 2;
            selectIndexL.add(i);
            answer /= 2;
        }
        for (int i = 0; i < selectIndexL.size(); i++) {
            if (selectIndexL.get(i) == 1) {
                // A set bit beyond the last child ends decoding, so any higher bits are ignored.
                if (i >= getChildCount()) {
                    return;
                }
                TextView targetChildV = (TextView) getChildAt(i);
                targetChildV.setSelected(true);
                if (readOnly) {
                    // Selected options in read-only mode get a separate frame background in place
                    // of the selector drawable.
                    targetChildV.setBackground(getResources().getDrawable(R.drawable.mc_bg_options_frame_bfbfbf));
                }
            }
        }
    }
}
