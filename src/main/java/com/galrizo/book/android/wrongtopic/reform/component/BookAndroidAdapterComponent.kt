/*
 * Creates, caches and attaches the question adapter for the left list and the answer adapter for
 * the right list. Each adapter is built on the first call and returned as is on later calls. Sizes
 * and data are applied in a posted task, after the list has been laid out. getAdapter needs both
 * build methods to have run first.
 */
package com.galrizo.book.android.wrongtopic.reform.component

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.wrongtopic.reform.adapter.BookAndroidAnswerAdapter
import com.galrizo.book.android.wrongtopic.reform.adapter.BookAndroidQuestionAdapter
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.component.IRVAdapterComponent
import com.galrizo.book.lib.wrongreform.visitor.IHomeWorkVisitor
import kotlin.Pair

/**
 * description ：构建单屏布局
 */
class BookAndroidAdapterComponent : IRVAdapterComponent {

    /**
     * Null until the first buildLeftAdapter call, and answerAdapter stays null until the first
     * buildRightAdapter call.
     */
    private var questionAdapter: BookAndroidQuestionAdapter? = null

    private var answerAdapter: BaseBookRightAdapter<BookAnswerBeanWrapper, BaseViewHolder>? = null

    override fun buildLeftAdapter(
            list: RecyclerView,
            leftData: MutableList<BookQuestionBeadWrapper>
    ): BaseBookLeftAdapter<*, BaseViewHolder> {
        // The elvis returns the cached adapter when there is one, so leftData passed on later
        // calls is not applied.
        return questionAdapter ?: BookAndroidQuestionAdapter().also { oa ->
            questionAdapter = oa
            with(list) {
                adapter = oa
                // The list's width and height are read in a posted runnable so that they hold its
                // laid-out size rather than zero before layout. The data is set in the same
                // runnable, after the size.
                post {
                    oa.apply {
                        itemWidth = width
                        layoutH = height
                        setList(leftData?.toMutableList())
                    }
                }
            }
        }
    }

    override fun buildRightAdapter(
            context: Context,
            list: RecyclerView,
            rightData: List<BookAnswerBeanWrapper>
    ): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder> =
            answerAdapter ?: BookAndroidAnswerAdapter(emptyList()).apply {
                // The adapter starts with an empty list, and its colours are set up from context
                // before any data arrives.
                answerAdapter = this
                this.initColor(context)
                with(list) {
                    post {
                        this@apply.rvW = width
                        this@apply.rvH = height
                        setList(rightData.toMutableList())
                    }
                    // Attached at once, while the posted runnable above runs only later. So rvW,
                    // rvH and the data reach an adapter that is already on the list.
                    adapter = this@apply
                }
            }


    override fun getAdapter(): Pair<BaseBookLeftAdapter<*, BaseViewHolder>, BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>> {
        // Throws NullPointerException unless both build methods have run.
        return Pair(questionAdapter!!, answerAdapter!!)
    }

    override fun accept(visitor: IHomeWorkVisitor) {
        visitor.addComponent(this)
    }
}
