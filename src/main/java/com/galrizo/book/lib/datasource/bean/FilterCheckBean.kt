package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.FilterData

/**
 * 筛选条件的数据类
 */
class FilterCheckBean(
    var filterType: FilterType? = null,
    var data: FilterData = FilterData()
)
