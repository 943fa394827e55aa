/*
 * Runnable that smooth-scrolls the delegate's right list to a stored adapter position.
 */
package com.galrizo.assignment.android.assignmentdetail

import com.galrizo.assignment.assignmentdetail.IActivityDelegate

class ScrollRightListToPosition(private val delegate: IActivityDelegate, private val position: Int) : Runnable {

    override fun run() {
        delegate.rightList.smoothScrollToPosition(position)
    }

}
