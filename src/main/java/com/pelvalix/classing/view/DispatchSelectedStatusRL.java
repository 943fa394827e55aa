/*
 * RelativeLayout that passes selected and enabled state on to its direct children. Each child
 * forwards the state further only if its own setSelected or setEnabled does so, as nested
 * instances of this class do.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 提供setSelected方法，setSelected方法会递归该布局中的所有控件
 */
public class DispatchSelectedStatusRL extends RelativeLayout {
    public DispatchSelectedStatusRL(Context context) {
        this(context, null);
    }

    public DispatchSelectedStatusRL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DispatchSelectedStatusRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DispatchSelectedStatusRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // Changing enabled state first clears this layout's own selection, through super so the
        // children keep theirs. Clickability then follows the enabled flag.
        super.setSelected(false);
        super.setEnabled(enable);
        super.setClickable(enable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enable);
        }
    }
}
