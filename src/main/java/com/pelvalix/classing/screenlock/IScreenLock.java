/*
 * Contract each screen-lock backend fulfils: check support, then toggle key locking.
 */
package com.pelvalix.classing.screenlock;

/**
 * 锁屏处理工具接口
 */
public interface IScreenLock {
    boolean isSupportScreenLock();

    void setEnableClickLock(boolean isEnableClick);
}
