/*
 * Declares the contract between the splash screen and its presenter: View holds the navigation,
 * dialog and subscription-container calls the presenter makes, Presenter the start-up steps, and
 * Model is empty.
 */
package com.pelvalix.main.ui.splash;

import android.content.DialogInterface;

import com.pelvalix.lib_common.bean.CheckUpdateBean;

import io.reactivex.disposables.CompositeDisposable;

public interface SplashContract {
    interface View {
        /**
         * The container to which the presenter adds every subscription it creates.
         */
        CompositeDisposable getRxManager();

        void finishAct();

        void toLoginAct();

        void toHomeAct();

        void toGuide();

        void showDialog(String title, String message, String sureName, int msgGravity, DialogInterface.OnDismissListener onDismissListener);

        void showDialog(String title, String message, String cancelName, String sureName, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener sureLis);

        void downLoadUI(CheckUpdateBean checkUpdateBean);
    }

    interface Presenter {
        void requestPermission();

        void initData();

        void autoLogin();

        void checkUpdate();

        boolean checkBouncedPermissions(boolean ignore);//true 通过检查
    }

    interface Model {

    }
}
