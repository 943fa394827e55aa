package com.pelvalix.wdhb.personal.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvalix.lib_base.utils.ABDensityUtil;

/**
 * TextView that estimates whether its text would take more than five lines. It assumes a fixed
 * line width derived from the device width rather than the view's own width, and rounds each
 * paragraph up to whole lines.
 */
public class FoldText extends TextView{
	private TextWatcher textWatcher = null;
	private static final int MAX_LINES = 5;
	public FoldText(Context context) {
		super(context);
	}

	public FoldText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoldText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FoldText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * 是否溢出
	 */
	public boolean isOverFlowed()
	{
		// Line width in px is the device width minus 350+76+76+24 = 526 dp, each term converted
		// separately.
		float width = (float) (ABDensityUtil.getDeviceWidth(getContext())-ABDensityUtil.dip2px(getContext(),350)-ABDensityUtil.dip2px(getContext(),76)-ABDensityUtil.dip2px(getContext(),76)-ABDensityUtil.dip2px(getContext(),24));
		String content = getText().toString();
		if(!content.contains("\n")){
			float all = getPaint().measureText(content);

			// With a single paragraph, overflow means the total width exceeds five lines; for
			// example, with a 200 px line, 1001 px of text overflows and 1000 px does not.
			return all > width*MAX_LINES;
		}else{
			String [] contents = content.split("\n");
			float all = 0;
			for(String con:contents){
				all += getPaint().measureText(con);
				// This holds for any non-negative total, so each paragraph always advances the
				// running total to the next line boundary. With a 200 px line, paragraphs of 150
				// and 50 px give 200 and then 400, and an empty paragraph still adds a whole line.
				if(((int)(all % width)) >= 0){
					all = ((int)(all / width) + 1) * width;
				}
				if(all > width*MAX_LINES)
					return true;
			}
		}

		return false;
	}
}
