/*
 * Smooth-scrolls the delegate's right list to the position given at construction each time it
 * runs.
 */
package com.galrizo.book.android.remark

import com.galrizo.book.lib.remark.BaseBookRemarkRemarkDelegate

internal class ScrollToPositionRunnable(
    private val delegate: BaseBookRemarkRemarkDelegate,
    private val position: Int
): Runnable {

    override fun run() {
        delegate.getRightList().smoothScrollToPosition(position)
    }
}
