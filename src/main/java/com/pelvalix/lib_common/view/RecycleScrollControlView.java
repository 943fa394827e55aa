/*
 * Provides up and down arrow buttons that scroll a bound UnableScrollRecycleView and/or
 * UnableScrollView by fixed steps. Binding clears each view's scroll flag, so the arrows become
 * the normal way to move it. A click passes AntiShakeUtil, then scrollByY checks canScroll and
 * calls scrollBy on each bound view between the beforeScroll and afterScroll callbacks. The click
 * listener is then told which arrow was pressed. Scroll listeners installed by the bind methods
 * keep lastScrollY, which sets the size of an upward step taken from the bottom. The vertical
 * attribute picks which arrow layout is inflated.
 */
package com.pelvalix.lib_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.utils.AntiShakeUtil;

public class RecycleScrollControlView extends LinearLayout implements View.OnClickListener {

    /**
     * Step size in pixels for one arrow press. lastScrollY starts at the same value until a
     * smaller movement is observed.
     */
    private int scrollY = 800;
    private int lastScrollY = scrollY;
    private RecyclerView mRecyclerView;
    private UnableScrollView mScrollView;

    public RecycleScrollControlView(Context context) {
        this(context, null);
    }

    public RecycleScrollControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleScrollControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RecycleScrollControlView);
        // The attribute defaults to false, which selects view_recycle_scroll_control.
        vertical = typedArray.getBoolean(R.styleable.RecycleScrollControlView_vertical, false);
        initView();
        initListener();
    }

    private Context mContext;
    private boolean vertical;
    private ImageView upIv, downIv;

    private void initView() {
        // Any previous children are cleared so this view only ever holds the one inflated layout.
        removeAllViews();
        View view;
        if (vertical) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vertical_recycler_view_control, this, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_recycle_scroll_control, this, false);

        }
        addView(view);
        upIv = view.findViewById(R.id.iv_up);
        downIv = view.findViewById(R.id.iv_down);
    }

    private void initListener() {
        upIv.setOnClickListener(this);
        downIv.setOnClickListener(this);
    }

    private ScrollStateChangeListener mScrollStateChangeListener;

    @Override
    public void onClick(View v) {
        // Clicks that AntiShakeUtil.isPass rejects are dropped, including the listener callbacks.
        if (AntiShakeUtil.isPass(v)) {
            int id = v.getId();
            if (id == R.id.iv_up) {
                scrollByY(-scrollY);
                // upClick and downClick fire even when canScroll refused the step.
                if (scrollClickListener != null) {
                    scrollClickListener.upClick();
                }
            } else if (id == R.id.iv_down) {
                scrollByY(scrollY);
                if (scrollClickListener != null) {
                    scrollClickListener.downClick();
                }
            }
        }
    }

    private void scrollByY(int y) {
        if (!canScroll(y)) {
            return;
        }
        // With no view bound, canScroll returns true and only these callbacks run.
        if (mScrollStateChangeListener != null) {
            mScrollStateChangeListener.beforeScroll();
        }
        if (mRecyclerView != null) {
            // When moving up from the bottom, the step shrinks to lastScrollY. For example, if a
            // down press had only 300 px left, onScrolled reports 300, and the next up press moves
            // back 300 instead of 800. The adjusted y is also what the scroll view branch receives
            // when both views are bound.
            if (y < 0 && !mRecyclerView.canScrollVertically(1)) {
                y = -lastScrollY;
            }
            mRecyclerView.scrollBy(0, y);
        }

        if (mScrollView != null) {
            if (y < 0 && mScrollView.isInBottom()) {
                y = -lastScrollY;
            }
            mScrollView.scrollBy(0, y);
        }
        if (mScrollStateChangeListener != null) {
            mScrollStateChangeListener.afterScroll();
        }
    }

    /**
     * Either bound view at its limit in the requested direction blocks the whole step; y of 0
     * always passes.
     */
    private boolean canScroll(int y) {
        if (mRecyclerView != null) {
            if (y > 0) {
                if (!mRecyclerView.canScrollVertically(1)) return false;
            }
            if (y < 0) {
                if (!mRecyclerView.canScrollVertically(-1)) return false;
            }
        }
        if (mScrollView != null) {
            if (y > 0) {
                if (mScrollView.isInBottom()) return false;
            }
            if (y < 0) {
                if (mScrollView.isInTop()) return false;
            }
        }
        return true;
    }

    public void bindRecycleView(UnableScrollRecycleView recycleView) {
        // Clearing the scroll flag blocks touch scrolling unless the view's intercept flag is set.
        recycleView.setScroll(false);
        mRecyclerView = recycleView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only nonzero movements smaller than the step are recorded, so full 800 px moves
                // leave lastScrollY unchanged.
                if (scrollY > Math.abs(dy) && dy != 0) {
                    lastScrollY = Math.abs(dy);
                }
            }
        });
    }

    public void bindScrollView(UnableScrollView scrollView) {
        scrollView.setScroll(false);
        mScrollView = scrollView;
        mScrollView.setOnScrollListener(new UnableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int top) {
                // Here the value is the new absolute offset rather than a delta, so an offset of
                // 450 sets lastScrollY to 450.
                if (scrollY > Math.abs(top) && top != 0) {
                    lastScrollY = Math.abs(top);
                }
            }
        });
    }

    /**
     * Requires a LinearLayoutManager and an adapter. An empty adapter gives false. With 10 items
     * where 0 through 9 are all fully visible, it also gives false.
     */
    boolean isRcvScrollable(RecyclerView rcv) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();

        int itemCount = rcv.getAdapter().getItemCount();

        if (itemCount == 0) {
            return false;
        } else return linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0
                || linearLayoutManager.findLastCompletelyVisibleItemPosition() != itemCount - 1;

    }

    /**
     * Compares the first child's height with the viewport height. It returns false with no child,
     * and also before layout, when both heights are 0.
     */
    public boolean isSvScrollable(ScrollView sv) {

        View contentView = sv.getChildAt(0);
        if (contentView == null) return false;

        int contentHeight = contentView.getHeight();

        int scrollHeight = sv.getHeight();
        int scrollHeight2 = sv.getMeasuredHeight();

        return contentHeight > scrollHeight;

    }


    public void setScrollStateChangeListener(ScrollStateChangeListener scrollStateChangeListener) {
        this.mScrollStateChangeListener = scrollStateChangeListener;
    }

    /**
     * Brackets each arrow step that passes canScroll.
     */
    public interface ScrollStateChangeListener {

        void beforeScroll();

        void afterScroll();
    }

    private OnScrollClickListener scrollClickListener;

    public void setScrollClickListener(OnScrollClickListener scrollClickListener) {
        this.scrollClickListener = scrollClickListener;
    }

    public interface OnScrollClickListener {

        void upClick();

        void downClick();

    }


}
