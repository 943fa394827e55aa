/*
 * Six separate callbacks, one per bound and source, so an implementer must provide all six.
 */
package com.galrizo.base.signaturepad;

/**
 * 笔迹上下边界变化回调，按来源（初始化、书写、删除）区分
 */
public interface PathRectChangeListener {
    void onMaxYChangeByInit(float maxY);

    void onMaxYChangeByAdd(float maxY);

    void onMaxYChangeByDelete(float maxY);

    void onMinYChangeByInit(float minY);

    void onMinYChangeByAdd(float minY);

    void onMinYChangeByDelete(float minY);
}
