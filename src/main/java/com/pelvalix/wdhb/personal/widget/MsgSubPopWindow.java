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
import com.pelvalix.wdhb.personal.bean.TalkBean;

/**
 * Popup offering copy and cancel actions for one chat message, shown centred above an anchor view.
 * The constructor inflates the layout and wires both buttons. showInTop records the TalkBean the
 * buttons act on, sets which buttons are visible, and positions the window. A click passes the
 * stored message to the optional listener and then dismisses the popup. showInTop must run before
 * any click, since both handlers read the talkBean it sets.
 */
public class MsgSubPopWindow extends PopupWindow{
    Context context;
    TextView copy;
    TextView cancel;
    private OnMsgSubListener onMsgSubListener = null;

    public void setOnMsgSubListener(OnMsgSubListener onMsgSubListener) {
        this.onMsgSubListener = onMsgSubListener;
    }

    public MsgSubPopWindow(Context context) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Giving the window a background drawable is what lets PopupWindow dismiss it on an
        // outside touch on older Android versions, together with the focusable and
        // outside-touchable flags above.
        setBackgroundDrawable(new ColorDrawable());
        View view = View.inflate(context, R.layout.msg_sub_pop, null);
        setContentView(view);

        copy = view.findViewById(R.id.copy);
        cancel = view.findViewById(R.id.cancel);
        // Copy passes only the message text; the popup is dismissed whether or not a listener is
        // set.
        copy.setOnClickListener(v-> {
                if(onMsgSubListener != null)
                    onMsgSubListener.onCopy(talkBean.getContent());
                MsgSubPopWindow.this.dismiss();
            }
        );

        // Cancel passes the whole TalkBean so the listener can act on the message itself.
        cancel.setOnClickListener(v-> {
                if(onMsgSubListener != null)
                    onMsgSubListener.onCancel(talkBean);
                MsgSubPopWindow.this.dismiss();
            }
        );
    }
    /**
     * Set by showInTop; it is null before the first call, and a click then would fail in the
     * handlers above.
     */
    private TalkBean talkBean;

    public void showInTop(View anchor, TalkBean talkBean,boolean showCopy,boolean showCancel) {
        this.talkBean=talkBean;
        if(showCopy){
            copy.setVisibility(View.VISIBLE);
        }else {
            copy.setVisibility(View.GONE);
        }

        if(showCancel){
            cancel.setVisibility(View.VISIBLE);
        }else {
            cancel.setVisibility(View.GONE);
        }

        // When both buttons are hidden nothing is shown, but talkBean and the visibility changes
        // have already been applied.
        if(!showCancel&&!showCopy){
            return;
        }

        View contentView = getContentView();
        int offsetX;
        int offsetY;
        View popView = getContentView();
        // Zero specs are UNSPECIFIED, so the content reports its natural size before the window
        // exists, which the centring below needs.
        contentView.measure(0, 0);
        int width = popView.getMeasuredWidth();    //获取测量后的宽度
        int height = popView.getMeasuredHeight();  //获取测量后的高度
        // Example: an anchor at x=100 that is 200 px wide with an 80 px popup gives offsetX =
        // 100+100-40 = 160. offsetY puts the popup's bottom 18 dp above the anchor's top.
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

    public interface OnMsgSubListener{
        /**
         * Receives the message text only, not the bean.
         */
        void onCopy(String talkBean);
        void onCancel(TalkBean talkBean);
    }
}
