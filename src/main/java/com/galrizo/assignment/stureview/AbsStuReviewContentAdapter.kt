/*
 * Base for multi-item review content adapters; the incoming list is copied into a mutable list
 * before the adapter holds it.
 */
package com.galrizo.assignment.stureview

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class AbsStuReviewContentAdapter(data: List<StuReviewContentWrapper>) :
    BaseMultiItemQuickAdapter<StuReviewContentWrapper, BaseViewHolder>(data.toMutableList())
