/*
 * Creates and caches the question adapter for the left list and the answer adapter for the right
 * list of the remark screen, sizes each from the screen, and attaches it to the RecyclerView it is
 * given. Both build methods must run before getAdapter, which asserts that both adapters exist.
 * setData fills only the adapters that have been built and gives each the same parentIndex. accept
 * registers this object with a visitor.
 */
package com.galrizo.book.android.remark.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.remark.adapter.BookRemarkAnswerAdapter
import com.galrizo.book.android.remark.adapter.BookRemarkQuestionAdapter
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.remark.BookRemarkHomeWorkVisitor
import com.galrizo.book.lib.remark.BookRemarkRVAdapterComponent
import com.galrizo.book.lib.remark.BookRemarkRVAdapterRemarkImpl
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.luck.picture.lib.tools.ScreenUtils

/**
 * @Description  作批改  左右adapter的组件实现
 */

class BookRemarkAdapterComponentImpl : BookRemarkRVAdapterComponent,
    BookRemarkRVAdapterRemarkImpl {

    // 题目adapter
    private var questionAdapter: BookRemarkQuestionAdapter? = null

    // 答案adapter
    private var answerAdapter: BookRemarkAnswerAdapter? = null


    /**
     * Only the first call creates and attaches the adapter. Later calls return the cached adapter
     * without touching the passed list, so a different RecyclerView passed later gets no adapter.
     */
    override fun buildLeftAdapter(list: RecyclerView): BaseBookLeftAdapter<*, BaseViewHolder> {
        if (questionAdapter == null) {
            questionAdapter = BookRemarkQuestionAdapter()
            questionAdapter?.let {

                val (w, h) = list.getRVSize()
                it.itemWidth = w
                it.layoutH = h

                // A blank full-width footer with a fixed height is appended after the last
                // question item.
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
            answerAdapter = BookRemarkAnswerAdapter(emptyList())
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
     * Throws NullPointerException unless both buildLeftAdapter and buildRightAdapter have already
     * run.
     */
    override fun getAdapter(): Pair<BaseBookLeftAdapter<*, BaseViewHolder>, BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>> =
        Pair(questionAdapter!!, answerAdapter!!)

    override fun accept(visitor: BookRemarkHomeWorkVisitor) {
        visitor.addComponent(this)
    }


    override fun setData(
        questionBeadWrapper: ArrayList<BookQuestionBeadWrapper>,
        answerBeanWrapper: ArrayList<BookAnswerBeanWrapper>,
        parentIndex: Int
    ) {
        // A side whose adapter has not been built is skipped silently, so data passed before the
        // build calls is dropped for that side.
        questionAdapter?.let {
            it.setList(questionBeadWrapper)
            it.parentIndex = parentIndex
        }

        answerAdapter?.let {
            it.setList(answerBeanWrapper)
            it.parentIndex = parentIndex
        }
    }


    /**
     * 获取recyclerView 的宽高
     */
    private fun RecyclerView.getRVSize(): Pair<Int, Int> {
        val screenWidth = ScreenUtils.getScreenWidth(this.context)
        val screenHeight = ScreenUtils.getScreenHeight(this.context)
        // Each list gets half the screen width, so a 1080-pixel-wide screen gives 540. The height
        // is the screen height minus the value that 60.toPx() returns.
        val w = screenWidth / 2

        val top = 60.toPx()
        val h = screenHeight - top
        return Pair(w, h)
    }
}
