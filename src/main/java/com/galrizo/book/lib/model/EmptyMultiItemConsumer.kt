/*
 * No-op consumer used as BuildDataTask's doOnNext step; each emitted list passes downstream
 * unchanged.
 */
package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.functions.Consumer

object EmptyMultiItemConsumer
    : Consumer<ArrayList<MultiItemEntity>> {
    override fun accept(t: ArrayList<MultiItemEntity>?) {
    }
}
