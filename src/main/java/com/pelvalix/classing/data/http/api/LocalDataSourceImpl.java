/*
 * Keeps the drawing preferences and the screen-locking flag in MMKV through MMKVUtil, using one
 * fixed key per setting. It is a lazily created singleton with double-checked locking. The Context
 * parameters are never used by these bodies.
 */
package com.pelvalix.classing.data.http.api;

import android.content.Context;

import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_dataprovide.sp.MMKVUtil;

public class LocalDataSourceImpl implements LocalDataSource {


    private static volatile LocalDataSourceImpl INSTANCE;

    public static LocalDataSourceImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalDataSourceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSourceImpl();
                }
            }
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    private LocalDataSourceImpl() {

    }

    @Override
    public float getPainSize(Context context) {
        // A stored value of 0 cannot be told apart from "never set", so both read back as the
        // default 5. For example, setPainSize(ctx, 0) followed by getPainSize returns 5.
        float painSize = MMKVUtil.INSTANCE.decodeFloat("class_testing_paint_size");
        if (painSize == 0) {
            return 5;
        }
        return painSize;
    }

    @Override
    public void setPainSize(Context context, float size) {
        MMKVUtil.INSTANCE.encode("class_testing_paint_size", size);
    }

    @Override
    public void setPaintColor(Context context, String colorHex) {
        MMKVUtil.INSTANCE.encode("key_class_testing_paint_color", colorHex);
    }

    @Override
    public String getPaintColor(Context context) {
        String colorStr = MMKVUtil.INSTANCE.decodeString("key_class_testing_paint_color");
        // An empty stored color falls back to the default hex string, so callers always receive a
        // non-empty color.
        if (StringUtils.isEmpty(colorStr)) {
            return "#32c5ff";
        }
        return colorStr;
    }

    @Override
    public boolean getScreenLocking(Context context) {
        // The same key is used by the setter below; renaming it in only one place would break
        // persistence.
        return MMKVUtil.INSTANCE.decodeBoolean("key_class_testing_statue");
    }

    @Override
    public void setScreenLocking(Context context, boolean isScreenLocking) {
        MMKVUtil.INSTANCE.encode("key_class_testing_statue", isScreenLocking);
    }
}
