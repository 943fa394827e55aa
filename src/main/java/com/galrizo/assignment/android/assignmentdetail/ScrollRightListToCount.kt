/*
 * Runnable that smooth-scrolls the delegate's right list to the stored count value.
 */
package com.galrizo.assignment.android.assignmentdetail

import com.galrizo.assignment.assignmentdetail.IActivityDelegate

class ScrollRightListToCount(private val delegate: IActivityDelegate, private val count: Int) : Runnable {

    override fun run() {
        delegate.rightList.smoothScrollToPosition(count)
    }

}
