/*
 * Works as the review counterpart of the remark adapter component. It creates and caches a
 * question adapter for the left list and an answer adapter for the right list, and sizes each to
 * half the screen width and the screen height minus a top offset. It then attaches each adapter to
 * the RecyclerView it is given. setData fills whichever adapters exist with the lists, a shared
 * parentIndex and the isFinishReview flag. Both build methods must run before getAdapter, which
 * asserts that both adapters exist.
 */
package com.galrizo.book.android.remark.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.remark.adapter.BookRemarkReviewAnswerAdapter
import com.galrizo.book.android.remark.adapter.BookRemarkReviewQuestionAdapter
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.remark.BaseBookRemarkReviewQuestionAdapter
import com.galrizo.book.lib.remark.BookRemarkHomeWorkVisitor
import com.galrizo.book.lib.remark.BookRemarkRVAdapterComponent
import com.galrizo.book.lib.remark.BookRemarkRVAdapterReviewImpl
import com.galrizo.book.lib.utils.ScreenInfoUtils
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter

/**
 * @Description  review 左右adapter的组件实现
 */

class BookRemarkReviewAdapterComponentImpl : BookRemarkRVAdapterComponent,
    BookRemarkRVAdapterReviewImpl {

    // 题目adapter
    private var questionAdapter: BaseBookRemarkReviewQuestionAdapter? = null

    // 答案adapter
    private var answerAdapter: BookRemarkReviewAnswerAdapter? = null


    /**
     * Only the first call creates and attaches the adapter. Later calls return it unchanged and
     * ignore the list argument.
     */
    override fun buildLeftAdapter(list: RecyclerView): BaseBookLeftAdapter<*, BaseViewHolder> {
        if (questionAdapter == null) {
            questionAdapter = BookRemarkReviewQuestionAdapter()
            questionAdapter?.let {

                val (w, h) = list.getRVSize()
                it.itemWidth = w
                it.layoutH = h

                // A blank full-width footer with a fixed height is added after the last question
                // item.
                val footerView = View(list.context)
                val footH = 40.toPx()
                footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footH)
                it.addFooterView(footerView)

            }
            list.adapter = questionAdapter
        }
        return questionAdapter!!
    }

    override fun buildRightAdapter(
        context: Context,
        list: RecyclerView
    ): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder> {
        if (answerAdapter == null) {
            // Unlike the remark variant, this answer adapter also takes the context in its
            // constructor, and initColor is still called with the same context.
            answerAdapter = BookRemarkReviewAnswerAdapter(context, emptyList())
            answerAdapter?.let {
                it.initColor(context)

                val (w, h) = list.getRVSize()
                it.rvW = w
                it.rvH = h

            }
            list.adapter = answerAdapter
        }
        return answerAdapter!!
    }

    /**
     * Throws NullPointerException unless both build methods have run.
     */
    override fun getAdapter(): Pair<BaseBookLeftAdapter<*, BaseViewHolder>, BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>> =
        Pair(questionAdapter!!, answerAdapter!!)

    override fun accept(visitor: BookRemarkHomeWorkVisitor) {
        visitor.addComponent(this)
    }

    override fun setData(
        questionBeadWrapper: ArrayList<BookQuestionBeadWrapper>,
        answerBeanWrapper: ArrayList<out MultiItemEntity>,
        parentIndex: Int,
        isFinishReview: Boolean
    ) {

        // A side whose adapter has not been built is skipped, along with its list, parentIndex and
        // isFinishReview.
        questionAdapter?.let {
            it.setList(questionBeadWrapper)
            it.parentIndex = parentIndex
            it.isFinishReview = isFinishReview
        }

        answerAdapter?.let {
            // toMutableList hands the adapter a new list rather than the caller's ArrayList.
            it.setList(answerBeanWrapper.toMutableList())
            it.parentIndex = parentIndex
            it.isFinishReview = isFinishReview
        }
    }


    /**
     * 获取recyclerView 的宽高
     */
    private fun RecyclerView.getRVSize(): Pair<Int, Int> {
        // Uses the same sizing as the remark component but reads the screen from ScreenInfoUtils,
        // so a 1080-wide screen gives each list a width of 540.
        val screenWidth = ScreenInfoUtils.getScreenWidth(this.context)
        val screenHeight = ScreenInfoUtils.getScreenHeight(this.context)
        val w = screenWidth / 2

        val top = 60.toPx()
        val h = screenHeight - top
        return Pair(w, h)
    }
}
