/*
 * Shows toasts with the application instance from CommonApplication as the context, so callers
 * need no Context of their own; the int overload first resolves a string resource id.
 */
package com.pelvalix.lib_common.utils;

import com.pelvalix.lib_common.CommonApplication;
import com.galrizo.android.growth_ui.CusToastUtil;

public class CusToastUtilI extends CusToastUtil {
    public static void showShortToast(String msg) {
        CusToastUtil.showToast(CommonApplication.getInstance(),msg);
    }

    public static void showShortToast(int id) {
        CusToastUtil.showToast(CommonApplication.getInstance(),CommonApplication.getInstance().getString(id));
    }
}
