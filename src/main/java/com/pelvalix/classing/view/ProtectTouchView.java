/*
 * Overlay that stays hidden until lock() has been called and then a caller asks to show it through
 * showByOthers. Three quick taps on the overlay hide it again and clear the lock, so only another
 * lock() lets it reappear.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvalix.classing.R;

public class ProtectTouchView extends LinearLayout {

    private Context mContext;
    /**
     * Tap counter that resets whenever two taps are more than maxLongClickTime milliseconds apart.
     */
    private int curClickNum = 0;
    private int maxClickNum = 3;
    private long lastClickTime = 0L;
    private long maxLongClickTime = 500;
    private boolean isLock = false;

    public ProtectTouchView(Context context) {
        this(context,null);
    }

    public ProtectTouchView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ProtectTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initV();
    }

    private void initV() {
        removeAllViews();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_protect_touch, this, false);
        addView(inflate);
        // 快速连续点击 maxClickNum 次后解锁并隐藏
        setOnClickListener(v -> {
            long curTime = System.currentTimeMillis();
            // Example: taps at 0, 300 and 700 ms give counts 1, 2 and 3, and the third tap hides
            // and unlocks the view. A gap of 600 ms at any point restarts the count at 1.
            if(curTime - lastClickTime > maxLongClickTime) {
                curClickNum = 1;
                lastClickTime = curTime;
            } else {
                ++curClickNum;
                lastClickTime = curTime;
                if (curClickNum >= maxClickNum) {
                    curClickNum = 0;
                    setVisibility(GONE);
                    isLock = false;
                }
            }
        });
    }

    public void lock() {
        isLock = true;
    }

    /**
     * Showing needs both isShow and the lock flag. Hiding ignores the lock, so an unlocked view
     * can be hidden but never shown.
     */
    public void showByOthers(boolean isShow) {
        if(isShow && isLock && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!isShow && getVisibility() != GONE){
            setVisibility(GONE);
        }
    }

}
