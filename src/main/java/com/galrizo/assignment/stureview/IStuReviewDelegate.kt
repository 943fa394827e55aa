/*
 * Defines a delegate that binds a review detail page's view and model and follows its resume and
 * destroy lifecycle.
 */
package com.galrizo.assignment.stureview

import android.view.View

interface IStuReviewDelegate {

    /**
     * 页面绑定数据
     */
    fun bindData(context: AbsStuReviewDetailActivity, contentView: View, model: StuReviewDetailViewModel)

    fun onResume()

    fun onDestroy()

}
