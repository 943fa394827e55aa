package com.pelvalix.classing.projection.view.interfaces;

import android.graphics.Point;
import android.media.projection.MediaProjection;

/**
 * 操作ScreenProjectionActivity相等操作的接口
 */

public interface IScreenProjectionView {

    /**
     * request magaerProject Permission
     */
    void requestScreenRecordPermission();

    /**
     * get mediaProject
     */
    MediaProjection getMediaProjection();

    /**
     * get screen recode Pixel
     *
     * @param size receives the recode size
     */
    void getScreenRecodeSize(Point size);

    /**
     * show close chanel toast
     */
    void showCloseChanelToast();

    void dismissDialog();

    /**
     * The button view defines the states STATE_NOT_APPLY, STATE_APPLIED and STATE_PROJECTING as
     * ints.
     */
    void refreshScreenProjectionBtnState(int state);

    void showScreenProjectionBtn();

    void hideScreenProjectionBtn();

    boolean isSPBtnShowing();

    void showScreenShotFailedToast();

    void takeScreenShot();

    /**
     * Unlike the show and hide methods, visibility is passed as a flag.
     */
    void visibleScreenProjectionBtn(boolean isShow);
}
