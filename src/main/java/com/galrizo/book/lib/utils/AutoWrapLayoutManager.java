/*
 * Lays RecyclerView items out left to right in rows and starts a new row when the next item would
 * pass the parent's width. Each layout pass lets LinearLayoutManager run first. It then scraps
 * every attached view and places all items again from position zero at absolute coordinates.
 */
package com.galrizo.book.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动换行布局
 */
public class AutoWrapLayoutManager extends LinearLayoutManager {
    public AutoWrapLayoutManager(Context context) {
        super(context);
    }

    public AutoWrapLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AutoWrapLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Wrap-content defaults let each item keep its measured size instead of stretching to the row.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        try {
            detachAndScrapAttachedViews(recycler);
            int width = getWidth(); //布局整体的宽度

            int lineWidth = 0; //每行的宽度
            int lineHeight = 0; //每行的高度

            int offsetY = 0; //竖直偏移
            for (int i = 0; i < getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int measuredWidth = getDecoratedMeasuredWidth(view);
                int measuredHeight = getDecoratedMeasuredHeight(view);

                lineWidth += measuredWidth;
                // Example with width 300 and items 120, 120 and 100 wide: the first two sit at
                // 0–120 and 120–240. The third pushes lineWidth to 340, so it starts a new row at
                // x 0, below the tallest item so far.
                if (lineWidth <= width) {
                    layoutDecorated(view, lineWidth - measuredWidth, offsetY, lineWidth, offsetY + measuredHeight);
                    lineHeight = Math.max(lineHeight, measuredHeight);

                } else {
                    // A zero lineHeight means nothing has been placed on this row yet, so the
                    // item's own height is used as the step down.
                    if (lineHeight == 0) lineHeight = measuredHeight;
                    offsetY += lineHeight;
                    //换行
                    layoutDecorated(view, 0, offsetY, measuredWidth, offsetY + measuredHeight);
                    //新起一行重置
                    lineHeight = measuredHeight;
                    lineWidth = measuredWidth;
                }

            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so layout stops at the failing item instead of
            // crashing.
            Log.e(AutoWrapLayoutManager.class.getName(), "自动换行Manager初始化本地数据出错," + e.getMessage());
        }
    }
}
