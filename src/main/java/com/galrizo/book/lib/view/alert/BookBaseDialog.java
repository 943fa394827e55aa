/*
 * Base class for alert dialogs with a title, a content area supplied by a subclass, and up to two
 * buttons. builder() inflates the layout from getLayoutId(), finds the shared title, button and
 * divider views in it, and calls initContent() so the subclass can find its own views, then builds
 * the Dialog. setPositiveButton and setNegativeButton only record which buttons were requested in
 * three flags. show() reads those flags in setLayout() to choose visibility and backgrounds before
 * displaying. Every setter that touches a view or the dialog needs builder() to have run first.
 */
package com.galrizo.book.lib.view.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galrizo.scholl_book_library.R;

public abstract class BookBaseDialog {
    private Activity context;
    private Dialog dialog;
    private ConstraintLayout lLayout_bg;
    private LinearLayout buttonLinearLayout;
    private ConstraintLayout dialogView;
    private TextView txt_title;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    /**
     * Public so subclasses can look up their own views in initContent(); it is assigned only by
     * builder().
     */
    public View contentView;

    /**
     * The button setters set these flags, setGone() clears them, and only setLayout() reads them,
     * during show().
     */
    private boolean showPosBtn = false, showNegBtn = false,showButtonLinearLayout = false;

    /**
     * Both abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract void initContent();

    abstract int getLayoutId();

    public BookBaseDialog(Activity context) {
        this.context = context;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);


    }

    public BookBaseDialog builder() {
        // 获取Dialog布局
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = contentView.findViewById(R.id.lLayout_bg);
        // The layout from getLayoutId() must contain every id looked up here, because later
        // setters and setLayout() use these fields without null checks.
        buttonLinearLayout = contentView.findViewById(R.id.button_linear);
        txt_title = contentView.findViewById(R.id.txt_title);
        btn_neg = contentView.findViewById(R.id.btn_neg);
        btn_pos = contentView.findViewById(R.id.btn_pos);
        img_line = contentView.findViewById(R.id.img_line);
        dialogView = contentView.findViewById(R.id.dialogView);

        // Clears the button flags so that a repeated builder() call starts with no buttons
        // requested.
        setGone();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        // Runs after contentView is inflated and its shared views are found, but before the Dialog
        // receives it, so subclasses can still change the view tree.
        initContent();

        dialog.setContentView(contentView);

        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public BookBaseDialog setGone() {
        showPosBtn = false;
        showNegBtn = false;
        showButtonLinearLayout = false;
        return this;
    }

    public BookBaseDialog setTitle(String title) {
        // A null title and an empty title both clear the text.
        if (TextUtils.isEmpty(title)) {
            txt_title.setText("");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public BookBaseDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public BookBaseDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // -1 means "no colour given"; the three-argument overload replaces it with
        // eink_black_color.
        return setPositiveButton(text, -1, listener);
    }

    public void setDialogBt(int dl){
        dialogView.setBackgroundResource(dl);
    }

    public BookBaseDialog setPositiveButton(String text, int color,
                                            final View.OnClickListener listener) {
        showPosBtn = true;
        showButtonLinearLayout = true;

        if ("".equals(text)) {
            btn_pos.setText("");
        } else {
            btn_pos.setText(text);
        }

        // color is a colour resource id resolved through ContextCompat, not an ARGB value.
        // Example: setPositiveButton("OK", l) passes -1, so the button text is drawn in
        // eink_black_color.
        if (color == -1) {
            color = R.color.eink_black_color;
        }

        btn_pos.setTextColor(ContextCompat.getColor(context, color));

        // The positive button does not dismiss the dialog; the listener must call dismiss() if the
        // dialog should close.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return this;
    }

    public BookBaseDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return setNegativeButton(text, -1, listener);
    }

    /**
     * Private, so callers can choose only the text and listener of the negative button; its colour
     * is always the default.
     */
    private BookBaseDialog setNegativeButton(String text, int color,
                                             final View.OnClickListener listener) {
        showNegBtn = true;
        showButtonLinearLayout = true;

        if ("".equals(text)) {
            btn_neg.setText("");
        } else {
            btn_neg.setText(text);
        }
        if (color == -1) {
            color = R.color.eink_black_color;
        }

        btn_neg.setTextColor(ContextCompat.getColor(context, color));

        // Runs the listener and then always dismisses, even when the listener is null.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });

        return this;
    }

    /**
     * Reads the flags at show time, so the order of setter calls does not matter. With no button
     * requested, showButtonLinearLayout is false and the button row is GONE, while btn_pos is
     * still set up as a blank button whose only action is dismiss.
     */
    private void setLayout() {
        buttonLinearLayout.setVisibility(showButtonLinearLayout ? View.VISIBLE : View.GONE);
        //没有设置按钮时，显示一个点击即关闭的按钮
        if (!showPosBtn && !showNegBtn) {

            btn_pos.setText("");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alert_dialog_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        //如果两按钮同时存在
        if (showPosBtn && showNegBtn) {
            // Each button gets a background for its own side, and img_line becomes visible as the
            // divider between them.
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alert_dialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alert_dialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }
        //只有肯定按钮的情况
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alert_dialog_selector);
        }
        //只有取消按钮的情况
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alert_dialog_selector);
        }
    }

    public void show() {
        setLayout();
        // Skips showing when the host Activity is finishing.
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }

    }

    public boolean isShowing() {
        // dialog is null until builder() runs, and then this returns false.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
