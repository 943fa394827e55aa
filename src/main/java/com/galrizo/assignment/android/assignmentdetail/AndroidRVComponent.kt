/*
 * Finds the left and right RecyclerViews inside the given content view, gives each a vertical
 * LinearLayoutManager and returns them one at a time or as a pair. Both build methods must run
 * before getRv, because the lateinit fields are only assigned there. accept registers this
 * component with a visitor.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignmentdetail.component.IRVComponent
import com.galrizo.assignment.assignmentdetail.visitor.IHomeWorkVisitor

class AndroidRVComponent(
    private val context: Context,
    private val contentView: View
) : IRVComponent {

    private lateinit var leftRv: RecyclerView
    private lateinit var rightRv: RecyclerView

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
