/*
 * TabLayout that gives each existing tab an inflated custom view with a title, an indicator line
 * and a label. It keeps those views in tab order, so later calls can recolor them, show or hide
 * the line, and show a number on the label by tab index.
 */
package com.pelvalix.folders.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvalix.folders.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 自定义TabLayout
 */
public class MyTabLayout extends TabLayout {
    private List<View> mTabViews = new ArrayList<>();
    private List<String> mTabTitle = new ArrayList<>();

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this after the tabs are added: only tabs present now get views, and stringList needs at
     * least getTabCount() titles. Clearing both lists first lets a second call replace the views
     * instead of appending to them.
     */
    public void setCustomView(List<String> stringList) {
        mTabViews.clear();
        mTabTitle.clear();
        mTabTitle.addAll(stringList);

        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
    }

    /**
     * tabNum indexes mTabViews, which lines up with tab positions only when no tab was null during
     * setCustomView.
     */
    public void setTabColor(int tabNum, int color) {
        TextView title = mTabViews.get(tabNum).findViewById(R.id.tv_title);
        title.setTextColor(color);
        View line = mTabViews.get(tabNum).findViewById(R.id.tab_item_indicator);
        line.setBackgroundColor(color);
    }

    public void isShowLine(int tabNum, boolean isShow) {
        View line = mTabViews.get(tabNum).findViewById(R.id.tab_item_indicator);
        if (isShow) {
            line.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, so the tab layout does not shift when the line is
            // hidden.
            line.setVisibility(View.INVISIBLE);
        }
    }

    public void onPageSelected(int position, int selectedColor, int normalColor) {
        // The tab at position gets selectedColor and a visible line; every other tab gets
        // normalColor and a hidden line.
        for (int i = 0; i < mTabViews.size(); i++) {
            if (i == position) {
                setTabColor(i, selectedColor);
                isShowLine(i, true);
            } else {
                setTabColor(i, normalColor);
                isShowLine(i, false);
            }
        }
    }

    public void isShowTabPoint(int tabNum, boolean isShow, int num) {
        TextView tvPoint = mTabViews.get(tabNum).findViewById(R.id.tv_label);
        if (isShow) {
            tvPoint.setVisibility(View.VISIBLE);
            tvPoint.setText(String.valueOf(num));
        } else {
            tvPoint.setVisibility(View.INVISIBLE);
        }
    }

    private View getTabView(int postion) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.folders_tab_item_layout, null, false);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(mTabTitle.get(postion));
        mTabViews.add(view);
        return view;
    }
}
