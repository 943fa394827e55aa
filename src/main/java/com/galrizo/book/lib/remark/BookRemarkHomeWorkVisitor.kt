/*
 * Receives components through two addComponent overloads, chosen by the component's type: one that
 * supplies two lists or one that supplies two adapters. The default methods inflate item_book_head
 * as a header and set its title, from a string resource for the stem header and from fixed text
 * for the answer header.
 */
package com.galrizo.book.lib.remark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galrizo.scholl_book_library.R

interface BookRemarkHomeWorkVisitor {
    /**
     * 添加两边均为rv的视图
     */
    fun addComponent(rvComponent: BookRemarkRVComponent)

    /**
     * 添加两边均为rv适配器的视图
     */
    fun addComponent(rvAdapterComponent: BookRemarkRVAdapterComponent)

    fun getStemHeadView(context: Context): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_book_head, null)
        view.findViewById<TextView>(R.id.tvTitle).text =
            context.resources.getString(R.string.question_topic_name)
        return view
    }

    fun getAnswerHeadView(context: Context): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_book_head, null)
        view.findViewById<TextView>(R.id.tvTitle).text =
            "题目答题卡"
        return view
    }
}
