package com.pelvalix.wdhb.personal.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.wdhb.personal.R;

/**
 * Popup that shows one string and notifies a listener when its content is tapped. It is shown
 * either below an anchor through show, or centred above it through showInTop, using the same
 * geometry as MsgSubPopWindow.
 */
public class SingleStringPopWindow extends PopupWindow {
    Context context;
    TextView group_person_text;
    OnPopClickListener listener;

    public void setListener(OnPopClickListener listener) {
        this.listener = listener;
    }

    public SingleStringPopWindow(Context context, String text) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable());
        View view = View.inflate(context, R.layout.group_person_pop, null);
        setContentView(view);

        group_person_text = view.findViewById(R.id.group_person_text);
        group_person_text.setText(text);
        // Dismissal happens only inside the listener check, so without a listener a tap on the
        // content leaves the popup open; outside taps still close it.
        view.setOnClickListener(v-> {
            if(listener != null) {
                listener.onClick();
                SingleStringPopWindow.this.dismiss();
            }
        });
    }

    public void show(View view){
        // Places the popup below the anchor, aligned to its left edge.
        showAsDropDown(view);
    }


    public void showInTop(View anchor) {
        View popView = getContentView();
        // UNSPECIFIED measurement gives the natural content size before the popup is shown.
        getContentView().measure(0, 0);
        int width = popView.getMeasuredWidth();    //获取测量后的宽度
        int height = popView.getMeasuredHeight();  //获取测量后的高度


        int offsetX;
        int offsetY;

        // Example: an anchor top at y=500, a popup 60 px high and 18 dp = 54 px at density 3 give
        // offsetY = 500-60-54 = 386.
        int[] anchorLoc = new int[2];
        //获取锚点View在屏幕上的左上角坐标位置
        anchor.getLocationOnScreen(anchorLoc);
        //获取锚点View的宽度
        int anchorWidth = anchor.getWidth();
        //计算x方向，使popView相对锚点水平居中
        offsetX = anchorLoc[0]+(anchorWidth/2)-(width/2);
        //计算y方向，popView是在anchor的top方向显示，故要在y的位置上减去popView自身的高度
        offsetY = anchorLoc[1]-height- ABDensityUtil.dip2px(anchor.getContext(),18);
        //在锚点的正上方显示
        showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
    }


    /**
     * Only delegates, so dismissing behaves exactly as in PopupWindow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnPopClickListener {
        public void onClick();
    }
}
