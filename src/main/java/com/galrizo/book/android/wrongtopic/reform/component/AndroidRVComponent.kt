/*
 * Finds the left and right RecyclerViews inside the given content view, gives each a
 * LinearLayoutManager, and keeps them so getRv can return both as a pair. A visitor registers the
 * component through accept.
 */
package com.galrizo.book.android.wrongtopic.reform.component

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.lib.wrongreform.component.IRVComponent
import com.galrizo.book.lib.wrongreform.visitor.IHomeWorkVisitor
import kotlin.Pair

/**
 * description ：根据系统平台构建相关数据
 */
class AndroidRVComponent(private val context: Context, private val contentView: View) : IRVComponent {

    /**
     * Set only by buildLeftRv, as rightRv is only by buildRightRv. Calling getRv before both build
     * methods throws UninitializedPropertyAccessException.
     */
    private lateinit var leftRv: RecyclerView

    private lateinit var rightRv: RecyclerView

    /**
     * Each call looks the view up again and installs a new layout manager on it.
     */
    override fun buildLeftRv(): RecyclerView {
        leftRv = contentView.findViewById(R.id.rvLeft)
        leftRv.layoutManager = LinearLayoutManager(context)
        return leftRv
    }

    override fun buildRightRv(): RecyclerView {
        rightRv = contentView.findViewById(R.id.rvRight)
        rightRv.layoutManager = LinearLayoutManager(context)
        return rightRv
    }

    override fun getRv(): Pair<RecyclerView, RecyclerView> {
        return Pair(leftRv, rightRv)
    }

    override fun accept(visitor: IHomeWorkVisitor) {
        visitor.addComponent(this)
    }
}
