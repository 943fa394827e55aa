/*
 * Spaces RecyclerView grid items by splitting each column gap between neighbouring cells so every
 * cell gets the same total horizontal inset. It also adds a top gap to every row after the first.
 */
package com.galrizo.assignment.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mRowSpacing;
    private int mColumnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        mSpanCount = spanCount;
        mRowSpacing = rowSpacing;
        mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int column = position % mSpanCount;
        // Example with spanCount 3 and spacing 30: column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, column 2 gets 20 and 0. Each cell loses 20 px, so all cells stay equally
        // wide.
        outRect.left = column * mColumnSpacing / mSpanCount; // column * ((1f / spanCount) * spacing)
        outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

        // The first spanCount positions form the top row and get no top gap; this counts every
        // item as one span.
        if (position >= mSpanCount) {
            outRect.top = mRowSpacing; // item top
        }
    }
}
