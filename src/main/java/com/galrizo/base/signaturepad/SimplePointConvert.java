/*
 * Lazily created singleton that converts a point between absolute pixels and fractions of a given
 * width and height.
 */
package com.galrizo.base.signaturepad;

import android.util.Pair;

public class SimplePointConvert {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SimplePointConvert INSTANCE;

    private SimplePointConvert() {

    }

    public static SimplePointConvert getInstance() {
        //先判断instance是否存在，若不存在再去加锁
        if (null == INSTANCE) {
            synchronized (SimplePointConvert.class) {
                //真正用到的时候才实例化
                if (null == INSTANCE) {
                    INSTANCE = new SimplePointConvert();
                }
            }
        }
        return INSTANCE;
    }


    public Pair<Float,Float> absolute2Percent(float x, float y, int width, int height) {
        // 转换坐标锁定值为百分比
        float percentX = x / width;
        float percentY = y / height;
        return Pair.create(percentX, percentY);
    }

    public Pair<Float,Float> percent2Absolute(float percentX, float percentY, int width, int height) {
        // Inverse of absolute2Percent: 0.25 of width 200 gives 50.
        float x = percentX * width;
        float y = percentY * height;
        return Pair.create(x, y);

    }
}
