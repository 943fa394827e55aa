/*
 * Shows a transparent, full-screen notice built from a reason string and a point count, then
 * finishes itself three seconds later. onCreate and onNewIntent both pass through initIntent and
 * initData. A repeated intent therefore replaces the text and restarts the timer instead of
 * opening a second screen. DismissHandler holds the activity through WeakHandler and calls finish
 * when message 768 arrives.
 */
package com.pelvalix.classing.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.weak.WeakHandler;

public class BadgeDialogActivity extends CommBaseActivity {
    public static final String KEY_REASON = "key_reason";
    public static final String KEY_POINT = "key_point";
    private DismissHandler dismissHandler;
    private TextView reasonTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window has zero dim, a transparent background and decor, and match-parent size, so
        // only the layout's own content is visible.
        Window window = getWindow();
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_badge_dialog);
        // The handler must exist before initIntent runs, because initData schedules on it.
        dismissHandler = new DismissHandler(this);
        reasonTv = findViewById(R.id.tv_reason);
        initIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
    }

    private void initIntent(Intent intent) {
        String reason = intent.getStringExtra(KEY_REASON);
        // A missing point extra defaults to 0, and a missing reason concatenates as "null".
        int point = intent.getIntExtra(KEY_POINT, 0);
        initData(reason, point);
    }

    private void initData(String reason, int point) {
        // Removing the pending message first restarts the countdown. Example: a new intent 2 s
        // after the first moves dismissal from 3 s to 5 s.
        dismissHandler.removeMessages(768);
        dismissHandler.sendEmptyMessageDelayed(768, 3 * 1000);
        String text;
        // The points text is tinted #FE8D29 on Android and #262626 elsewhere.
        if (Utils.isAndroid()){
            text = "恭喜您，" + reason + "<font color='#FE8D29'> 积分 +" + point + "</font>";
        }else {
            text = "恭喜您，" + reason + "<font color='#262626'> 积分 +" + point + "</font>";
        }
        // The flags overload of fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            reasonTv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            reasonTv.setText(Html.fromHtml(text));
        }

    }

    private static class DismissHandler extends WeakHandler<BadgeDialogActivity> {
        /**
         * This must stay equal to the literal 768 used in initData, or the screen never dismisses.
         */
        private static final int WHAT_DISMISS = 768;

        private DismissHandler(BadgeDialogActivity activity) {
            super(activity);
        }

        @Override
        public void weakMessage(Message msg, BadgeDialogActivity reference) {
            if (msg.what == WHAT_DISMISS) {
                reference.finish();
            }
        }
    }
}
