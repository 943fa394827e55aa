/*
 * A visitor that assembles a two-pane remark view. The RecyclerView component supplies the left
 * and right lists, then the adapter component builds adapters for them. A stem header goes on the
 * left and an answer header on the right.
 */
package com.galrizo.book.lib.remark

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter

/**
 * 作业批注访问器
 *
 */
class BookRemarkVisitor(val context: Context) : BookRemarkHomeWorkVisitor {

    private lateinit var leftRV: RecyclerView

    private lateinit var rightRV: RecyclerView

    private lateinit var leftAdapter: BaseBookLeftAdapter<*, BaseViewHolder>

    private lateinit var rightAdapter: BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>


    override fun addComponent(rvComponent: BookRemarkRVComponent) {
        leftRV = rvComponent.buildLeftRv()
        rightRV = rvComponent.buildRightRv()
    }

    /**
     * Must be visited after the RecyclerView component, because it reads the lateinit lists set
     * there.
     */
    override fun addComponent(rvAdapterComponent: BookRemarkRVAdapterComponent) {
        leftAdapter = rvAdapterComponent.buildLeftAdapter(leftRV)
        rightAdapter = rvAdapterComponent.buildRightAdapter(context, rightRV)

        // Index 0 puts each header above any headers added earlier.
        leftAdapter.addHeaderView(getStemHeadView(context), 0)
        rightAdapter.addHeaderView(getAnswerHeadView(context), 0)
    }

    /**
     * Returns itself so that a generate body can end with build().
     */
    fun build(): BookRemarkVisitor = this

    companion object {
        fun generate(context: Context, body: BookRemarkVisitor.() -> BookRemarkVisitor): BookRemarkVisitor {
            return BookRemarkVisitor(context).run(body)
        }
    }
}
