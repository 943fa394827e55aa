/*
 * Popup for choosing a playback speed from four fixed values: 0.5, 1.0, 1.5 and 2.0. The speed
 * passed at construction highlights its matching option, and the listener is told only when a
 * different speed is picked. Any click dismisses the popup. show() places the popup centred
 * horizontally above the anchor view.
 */
package com.pelvalix.micro.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.micro.R;

/**
 * 选择倍速弹窗
 */
public class TimesSetPopWindow extends PopupWindow {

    Context context;
    private OnTimesSetListener onTimesSetListener;
    TextView times_05x, times_10x, times_15x, times_20x;

    public void setOnTimesSetListener(OnTimesSetListener onTimesSetListener) {
        this.onTimesSetListener = onTimesSetListener;
    }

    public TimesSetPopWindow(Context context, float speedValue) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        View view = View.inflate(context, R.layout.times_set_pop, null);
        setContentView(view);

        times_05x = view.findViewById(R.id.times_05x);
        times_10x = view.findViewById(R.id.times_10x);
        times_15x = view.findViewById(R.id.times_15x);
        times_20x = view.findViewById(R.id.times_20x);

        // Exact float comparison: a speed other than these four, such as 1.25, leaves every option
        // unhighlighted.
        if (speedValue == 0.5f) {
            times_05x.setBackgroundColor(context.getResources().getColor(R.color.cl_101010));
        } else if (speedValue == 1.0f) {
            times_10x.setBackgroundColor(context.getResources().getColor(R.color.cl_101010));
        } else if (speedValue == 1.5f) {
            times_15x.setBackgroundColor(context.getResources().getColor(R.color.cl_101010));
        } else if (speedValue == 2.0f) {
            times_20x.setBackgroundColor(context.getResources().getColor(R.color.cl_101010));
        }

        times_05x.setOnClickListener(v -> {
            // Picking the speed already in use fires no callback. The popup still closes.
            if (onTimesSetListener != null && speedValue != 0.5f) {
                onTimesSetListener.onTimesSet(0.5f);
            }
            dismiss();
        });
        times_10x.setOnClickListener(v -> {
            if (onTimesSetListener != null && speedValue != 1.0f) {
                onTimesSetListener.onTimesSet(1.0f);
            }
            dismiss();
        });
        times_15x.setOnClickListener(v -> {
            if (onTimesSetListener != null && speedValue != 1.5f) {
                onTimesSetListener.onTimesSet(1.5f);
            }
            dismiss();
        });
        times_20x.setOnClickListener(v -> {
            if (onTimesSetListener != null && speedValue != 2.0f) {
                onTimesSetListener.onTimesSet(2.0f);
            }
            dismiss();
        });

    }

    public void show(View view) {

        View contentView = getContentView();
        // The popup is measured here, before it is shown, so its width and height are known for
        // positioning; until then its measured size is zero.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //获取需要显示的布局的宽高
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        //getLocationOnScreen()是获取view在界面上的坐标
        view.getLocationOnScreen(location);
        // x centres the popup on the anchor. With the anchor at x 100 and 80 wide, and the popup
        // 120 wide, x = 100 + 40 − 60 = 80. y puts the popup's bottom above the anchor's top. With
        // the anchor top at 1000, a popup height of 200, and dip2px(18) returning 36, y = 1000 −
        // 200 − 36 = 764.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - measuredWidth / 2
                , location[1] - measuredHeight - ABDensityUtil.dip2px(view.getContext(), 18));


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnTimesSetListener {
        void onTimesSet(float times);
    }
}
