/*
 * Declares the two build steps a homework visitor takes and supplies default header views inflated
 * from item_book_head, each helper filling or hiding tvTitle.
 */
package com.galrizo.book.lib.wrongreform.visitor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galrizo.book.lib.wrongreform.component.IRVAdapterComponent
import com.galrizo.book.lib.wrongreform.component.IRVComponent
import com.galrizo.scholl_book_library.R

interface IHomeWorkVisitor {

    //目前只需实现RecycleView和Adapter两个构建者
    fun addComponent(rvComponent: IRVComponent)
    fun addComponent(rvAdapterComponent: IRVAdapterComponent)

    fun getAnswerHeadView(context: Context, showTitle: Boolean): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.item_book_head, null)
        val answerTitle = layout.findViewById<TextView>(R.id.tvTitle)

        // With showTitle false the header is still returned with its title hidden, so callers get
        // a view in both cases.
        if (!showTitle) {
            answerTitle.visibility = View.GONE
            return layout
        }

        answerTitle.text = "题目答题卡"

        return layout
    }

    fun getStemHeadView(context: Context, isPreview: Boolean): View {
        val headView = LayoutInflater.from(context).inflate(R.layout.item_book_head, null)
        // The title text comes from the question_topic_name resource, and the isPreview argument
        // has no effect on the result.
        if (headView != null) {
            val questionDesTitle: TextView = headView.findViewById(R.id.tvTitle)
            questionDesTitle.text = context.resources.getString(R.string.question_topic_name)
        }
        return headView
    }
}
