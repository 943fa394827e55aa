/*
 * Hosts the launch screen: onCreate drops duplicate launches, shows the layout and starts
 * SplashPresenter with requestPermission, after which the presenter drives the screen through the
 * SplashContract.View methods. Each navigation method starts one activity and finishes this one,
 * so the splash never stays in the back stack. For an update download, downLoadUI embeds the
 * routed update fragment, whose cancel callback leads home.
 */
package com.pelvalix.main.ui.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.bean.CheckUpdateBean;
import com.pelvalix.main.R;
import com.pelvalix.main.ui.guide.GuideActivity;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.wdhb.personal.page.set.CheckUpdateFragment;

import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashActivity extends CommBaseActivity implements SplashContract.View, CheckUpdateFragment.VersionUpdateCallBack {
    private SplashContract.Presenter presenter;
    static final Logger logger = LoggerFactory.getLogger(LoggerConfig.USER_INFO.getName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent while this activity is not the task root means the app's task
        // already exists; finishing here keeps a second splash and start-up chain from running
        // over it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // Likewise, an intent that only brought an existing task forward closes the splash without
        // starting the start-up chain.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        logger.info("SplashActivity设置退出：false");
        setContentView(R.layout.m_activity_spalsh);
        // This activity serves as both the presenter's Context and its View; requestPermission
        // starts the start-up sequence, which ends in one of the navigation methods below.
        presenter = new SplashPresenter(this, this);
        presenter.requestPermission();
        //打印 design_width_in_dp
        try {
            // The two meta-data values are only logged; getInt gives 0 for an absent key.
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            int design_width_in_dp = info.metaData.getInt("design_width_in_dp");
            logger.info(" design_width_in_dp == " + design_width_in_dp);
            int design_height_in_dp = info.metaData.getInt("design_height_in_dp");
            logger.info(" design_height_in_dp == " + design_height_in_dp);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CompositeDisposable getRxManager() {
        // Inherited from CommBaseActivity; the presenter adds each subscription it creates to this
        // container.
        return rxManager;
    }

    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void toLoginAct() {
        logger.info("SplashActivity设置登录状态false，自动登录flase，token未null");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void toHomeAct() {
        startActivity(new Intent(SplashActivity.this, HomePageActivity.class));
        finish();
    }

    @Override
    public void toGuide() {
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        finish();
    }

    @Override
    public void showDialog(String title, String message, String sureName, int msgGravity,
                           DialogInterface.OnDismissListener dismiss) {
        // Forwards to the inherited overload with nulls for the cancel label and click listeners,
        // keeping only the dismiss listener.
        showDialog(title, message, null, sureName, msgGravity, null, null, dismiss);
    }

    @Override
    public void showDialog(String title, String message, String cancelName, String sureName,
                           DialogInterface.OnClickListener cancelLis, DialogInterface.OnClickListener sureLis) {
        showDialog(title, message, cancelName, sureName, cancelLis, sureLis, null);
    }

    @Override
    public void downLoadUI(CheckUpdateBean checkUpdateBean) {
        // Whichever dialog led here, the fragment always receives the bean with IsForceUpdate
        // true.
        checkUpdateBean.IsForceUpdate = true;
        Fragment downFrag = (Fragment) ARouter.getInstance()
                .build("/personal/CheckUpdateFragment")
                .navigation();
        Bundle bundle = new Bundle();
        bundle.putSerializable("checkUpdateBean", checkUpdateBean);
        downFrag.setArguments(bundle);
        // The fragment gets the bean under the arguments key checkUpdateBean and is placed into
        // the layout's down_load_frame.
        switchFragment(R.id.down_load_frame, downFrag, true);
    }

    @Override
    public void onCancel() {
        toHomeAct();
    }
}
