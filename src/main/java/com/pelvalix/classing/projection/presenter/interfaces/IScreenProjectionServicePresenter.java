/*
 * Presenter contract: three broadcast overloads pair an action with differing payloads, alongside
 * hooks for stopping recording, orientation changes and teardown.
 */
package com.pelvalix.classing.projection.presenter.interfaces;

import com.pelvalix.lib_common.bean.TeacherBean;

public interface IScreenProjectionServicePresenter {

    void onBroadcastReceive(String action, String data);

    void onBroadcastReceive(String action, boolean studentLoginOut);

    void onBroadcastReceive(String action, int infoType,boolean studentState,
                            TeacherBean teacher);

    void stopScreenRecord(boolean isFinish);

    void onConfigurationChanged(boolean isLandscape);

    void onDestroy();

}
