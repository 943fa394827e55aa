/*
 * Asks the user, in a centred dialog, to confirm or decline saving progress, and passes the answer
 * to the SaveProgressClickListener given at construction. Both buttons close the dialog first and
 * then call the listener, so either callback runs after dismissal. A null listener would throw on
 * the first button click.
 */
package com.pelvalix.micro.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.micro.R;

public class RemindDialog extends BaseDialog {

    private TextView cancel, sure;

    private SaveProgressClickListener saveProgressClickListener;


    public RemindDialog(Context context, SaveProgressClickListener saveProgressClickListener) {
        super(context);
        this.saveProgressClickListener = saveProgressClickListener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.micro_dialog_remind;
    }

    @Override
    protected void initWindow() {
        // The width is 290 passed through MyTools.dp2px, and the height follows the content.
        windowDeploy(MyTools.dp2px(290, getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void initView() {
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View view) {
        // A view id that matches neither button falls through, leaving the dialog open and the
        // listener uncalled.
        int id = view.getId();
        if (id == R.id.sure) {
            dismiss();
            saveProgressClickListener.onSaveProgress();
        } else if (id == R.id.cancel) {
            dismiss();
            saveProgressClickListener.onCancelSaveProgress();
        }
    }

    public interface SaveProgressClickListener {
        void onSaveProgress();

        void onCancelSaveProgress();
    }

}
