/*
 * Single-layout adapter base for stem rows; the subclass passes the item layout id to the
 * constructor.
 */
package com.galrizo.assignment.stureview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class AbsStuReviewStemAdapter(layoutId: Int) :
    BaseQuickAdapter<StuReviewStemWrapper, BaseViewHolder>(layoutId)
