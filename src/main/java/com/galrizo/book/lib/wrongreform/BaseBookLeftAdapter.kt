/*
 * Base for left-hand list adapters with load-more support. It holds layout sizes and an answerable
 * flag that defaults to true, and destroy is an empty hook for subclasses to release resources.
 */
package com.galrizo.book.lib.wrongreform

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseBookLeftAdapter<T, K : BaseViewHolder>(layoutId: Int) :
    BaseQuickAdapter<T, K>(layoutId), LoadMoreModule {
    //所有item的宽度
    var itemWidth: Int = 0

    //右边的item高度
    var layoutH: Int = 0
    var recyclerViewState: Int = 0

    var canAnswer = true//默认可以作答

    /**
     * 销毁adapter的时候
     * 有些内容需要系统地回收
     */
    open fun destroy() {

    }


}
