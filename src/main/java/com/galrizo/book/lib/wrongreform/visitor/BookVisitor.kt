/*
 * Wires a left and a right RecyclerView to adapters built from question and answer data, and adds
 * header views to both lists. Callers set leftData and rightData, then pass the RecyclerView
 * component before the adapter component, because the adapter step reads the lateinit views and
 * rightData and throws if either is unset.
 */
package com.galrizo.book.lib.wrongreform.visitor

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.component.IRVAdapterComponent
import com.galrizo.book.lib.wrongreform.component.IRVComponent

class BookVisitor(val context: Context) : IHomeWorkVisitor {

    private lateinit var leftRV: RecyclerView
    private lateinit var rightRV: RecyclerView

    private lateinit var leftAdapter: BaseBookLeftAdapter<*, BaseViewHolder>
    private lateinit var rightAdapter: BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>

    var leftData: List<BookQuestionBeadWrapper>? = null
    lateinit var rightData: List<BookAnswerBeanWrapper>

    override fun addComponent(rvComponent: IRVComponent) {
        leftRV = rvComponent.buildLeftRv()
        rightRV = rvComponent.buildRightRv()
    }

    override fun addComponent(rvAdapterComponent: IRVAdapterComponent) {
        // A null leftData becomes a new empty mutable list, so the left adapter is always given a
        // list.
        leftAdapter = rvAdapterComponent.buildLeftAdapter(leftRV, leftData?.toMutableList() ?: mutableListOf())
        rightAdapter = rvAdapterComponent.buildRightAdapter(context, rightRV, rightData)

        // The stem header is added at header index 1, and only when there are questions.
        if (!leftData.isNullOrEmpty()) {
            leftAdapter.addHeaderView(getStemHeadView(context, false), 1)
        }

        // The answer header is added in every case at index 0, but its title shows only when
        // rightData has entries.
        rightAdapter.addHeaderView(
            getAnswerHeadView(context, !rightData.isNullOrEmpty()),
            0
        )
    }

    fun build(): BookVisitor {
        return this
    }

    companion object {

        fun generate(context: Context, body: BookVisitor.() -> BookVisitor): BookVisitor =
            BookVisitor(context).body()
    }

}
