package com.pelvalix.lib_common.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Both methods have empty bodies, so calling them has no effect.
 */
public class EinkRefreshUiUtil {
    /**
     * 刷新ui mode（空实现）
     * @param activity
     */
    public static void refreshUiMode(Activity activity) {
    }

    /**
     * 刷新window（空实现）
     * @param layout 控制ui的rootview window
     * @param isDelay 是否延迟刷新，还是立刻刷新
     */
    public static void refreshWindowUi(Window layout, boolean isDelay) {
    }

}
