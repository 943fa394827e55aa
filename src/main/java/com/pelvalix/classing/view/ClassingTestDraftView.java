/*
 * Hosts a scratch whiteboard panel with clear and close buttons, inflated from a layout. Pen
 * color, width, mode and enabled state are kept in fields. Each setter applies its value at once
 * when the board reports ready and otherwise only stores it, and show() pushes all stored values
 * after initializing the board. One NoteBean, created in the constructor, is handed to the board
 * on every show.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.zennevo.base.notepad.SignaturePath;

public class ClassingTestDraftView extends LinearLayout {

    private WhiteBoardView draftWbv;
    private CloseCallBack callback;
    private NoteBean<SignaturePath> noteBean;

    private Context mContext;
    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;


    private String mPenColor = "#000000";
    /**
     * The initial width comes from the shared data provider with the application context, read
     * when the view is constructed.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;

    public ClassingTestDraftView(Context context) {
        this(context, null);
    }

    public ClassingTestDraftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassingTestDraftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        noteBean = new NoteBean<>();
        initView();
    }

    //初始化View
    private void initView() {
        removeAllViews();
        // The layout is inflated without a parent, so its root's own layout params are not applied
        // when it is added.
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_classing_test_draft, null);
        addView(root);

        //清屏
        root.findViewById(R.id.iv_clear_all).setOnClickListener(v -> {
            // Only taps that AntiShakeUtil lets through clear the board or reach the close
            // callback.
            if (AntiShakeUtil.isPass(v)) {
                draftWbv.clearI();
            }
        });
        //关闭
        root.findViewById(R.id._iv_close).setOnClickListener(v -> {
            if (AntiShakeUtil.isPass(v)) {
                if (callback != null) {
                    callback.close();
                }
            }
        });
        //白板
        draftWbv = (WhiteBoardView) root.findViewById(R.id.wbv_draft);
    }


    public void show() {
        this.setVisibility(View.VISIBLE);

        //等白板布局完成、宽高可用后再初始化
        draftWbv.post(() -> {
            draftWbv.initI(noteBean,
                    true,
                    draftWbv.getWidth(),
                    draftWbv.getHeight());
            draftWbv.setEnabledI(mEnable);
            draftWbv.setPenWidthI(mPenSize);
            draftWbv.switchModeI(mNotePadMode);
            draftWbv.setPenColorI(mPenColor);
            // All settings are applied after initI, in line with the setters, which skip the board
            // until isReadyI.
            draftWbv.setOnPenWriteCallBackI(mOnPenWriteCallBack);
        });
    }

    /**
     * This only hides the panel; the board and its note data are kept.
     */
    public void gone() {
        this.setVisibility(View.GONE);
    }


    public void setCloseCallBack(CloseCallBack callback) {
        this.callback = callback;
    }

    /**
     * Unlike the other setters, this only stores the callback. It reaches the board on the next
     * show().
     */
    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack callBack) {
        mOnPenWriteCallBack = callBack;
    }


    public void setDrawingEnable(boolean enable) {
        mEnable = enable;

        // Before the board is ready the value is only stored, and show() applies it later.
        if (draftWbv != null && draftWbv.isReadyI()) {
            draftWbv.setEnabledI(mEnable);
        }
    }


    public void setNotePadMode(String drawMode) {
        mNotePadMode = drawMode;

        if (draftWbv != null && draftWbv.isReadyI()) {
            draftWbv.switchModeI(mNotePadMode);
        }
    }

    public void setPenWidth(int penWidth) {
        mPenSize = penWidth;

        if (draftWbv != null && draftWbv.isReadyI()) {
            draftWbv.setPenWidthI(mPenSize);
        }
    }

    public void setPenColor(String penColor) {
        mPenColor = penColor;

        if (draftWbv != null && draftWbv.isReadyI()) {
            draftWbv.setPenColorI(mPenColor);
        }
    }


    public interface CloseCallBack {
        void close();
    }


}
