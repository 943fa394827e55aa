/*
 * One callback carries both bounds together, max before min.
 */
package com.galrizo.base.signaturepad;

/**
 * 恢复笔迹时回报笔迹的最大、最小 Y 值
 */
public interface PathMaxAndMinChangeListener {
    void onMaxYAndMinYChange(float max, float min, String initDataUUid);
}
