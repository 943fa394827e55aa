/*
 * Review detail screen whose behaviour comes entirely from the delegate returned by initActivity.
 */
package com.galrizo.assignment.android.stureviews

import com.galrizo.assignment.stureview.AbsStuReviewDetailActivity
import com.galrizo.assignment.stureview.IStuReviewDelegate

class StuReviewDetailActivity : AbsStuReviewDetailActivity() {
    override fun initActivity(): IStuReviewDelegate =
        StuReviewActivityDelegate()
}
