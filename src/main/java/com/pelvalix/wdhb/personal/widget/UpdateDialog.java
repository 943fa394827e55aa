package com.pelvalix.wdhb.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvalix.wdhb.personal.R;

/**
 * Full-screen, transparent dialog for an update prompt that switches between a confirm/cancel
 * panel and a progress panel. The constructor runs initDialog, which sets the content view, before
 * initView, because the findViewById calls there need that content. The caller then drives it with
 * setNewVersion, setProgress and setUpdateFail, and the last of these returns to the confirm panel
 * for a retry. Button taps are reported through CallbackResult.
 */
public class UpdateDialog extends Dialog {
    private View mRootView;
    ProgressBar progressBar;
    TextView msg;
    TextView cancel;
    TextView sure;
    LinearLayout control_con;
    FrameLayout progress_frame;
    TextView updating_text;
    private CallbackResult callbackResult;
    public UpdateDialog(Context context) {
        // Uses the project's default dialog style.
        this(context, R.style.UnusualTypeChooseDialog);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
        initView();
    }

    private void initDialog(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        Window window = this.getWindow();
        // Full screen with no dim, a transparent background and zero decor padding, so the
        // inflated layout alone decides what covers the screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // MATCH_PARENT in both directions, set after the decor changes, makes the dialog window
        // span the screen, and the bottom gravity then anchors it.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        setContentView(mRootView);
        // A tap outside the content or the back key closes the dialog without calling
        // CallbackResult.onCancel.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    private void initView(){
        msg=findViewById(R.id.msg);
        control_con = findViewById(R.id.control_con);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
        progress_frame = findViewById(R.id.progress_frame);
        progressBar = findViewById(R.id.progress_bar);
        updating_text = findViewById(R.id.updating_text);

        // Cancel only notifies; it does not dismiss the dialog, so the callback must do that.
        cancel.setOnClickListener(v-> {
                if(callbackResult != null)
                    callbackResult.onCancel();
            }
        );


        sure.setOnClickListener(v->{
                // The switch to the progress panel happens only when a callback is set; without
                // one the tap does nothing.
                if(callbackResult != null) {
                    callbackResult.onDetermine();
                    control_con.setVisibility(View.GONE);
                    progress_frame.setVisibility(View.VISIBLE);
                    msg.setText(getContext().getString(R.string.p_updating_text));
                }
            }
        );
    }

    public void setNewVersion(String version){
        // Appends the version string directly to the localized prefix.
        msg.setText(getContext().getString(R.string.p_found_new_ver)+version);
    }

    /**
     * Restores the confirm panel so the user can tap sure again.
     */
    public void setUpdateFail(){
        msg.setText(getContext().getString(R.string.p_update_failed));
        progress_frame.setVisibility(View.GONE);
        control_con.setVisibility(View.VISIBLE);
    }

    public void autoDownLoad(){
        // Simulates a tap on sure, so it has the same effects, including doing nothing when no
        // callback has been set yet.
        sure.callOnClick();
    }

    public void setProgress(int p){
        progressBar.setProgress(p);
        // For example, p = 42 shows the localized prefix followed by "42%".
        updating_text.setText(getContext().getString(R.string.p_updating)+p+"%");
    }

    public void setCallbackResult(CallbackResult callbackResult) {
        this.callbackResult = callbackResult;
    }

    /**
     * onDetermine starts the update; onCancel reports the cancel button only.
     */
    public interface CallbackResult {
        void onDetermine();

        void onCancel();
    }
}
