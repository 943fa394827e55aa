/*
 * Holds options for setting up a note pad: whether a clear action is added after initialisation,
 * and the index of the last point that may be operated on. The constructor is private, so
 * instances come only from Builder. Builder fills one object in place, and the update methods can
 * still change it after it is built.
 */
package com.zennevo.base.notepad;

public class PadConfig {
    /**
     * 是否需要加上清空操作
     */
    private boolean isNeedClearAction = true;
    /**
     * 允许操作数
     */
    private long canOperateLocation = 0;

    private PadConfig() {
    }

    public boolean isNeedClearAction() {
        return isNeedClearAction;
    }

    public void updateClearAction(boolean isNeedClearAction) {
        this.isNeedClearAction = isNeedClearAction;
    }

    public long getCanOperateLocation() {
        return canOperateLocation;
    }

    public void updateCanOperateLocation(long canOperateLocation) {
        this.canOperateLocation = canOperateLocation;
    }

    public static class Builder {
        private PadConfig padConfig;

        public Builder() {
            padConfig = new PadConfig();
        }

        /**
         * 设置是否需要追加一个清空操作
         *
         * @param isNeedClearAction 初始化完成后是否需要操作一个清空操作
         */
        public Builder setNeedClearAction(boolean isNeedClearAction) {
            padConfig.isNeedClearAction = isNeedClearAction;
            return this;
        }

        /**
         * 设置可操作数据，允许操作的点数
         *
         * @param canOperateLocation 最后一个允许操作的点下标
         */
        public Builder setCanOperateLocation(long canOperateLocation) {
            padConfig.canOperateLocation = canOperateLocation;
            return this;
        }

        public PadConfig build() {
            // Returns the same instance every time, so a setter called later on this Builder still
            // changes a config that was already built.
            return padConfig;
        }
    }
}
