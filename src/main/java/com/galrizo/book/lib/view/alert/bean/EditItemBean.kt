package com.galrizo.book.lib.view.alert.bean

import com.galrizo.scholl_book_library.R

/**
 * 数据bean
 */
class EditItemBean(
    var text: String,
    var textColor: Int = R.color.eink_black_color,
    var enable: Boolean = true
)
