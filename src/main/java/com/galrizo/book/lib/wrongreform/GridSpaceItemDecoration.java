/*
 * Spaces out RecyclerView grid cells: items past the first row get the row spacing on top, and the
 * column spacing is shared out as left and right insets.
 */
package com.galrizo.book.lib.wrongreform;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

  private int mSpanCount;
  private int mRowSpacing;
  private int mColumnSpacing;

  public GridSpaceItemDecoration(int mSpanCount, int mRowSpacing, int mColumnSpacing) {
    this.mSpanCount = mSpanCount;
    this.mRowSpacing = mRowSpacing;
    this.mColumnSpacing = mColumnSpacing;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int itemPosition = parent.getChildAdapterPosition(view);

    int columnIndex = itemPosition % mSpanCount;
    // With 3 spans and spacing 30, the columns get left/right insets of 0/20, 10/10 and 20/0, so
    // each cell gives up 20 and the outer edges stay flush; a span count of 0 throws
    // ArithmeticException.
    outRect.left = columnIndex * mColumnSpacing / mSpanCount;
    outRect.right = mColumnSpacing - (columnIndex + 1) * mColumnSpacing / mSpanCount;
    if (itemPosition >= mSpanCount) {
      outRect.top = mRowSpacing;
    }
  }

}
