/*
 * Builds a full-screen vote dialog from a VoteBean that the user cannot cancel. It shows one radio
 * button per option, and a confirm button that turns accent-coloured once an option is picked. On
 * confirm it sends a vote_response message through ClassServerConnectionServiceImpl and closes.
 * The constructor stores the bean before calling init, because init and initOptions read it. Each
 * radio button id equals its option's list index, and sendVote turns that index into a single bit.
 */
package com.pelvalix.classing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.VoteBean;
import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteDialog extends Dialog {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private RadioGroup radioGroup;
    private TextView confirm;

    CompositeDisposable rxManager;
    private VoteBean voteBean;
    /**
     * Uses the window type that ABDensityUtil picks for dialogs.
     */
    public VoteDialog(Context context, VoteBean voteBean) {
        this(context, ABDensityUtil.getDialogWindowType(), voteBean);
    }

    public VoteDialog(Context context, Integer window_type, VoteBean voteBean) {
        super( context, R.style.UnusualTypeChooseDialog );
        this.voteBean = voteBean;
        rxManager = new CompositeDisposable();
        // A null type leaves the dialog's default window type unchanged.
        if (window_type != null) {
            getWindow().setType( window_type);
        }
        init();
    }

    @Override
    public void show() {
        super.show();
    }

    private void init()
    {
        Window window = getWindow();
        // Full-screen flag, no dim, a transparent background and zero decor padding let the
        // inflated layout cover the whole screen without a frame.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setDimAmount( 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.getDecorView().setPadding( 0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity( Gravity.BOTTOM);

        // Neither back nor outside taps close it, so inside this class it closes only through the
        // confirm handler.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = View.inflate(getContext(), R.layout.vote_dialog, null);
        radioGroup = view.findViewById(R.id.radio_group);
        confirm = view.findViewById(R.id.sure);

        View line = view.findViewById(R.id.confirm_line);
        View voteLine = view.findViewById(R.id.vote_line);
        // Shows the confirm separator and hides the vote separator, so this layout is fitted to
        // the single-confirm case.
        line.setVisibility(View.VISIBLE);
        line.setBackgroundColor(getContext().getResources().getColor( R.color.cl_d9d9d9));
        voteLine.setVisibility(View.GONE);

        initOptions();
        // Confirm is only greyed here, not disabled, so a tap with nothing selected still reaches
        // the click handler's checked-id test.
        confirm.setTextColor(getContext().getResources().getColor(R.color.cl_bfbfbf));

        // The first selection turns confirm to the accent colour, and no path turns it back.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            confirm.setEnabled(true);
            confirm.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
        });
        confirm.setOnClickListener(view1 -> {
            // Without a bean, data or option list there is nothing to vote on, so the dialog just
            // closes.
            if (voteBean == null || voteBean.getData() == null || voteBean.getData().getVote_options() == null) {
                dismiss();
                return;
            }
            int checkedId = radioGroup.getCheckedRadioButtonId();
            // RadioGroup reports -1 when nothing is checked, so the dialog shows a toast and stays
            // open.
            if (checkedId < 0) {
                CusToastUtilI.showToast(getContext(), "请选择一项您的答案");
                return;
            }else {
                sendVote(checkedId);
                dismiss();
            }

        });
        setContentView(view);
    }

    private void sendVote(int voteResult) {
        // Fills the JSON taken from the protocol, then hands the protocol itself to sendData.
        Protocol protocol = new Protocol();
        JSONObject json = protocol.json();
        try {
            json.put("classroomp2p", 0);
            json.put("class_record_id", voteBean.getClassRecordId());
            json.put("command", "vote_response");
            JSONObject data = new JSONObject();
            data.put("vote_id", voteBean.getData().getVote_id());
            // each option index is sent as a bit flag
            data.put("vote_result", (1 << voteResult));
            // Choosing the third option sends vote_result 1 << 2 = 4, and index 0 sends 1. Java
            // masks the shift count, so index 31 gives Integer.MIN_VALUE and index 32 gives 1
            // again.
            json.put("data", data);
            // The success toast appears as soon as sendData returns, with no server reply checked
            // here.
            ClassServerConnectionServiceImpl.sendData(protocol);
            CusToastUtilI.showToast(getContext(), getContext().getString(R.string.classing_vote_suc));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initOptions() {
        // With no options the group keeps whatever the layout declared.
        if (voteBean == null || voteBean.getData() == null || voteBean.getData().getVote_options() == null) {
            return;
        }
        ArrayList<String> vote_options = voteBean.getData().getVote_options();
        // Clears any children from the layout so only the bean's options remain.
        radioGroup.removeAllViews();
        int i = 0;
        for(String str : vote_options) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setText(str);
            // The ids run 0 to n-1 in list order, which is the index that sendVote shifts into a
            // bit.
            radioButton.setId(i);
            radioButton.setPadding(ABDensityUtil.dip2px(getContext(), 10), 0,0,0);
            radioButton.setTextColor(getContext().getResources().getColor(R.color.color_595959));
            radioButton.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.mc_radio_btn));
            i++;
            radioGroup.addView(radioButton);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive flags are set again on every start, hiding the status and navigation bars
        // while the dialog is showing.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
