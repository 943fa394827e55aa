/*
 * Default methods switch an e-ink window's refresh mode through EPDHelper and later restore it.
 * changeRefreshMode reads the current mode and does nothing when it is already A2; otherwise it
 * forces a global refresh and then sets the target mode, using A2 when the target is null.
 * revertRefreshMode sets the saved integer mode and then forces a refresh.
 */
package com.galrizo.materialspreview.preview.video

import android.view.Window
import com.galbero.epdhelper.EPDHelper

interface OnChangeEInkRefreshImpl {

    /**
     * 切换刷新模式到 fastmode
     *
     * @param window 是指定的window
     */
    fun changeRefreshMode(window: Window, targetRefreshMode: EPDHelper.Mode? = EPDHelper.Mode.A2) {
        val originalMode = syncOriginalRefreshMode(window)
        if (originalMode == EPDHelper.Mode.A2.value()) {
            return
        }
        // Here the refresh runs before the mode change, while revertRefreshMode refreshes after
        // it.
        forceRefresh(window)
        EPDHelper.getInstance().setRefreshMode(window, targetRefreshMode ?: EPDHelper.Mode.A2)
    }

    /**
     * 恢复刷新模式
     *
     * @param window 是指定的window
     * @param originalRefreshMode 是原来的刷新模式
     */
    fun revertRefreshMode(window: Window, originalRefreshMode: Int) {
        EPDHelper.getInstance().setRefreshMode(window, originalRefreshMode)
        forceRefresh(window)
    }

    /**
     * 强制刷新
     *
     * @param window 是指定的window
     */
    fun forceRefresh(window: Window) {
        EPDHelper.getInstance().forceGLobalRefresh(window, true)
    }

    /**
     * 同步原始刷新模式
     *
     * @param window 是指定的window
     * @return [Int]
     */
    fun syncOriginalRefreshMode(window: Window): Int {
        return EPDHelper.getInstance().getRefreshMode(window)
    }

}
