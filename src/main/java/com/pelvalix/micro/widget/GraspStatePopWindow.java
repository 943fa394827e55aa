/*
 * Dropdown popup for marking an item as grasped or not grasped. The current state, fixed at
 * construction, selects which option gets the highlight colour, and the colours differ by
 * Utils.isAndroid(). Clicking either option always dismisses the popup. The listener hears only
 * about a change of state, and it must be set before the click to be told.
 */
package com.pelvalix.micro.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.micro.R;

/**
 * 掌握状态弹窗
 */
public class GraspStatePopWindow extends PopupWindow {

    Context context;
    private OnGraspStateClickListener onGraspStateClickListener;
    TextView notGrasp, grasped;

    public void setOnGraspStateClickListener(OnGraspStateClickListener onGraspStateClickListener) {
        this.onGraspStateClickListener = onGraspStateClickListener;
    }

    public GraspStatePopWindow(Context context, boolean isGrasped) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        View view = View.inflate(context, R.layout.grasp_state_pop, null);
        setContentView(view);

        notGrasp = view.findViewById(R.id.not_grasp);
        grasped = view.findViewById(R.id.grasped);
        // The option matching the current state gets cl_101010, or micro_color_000000 when
        // Utils.isAndroid() is false. The other option gets cl_404040, or cl_8c8c8c.
        if (isGrasped) {
            notGrasp.setBackgroundColor(context.getResources().getColor(Utils.isAndroid() ? R.color.cl_404040 : R.color.cl_8c8c8c));
            grasped.setBackgroundColor(context.getResources().getColor(Utils.isAndroid() ? R.color.cl_101010 : R.color.micro_color_000000));
        } else {
            notGrasp.setBackgroundColor(context.getResources().getColor(Utils.isAndroid() ? R.color.cl_101010 : R.color.micro_color_000000));
            grasped.setBackgroundColor(context.getResources().getColor(Utils.isAndroid() ? R.color.cl_404040 : R.color.cl_8c8c8c));
        }

        notGrasp.setOnClickListener(v -> {
            // Reports false only when the state is currently grasped. Tapping the option that is
            // already in effect just closes the popup.
            if (onGraspStateClickListener != null && isGrasped) {
                onGraspStateClickListener.onGraspStateClick(false);
            }
            dismiss();
        });
        grasped.setOnClickListener(v -> {
            // Reports true only when the state is currently not grasped.
            if (onGraspStateClickListener != null && !isGrasped) {
                onGraspStateClickListener.onGraspStateClick(true);
            }
            dismiss();
        });
    }

    public void show(View view) {
        showAsDropDown(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnGraspStateClickListener {
        void onGraspStateClick(boolean isGrapsed);
    }
}
