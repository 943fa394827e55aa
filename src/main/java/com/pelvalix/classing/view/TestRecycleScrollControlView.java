/*
 * Moves one or more bound scrollable views up or down in fixed 800-pixel steps. Each bound view is
 * set with setScroll(false), so it moves only when this control tells it to. A step starts from
 * the up/down buttons or, when the control is hidden, from a vertical swipe over the bound view.
 * Each step must pass ClassingTestTool.isPass, then canScroll checks every bound view. The same
 * step is applied to all bound views, with ScrollStateChangeListener called around it and
 * OnScrollClickListener told which direction was chosen.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.lib_common.view.UnableScrollExpandableListView;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;
import com.pelvalix.lib_common.view.UnableScrollView;

public class TestRecycleScrollControlView extends LinearLayout
        implements View.OnClickListener {

    private Context mContext;
    private ImageView upIv;
    private ImageView downIv;
    private RecyclerView mRecyclerView;
    private UnableScrollView mScrollView;
    private UnableScrollExpandableListView mExpandableListView;
    private ScrollStateChangeListener mScrollStateChangeListener;
    /**
     * Read from the vertical styleable attribute (default false). It chooses which control layout
     * is inflated.
     */
    private boolean vertical;

    /**
     * Size of one step in pixels. Down uses +scrollY and up uses -scrollY.
     */
    private int scrollY = 800;
    /**
     * The bound views' scroll callbacks overwrite this with any nonzero delta smaller in magnitude
     * than scrollY.
     */
    private int lastScrollY = scrollY;

    public TestRecycleScrollControlView(Context context) {
        this(context, null);
    }

    public TestRecycleScrollControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestRecycleScrollControlView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecycleScrollControlView);
        vertical = typedArray.getBoolean(R.styleable.RecycleScrollControlView_vertical, false);
        initView();
        // initView must run before initListener, because the listeners are set on the icons that
        // initView finds.
        initListener();
    }

    private void initView() {
        removeAllViews();
        View view;
        if (vertical) {
            // Inflating with this as parent but attachToRoot false gives the root LinearLayout
            // layout params, and addView then attaches it.
            view = LayoutInflater.from(mContext).inflate(R.layout.test_vertical_recycler_view_control, this, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.test_view_recycle_scroll_control, this, false);
        }
        addView(view);
        upIv = view.findViewById(R.id.iv_up);
        downIv = view.findViewById(R.id.iv_down);
    }


    private void initListener() {
        upIv.setOnClickListener(this);
        downIv.setOnClickListener(this);
        // Built here so it already exists before any bind method attaches it. It is attached only
        // when a bind method is called with controlViewVisible false.
        onTouchListener = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //初次按下
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    //按下后抬起时的位置
                    upY = event.getY();
                    //如果抬起的位置Y比按下的位置Y大了超过某个值，表示手势为上翻
                    if (upY - downY > 200) {
                        scrollUp();
                    } else if (downY - upY > 200) {//否则为下翻
                        scrollDown();
                    }
                    break;
            }
            // Returning true consumes every event, so the bound view's own touch handling never
            // runs.
            return true;
        };
    }

    /**
     * Set on ACTION_DOWN and read on ACTION_UP of the same gesture.
     */
    float downY, upY;


    private OnScrollClickListener scrollClickListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_up) {
            scrollUp();
        } else if (id == R.id.iv_down) {
            scrollDown();
        }
    }

    /**
     * downClick is called after a passing check even when canScroll rejected the move, because
     * scrollByY gives no result back.
     */
    private void scrollDown() {
        boolean pass = ClassingTestTool.isPass();
        if (!pass) {
            return;
        }
        scrollByY(scrollY);
        if (scrollClickListener != null) {
            scrollClickListener.downClick();
        }
    }

    private void scrollUp() {
        boolean pass = ClassingTestTool.isPass();
        if (!pass) {
            return;
        }
        scrollByY(-scrollY);
        if (scrollClickListener != null) {
            scrollClickListener.upClick();
        }
    }


    /**
     * Order: the canScroll check, then beforeScroll, then the same delta applied to every bound
     * view, then afterScroll. If the move is rejected, neither listener callback runs.
     */
    private void scrollByY(int dy) {
        if (!canScroll(dy)) {
            return;
        }
        if (mScrollStateChangeListener != null) {
            mScrollStateChangeListener.beforeScroll();
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollBy(0, dy);
        }
        if (mScrollView != null) {
            mScrollView.scrollBy(0, dy);
        }
        if (mExpandableListView != null) {
            // For AbsListView, smoothScrollBy takes a distance and a duration, so dy is the
            // distance and 0 is the duration.
            mExpandableListView.smoothScrollBy(dy, 0);
        }
        if (mScrollStateChangeListener != null) {
            mScrollStateChangeListener.afterScroll();
        }
    }

    /**
     * One bound view at its edge blocks the step for all of them. For example, dy=800 with a
     * RecyclerView that cannot scroll further down returns false, even if a bound scroll view
     * still could. With nothing bound, it returns true.
     */
    private boolean canScroll(int dy) {
        if (mRecyclerView != null) {
            if (dy > 0 && !mRecyclerView.canScrollVertically(1)) {
                return false;
            }
            if (dy < 0 && !mRecyclerView.canScrollVertically(-1)) {
                return false;
            }
        }
        if (mScrollView != null) {
            // Uses UnableScrollView's own top and bottom checks instead of canScrollVertically.
            if (dy > 0 && mScrollView.isInBottom()) {
                return false;
            }
            if (dy < 0 && mScrollView.isInTop()) {
                return false;
            }
        }
        if (mExpandableListView != null) {
            if (dy > 0 && !mExpandableListView.canScrollVertically(1)) {
                return false;
            }
            if (dy < 0 && !mExpandableListView.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    public void bindRecycleView(UnableScrollRecycleView recyclerView) {
        bindRecycleView(recyclerView, true);
    }

    public void bindRecycleView(UnableScrollRecycleView recyclerView, boolean controlViewVisible) {
        // A hidden control means paging comes from swipes, so the touch listener is put on the
        // list itself.
        setVisibility(controlViewVisible ? VISIBLE : GONE);
        if (!controlViewVisible) {
            recyclerView.setOnTouchListener(onTouchListener);
        }
        recyclerView.setScroll(false);
        this.mRecyclerView = recyclerView;
        // Each bind adds another listener, so binding the same view twice records each delta
        // twice.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: dy=-300 gives 800 > 300, so lastScrollY becomes -300. dy=900 or dy=0
                // leaves it unchanged.
                if (scrollY > Math.abs(dy) && dy != 0) {
                    lastScrollY = dy;
                }
            }
        });
    }


    public void bindScrollView(UnableScrollView scrollView) {
        scrollView.setScroll(false);
        this.mScrollView = scrollView;
        // Uses the set-style listener, so a later bind replaces it instead of adding another.
        mScrollView.setOnScrollListener(new UnableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int dy) {
                if (scrollY > Math.abs(dy) && dy != 0) {
                    lastScrollY = dy;
                }
            }
        });
    }


    private View.OnTouchListener onTouchListener;

    public void bindExpandableListView(UnableScrollExpandableListView listView) {
        bindExpandableListView(listView, true);
    }

    public void bindExpandableListView(UnableScrollExpandableListView listView, boolean controlViewVisible) {
        setVisibility(controlViewVisible ? VISIBLE : GONE);
        if (!controlViewVisible) {
            listView.setOnTouchListener(onTouchListener);
        }
        listView.setScroll(false);
        // No scroll callback is registered here, so this view never updates lastScrollY.
        this.mExpandableListView = listView;
    }

    boolean isRcvScrollable(RecyclerView recyclerView) {
        // The cast needs a LinearLayoutManager, and an adapter must already be set.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = recyclerView.getAdapter().getItemCount();
        boolean bool = itemCount != 0;
        //显示 0 和（itemCount - 1）的 item 是否完全显示。
        if (bool) {
            //代表数量不为0
            int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // With both edge items fully visible, everything fits, so there is nothing to scroll.
            // For example, 5 items with positions 0 to 4 fully visible gives false.
            if (firstPosition == 0 && lastPosition == itemCount - 1) {
                //没有包含没完全显示的 item
                return false;
            }
            //包含没显示的item
            return true;
        }
        // An empty adapter counts as not scrollable.
        return false;
    }


    public boolean isSvScrollable(ScrollView sv) {
        boolean result = false;
        View contentView = sv.getChildAt(0);
        if (contentView != null) {
            int contentHeight = contentView.getHeight();
            int svHeight = sv.getHeight();
            int padding = sv.getMeasuredHeight() - sv.getHeight();

            // Only the first child's height is compared. For example, content 1200 in a view 800
            // tall gives true. With no child, the result is false.
            if (sv.getHeight() < contentHeight) {
                result = true;
            }
        }
        return result;
    }


    public void setScrollStateChangeListener(ScrollStateChangeListener scrollStateChangeListener) {
        this.mScrollStateChangeListener = scrollStateChangeListener;
    }

    public void setScrollClickListener(OnScrollClickListener scrollClickListener) {
        this.scrollClickListener = scrollClickListener;
    }

    /**
     * Called just before and just after an accepted step is applied to the bound views.
     */
    public interface ScrollStateChangeListener {

        void beforeScroll();

        void afterScroll();
    }


    /**
     * Called after a step passes ClassingTestTool.isPass, whether or not canScroll let it move.
     */
    public interface OnScrollClickListener {

        void upClick();

        void downClick();
    }
}
