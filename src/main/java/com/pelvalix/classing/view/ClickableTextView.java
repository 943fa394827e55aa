/*
 * A TextView subclass with no behaviour of its own. Its two constructors let it be created in code
 * or inflated from a layout.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One option of ChoiceOptionsView; its selected state marks the chosen option.
 */
public class ClickableTextView extends TextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
