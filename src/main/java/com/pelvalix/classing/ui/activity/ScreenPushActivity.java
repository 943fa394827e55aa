/*
 * Shows the image of a screen push full-screen. onCreate registers a receiver that finishes the
 * activity on Constants.CANCEL_SCREEN_PUSH, adds a black ImageView under the layout's existing
 * children, and requests an image path for the intent's "interactive_id". The returned path is
 * joined to the repository's image base URL and loaded into the view with Glide. The close button
 * or the broadcast ends the screen; back is swallowed, and onDestroy unregisters the receiver and
 * shows a toast.
 */
package com.pelvalix.classing.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.data.http.api.ClassTestingApi;
import com.pelvalix.classing.data.http.api.ClassingRetrofit;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.utils.Utils;
import com.galrizo.android.growth_ui.CusToastUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 投屏状态页面
 */

public class ScreenPushActivity extends CommBaseActivity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_push);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Constants.CANCEL_SCREEN_PUSH.equals(intent.getAction())) {
                    //接收广播销毁自己
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Constants.CANCEL_SCREEN_PUSH);
        // Only senders holding Constants.BROADCAST_PERMISSION_DISC can deliver the cancel action.
        registerReceiver(receiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(getResources().getColor(R.color.black));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Padding of 15 dp, converted to pixels, is added on every side only when
        // Utils.isAndroid() is false.
        if (!Utils.isAndroid()) {
            int padding = ABDensityUtil.dip2px(this, 15.0F);
            imageView.setPadding(padding, padding, padding, padding);
        }
        // Index 0 puts the image below any children frame_layout already holds.
        frameLayout.addView(imageView, 0, params);

        ((ImageButton) findViewById(R.id.close_btn)).setOnClickListener(v -> {
            finish();
        });



        Disposable disposable = Flowable.just(getIntent().getStringExtra("interactive_id"))
                .map(id -> {
                    String result = "";
                    // execute() makes the HTTP call synchronously inside map; the body text is
                    // kept only for a successful status, and any other status yields an empty
                    // string.
                    Response<ResponseBody> response = ClassingRetrofit.getInstance().createService(ClassTestingApi.class).getSPImageUrl(id).execute();
                    if (response.isSuccessful()) {
                        result = response.body().string();
                    }
                    return result;
                }).compose(MainTransfer.flowAbleToMain())
                .subscribe(s -> {
                    // The URL is the base with "/file?" removed plus the returned path; for a base
                    // "X/file?" and path "p" it becomes "Xp", and an empty path loads the bare
                    // base.
                    Glide.with(ScreenPushActivity.this).load(MainRepository.getInstance().getImageBaseUrl().replace("/file?", "") + s)
                            .into(imageView);

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the image view keeps its black background.
                        logger.info(throwable.getMessage());
                    }
                });
        // The subscription is handed to the base class's rxManager.
        rxManager.add(disposable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back never closes this screen.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // The toast appears on every destroy, including after the close button or the cancel
        // broadcast.
        CusToastUtil.showToast(ClassingDelegate.getContext(), getString(R.string.screen_push_finish));
    }
}
