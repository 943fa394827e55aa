/*
 * Popup for picking one of four stroke sizes and, optionally, one of eight stroke colors, saving
 * each choice through ClassTestingDataProvide. The constructor inflates and measures the layout.
 * initView then finds the option views and makes this class their click listener. initData reads
 * the stored size and color back and marks the matching options. onClick moves the selection,
 * writes the new value to the data provider, and then reports the old and new values to the
 * registered PainSizeChangeCallBack.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvalix.classing.R;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.lib_base.utils.MyTools;

public class PaintSizePopupWindow extends PopupWindow implements View.OnClickListener {

    private View mView;
    RelativeLayout mSmallRL;
    RelativeLayout mMiddleRl;
    RelativeLayout mBigRl;
    RelativeLayout mMostBigRl;
    /**
     * Current stroke size. It holds only 1, 3, 5 or 7 once a size option is clicked, but it keeps
     * whatever initData read from the provider until then.
     */
    private float painSize;
    /**
     * Optional listener; it may stay null, and each notification checks it first.
     */
    private PainSizeChangeCallBack mChangeCallBack;

    private Context mContext;
    /**
     * Current color string. initData and onClick compare it against and assign it the same eight
     * literals that name the swatch views.
     */
    private String paintColor;
    ImageView iv_000000;
    ImageView iv_4a90e2;
    ImageView iv_9013fe;
    ImageView iv_50e3c2;
    ImageView iv_32c5ff;
    ImageView iv_f5a623;
    ImageView iv_f8e71c;
    ImageView iv_ffffff;
    /**
     * Decides whether the color row in the layout is shown. It is read during init, so the
     * two-argument constructor must set it before calling init.
     */
    private boolean showColor = true;

    public PaintSizePopupWindow(Context mContext) {
        this.init(mContext);
    }

    /**
     * Passing false hides the color container. The color swatches are still looked up and wired,
     * so they stay in memory but cannot be seen.
     */
    public PaintSizePopupWindow(Context mContext, boolean showColor) {
        this.showColor = showColor;
        this.init(mContext);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isAndroid()) {
            mView = factory.inflate(R.layout.pop_paint_size_and, null);
            View viewById = mView.findViewById(R.id.mc_pop_color_con);
            if (showColor) {
                viewById.setVisibility(View.VISIBLE);
            } else {
                viewById.setVisibility(View.GONE);
            }
        } else {
            mView = factory.inflate(R.layout.pop_paint_size_eink, null);
        }

        // The popup is made focusable while outside touches are not passed to it.
        this.setOutsideTouchable(false);
        this.setContentView(mView);

        // Measuring with UNSPECIFIED specs lets the content take its natural size, so the popup's
        // width and height match the inflated layout rather than a fixed size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(widthSpec, heightSpec);

        this.setHeight(mView.getMeasuredHeight());
        this.setWidth(mView.getMeasuredWidth());
        this.setFocusable(true);
        // initView must run before initData, because initData selects views that initView looks
        // up.
        this.initView();
        this.initData();
    }

    private void initData() {
        clearSizeStatus();
        painSize = ClassTestingDataProvide.getInstance().getPainSize(mContext);
        // Only the exact values 1, 3, 5 and 7 match. For any other stored value, for example 2,
        // every size option stays deselected after clearSizeStatus.
        if (painSize == 1) {
            mSmallRL.setSelected(true);
        } else if (painSize == 3) {
            mMiddleRl.setSelected(true);
        } else if (painSize == 5) {
            mBigRl.setSelected(true);
        } else if (painSize == 7) {
            mMostBigRl.setSelected(true);
        }
        /* Android设备 显示画笔颜色选择 */
        if (isAndroid()) {
            // Every swatch is first shrunk to 24dp and deselected, so exactly one swatch at most
            // ends up enlarged to 28dp.
            resetColorStatus();
            paintColor = ClassTestingDataProvide.getInstance().getPaintColor(mContext);
            if (paintColor.equals("#000000")) {
                setWidthHeight(iv_000000, 28, true);
            } else if (paintColor.equals("#4a90e2")) {
                setWidthHeight(iv_4a90e2, 28, true);
            } else if (paintColor.equals("#50e3c2")) {
                setWidthHeight(iv_50e3c2, 28, true);
            } else if (paintColor.equals("#9013fe")) {
                setWidthHeight(iv_9013fe, 28, true);
            } else if (paintColor.equals("#32c5ff")) {
                setWidthHeight(iv_32c5ff, 28, true);
            } else if (paintColor.equals("#f5a623")) {
                setWidthHeight(iv_f5a623, 28, true);
            } else if (paintColor.equals("#f8e71c")) {
                setWidthHeight(iv_f8e71c, 28, true);
            } else if (paintColor.equals("#ffffff")) {
                setWidthHeight(iv_ffffff, 28, true);
            }
        }
    }

    private void initView() {
        mSmallRL = (RelativeLayout) mView.findViewById(R.id.rl_small);
        mMiddleRl = (RelativeLayout) mView.findViewById(R.id.rl_middle);
        mBigRl = (RelativeLayout) mView.findViewById(R.id.rl_big);
        mMostBigRl = (RelativeLayout) mView.findViewById(R.id.rl_most_big);
        mSmallRL.setOnClickListener(this);
        mMiddleRl.setOnClickListener(this);
        mBigRl.setOnClickListener(this);
        mMostBigRl.setOnClickListener(this);

        /* 扩展画笔颜色 */
        if (isAndroid()) {
            iv_000000 = (ImageView) mView.findViewById(R.id.iv_000000);
            iv_4a90e2 = (ImageView) mView.findViewById(R.id.iv_4a90e2);
            iv_9013fe = (ImageView) mView.findViewById(R.id.iv_9013fe);
            iv_50e3c2 = (ImageView) mView.findViewById(R.id.iv_50e3c2);
            iv_32c5ff = (ImageView) mView.findViewById(R.id.iv_32c5ff);
            iv_f5a623 = (ImageView) mView.findViewById(R.id.iv_f5a623);
            iv_f8e71c = (ImageView) mView.findViewById(R.id.iv_f8e71c);
            iv_ffffff = (ImageView) mView.findViewById(R.id.iv_ffffff);
            iv_ffffff.setOnClickListener(this);
            iv_f8e71c.setOnClickListener(this);
            iv_f5a623.setOnClickListener(this);
            iv_32c5ff.setOnClickListener(this);
            iv_50e3c2.setOnClickListener(this);
            iv_9013fe.setOnClickListener(this);
            iv_4a90e2.setOnClickListener(this);
            iv_000000.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // 画笔大小
        if (vId == R.id.rl_small || vId == R.id.rl_middle || vId == R.id.rl_big || vId == R.id.rl_most_big) {
            // The previous size is captured before painSize is overwritten, so the callback
            // receives the pair, for example (1, 5) when switching from small to big.
            float old = painSize;
            clearSizeStatus();
            v.setSelected(true);
            if (vId == R.id.rl_small) {
                painSize = 1;
            } else if (vId == R.id.rl_middle) {
                painSize = 3;
            } else if (vId == R.id.rl_big) {
                painSize = 5;
            } else if (vId == R.id.rl_most_big) {
                painSize = 7;
            }
            // The new size is saved before the callback fires, so a listener that reads the
            // provider sees the new value.
            ClassTestingDataProvide.getInstance().setPainSize(mContext, painSize);
            if (mChangeCallBack != null) {
                mChangeCallBack.onSizeChange(old, painSize);
            }
        }
        // 画笔颜色
        else {
            // Any view id that is not a size option reaches this branch. If the id matches no
            // swatch, all swatches are reset, paintColor is unchanged and the callback receives
            // equal old and new values.
            String old = paintColor;
            resetColorStatus();
            v.setSelected(true);
            if (vId == R.id.iv_000000) {
                setWidthHeight(iv_000000, 28, true);
                paintColor = "#000000";
            } else if (vId == R.id.iv_4a90e2) {
                setWidthHeight(iv_4a90e2, 28, true);
                paintColor = "#4a90e2";
            } else if (vId == R.id.iv_9013fe) {
                setWidthHeight(iv_9013fe, 28, true);
                paintColor = "#9013fe";
            } else if (vId == R.id.iv_50e3c2) {
                setWidthHeight(iv_50e3c2, 28, true);
                paintColor = "#50e3c2";
            } else if (vId == R.id.iv_32c5ff) {
                setWidthHeight(iv_32c5ff, 28, true);
                paintColor = "#32c5ff";
            } else if (vId == R.id.iv_f5a623) {
                setWidthHeight(iv_f5a623, 28, true);
                paintColor = "#f5a623";
            } else if (vId == R.id.iv_f8e71c) {
                setWidthHeight(iv_f8e71c, 28, true);
                paintColor = "#f8e71c";
            } else if (vId == R.id.iv_ffffff) {
                setWidthHeight(iv_ffffff, 28, true);
                paintColor = "#ffffff";
            }
            // The color is saved before the listener is notified, in the same order as for size.
            ClassTestingDataProvide.getInstance().setPaintColor(mContext, paintColor);
            if (mChangeCallBack != null) {
                mChangeCallBack.onColorChange(old, paintColor);
            }
        }
    }

    /**
     * Clears the selected state of all four size options, so that the clicked option can become
     * the only selected one.
     */
    private void clearSizeStatus() {
        mSmallRL.setSelected(false);
        mMiddleRl.setSelected(false);
        mBigRl.setSelected(false);
        mMostBigRl.setSelected(false);
    }

    private void resetColorStatus() {
        setWidthHeight(iv_000000, 24, false);
        setWidthHeight(iv_4a90e2, 24, false);
        setWidthHeight(iv_9013fe, 24, false);
        setWidthHeight(iv_50e3c2, 24, false);
        setWidthHeight(iv_32c5ff, 24, false);
        setWidthHeight(iv_f5a623, 24, false);
        setWidthHeight(iv_f8e71c, 24, false);
        setWidthHeight(iv_ffffff, 24, false);
    }

    /**
     * Resizes a swatch to a square of the given dp, converted by MyTools.dp2px, and sets its
     * selected state. The cast requires each swatch's parent to be a FrameLayout.
     */
    private void setWidthHeight(View v, int dp, boolean isSelect) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.width = MyTools.dp2px(dp, mContext);
        params.height = MyTools.dp2px(dp, mContext);
        v.setLayoutParams(params);
        v.setSelected(isSelect);
    }

    /**
     * Replaces any earlier listener. Clicks made before a listener is set are still saved but are
     * not reported.
     */
    public void setPainSizeChangeCallBack(PainSizeChangeCallBack changeCallBack) {
        mChangeCallBack = changeCallBack;
    }

    private boolean isAndroid() {
        return true;
    }

    /**
     * onSizeChange receives float sizes taken from the fixed set 1, 3, 5 or 7. onColorChange
     * receives one of the eight color strings.
     */
    public interface PainSizeChangeCallBack {
        void onColorChange(String oldColor, String newColor);
        void onSizeChange(float oldSize, float newSize);
    }

}
