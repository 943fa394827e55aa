/*
 * Looks up the left and right RecyclerViews in the given content view, gives each a vertical
 * LinearLayoutManager, and keeps both for getRv. accept registers this object with a visitor.
 */
package com.galrizo.book.android.remark.component

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.lib.remark.BookRemarkHomeWorkVisitor
import com.galrizo.book.lib.remark.BookRemarkRVComponent

/**
 * @Description 作批改 - 左右RecyclerView实现
 */

class BookRemarkRVComponentImpl(
    private val context: Context,
    private val contentView: View
) : BookRemarkRVComponent {

    /**
     * Set only by the build methods. getRv throws UninitializedPropertyAccessException if either
     * build method has not been called first.
     */
    private lateinit var leftRv: RecyclerView
    private lateinit var rightRv: RecyclerView


    /**
     * Each call repeats the lookup and replaces the layout manager.
     */
    override fun buildLeftRv(): RecyclerView {
        leftRv = contentView.findViewById(R.id.rvLeft)
        leftRv.layoutManager = LinearLayoutManager(context)
        return leftRv
    }

    override fun buildRightRv(): RecyclerView {
        rightRv = contentView.findViewById(R.id.rvRight)
        rightRv.layoutManager = LinearLayoutManager(context)
        return rightRv;
    }

    override fun getRv(): Pair<RecyclerView, RecyclerView> = Pair(leftRv, rightRv)

    override fun accept(visitor: BookRemarkHomeWorkVisitor) {
        visitor.addComponent(this)
    }
}
