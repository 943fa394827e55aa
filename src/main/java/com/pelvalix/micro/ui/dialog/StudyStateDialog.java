/*
 * Asks whether the learner understood and reports one boolean through OnKnowClickListener. The
 * dialog is centred, takes its width from a dimension resource, and closes before reporting.
 */
package com.pelvalix.micro.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalix.micro.R;

/**
 * <pre>
 *     desc   : 学习状态
 * </pre>
 */

public class StudyStateDialog extends BaseDialog {

    /**
     * Kept so initWindow can read the width resource from it.
     */
    private Context context;
    private OnKnowClickListener listener;
    private TextView notKnow, knowed;

    public StudyStateDialog(Context context, OnKnowClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.micro_dialog_study_state;
    }

    @Override
    protected void initWindow() {
        // getDimension returns the micro_dip_240 resource as a pixel value in a float.
        windowDeploy(context.getResources().getDimension(R.dimen.micro_dip_240), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void initView() {
        notKnow = findViewById(R.id.notKnow);
        knowed = findViewById(R.id.knowed);

        notKnow.setOnClickListener(this);
        knowed.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View view) {
        // Dismissal comes before the id check, so any click routed here closes the dialog, even
        // one that matches neither button.
        dismiss();
        int id = view.getId();
        if (id == R.id.knowed) {
            // knowed reports true and notKnow reports false.
            listener.onIsKnow(true);
        } else if (id == R.id.notKnow) {
            listener.onIsKnow(false);
        }
    }

    public interface OnKnowClickListener {
        void onIsKnow(boolean isKnow);
    }
}
