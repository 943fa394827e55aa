/*
 * Shows a dialog 240 dp wide, centred on screen, with two text buttons. It reports through a
 * callback whether the user picked the known or the not-known option.
 */
package com.pelvalix.classing.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.lib_base.utils.MyTools;

public class StudyStateDialog extends BaseDialog{
	private TextView notKnow;
	private TextView knowed;
	private OnKnowClickListener listener;

	public StudyStateDialog(Context context,OnKnowClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.micro_dialog_study_state;
	}

	@Override
	protected void initWindow() {
		/* 默认居中对齐 */
		windowDeploy(MyTools.dp2px(240, getContext()), WindowManager.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
	}

	@Override
	protected void initView() {
		notKnow = (TextView) findViewById(R.id.notKnow);
		knowed = (TextView) findViewById(R.id.knowed);
		
		notKnow.setOnClickListener(this);
		knowed.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onViewClick(View v) {
		// The dialog closes before the callback runs, so a click from any other view id still
		// closes it without calling the listener.
		dismiss();
		int id = v.getId();
		if (id == R.id.knowed) {
			// The constructor stores the listener without a check, so it must be non-null.
			listener.onIsKnow(true);
		} else if (id == R.id.notKnow) {
			listener.onIsKnow(false);
		}
	}

	public interface OnKnowClickListener {
		void onIsKnow(boolean isKnow);
	}
}
