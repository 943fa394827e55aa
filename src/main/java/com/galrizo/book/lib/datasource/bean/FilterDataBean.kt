/*
 * Holds a filter category together with its list of filter options and a label tree list, and
 * copies itself element by element.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.FilterData

import java.io.Serializable

/**
 * 筛选页面的数据类
 */
class FilterDataBean(
  var filterType: FilterType? = null,
  var data: List<FilterData> = arrayListOf(),
  val lableTreeList: MutableList<BaseKnowledgeTreeBean> = arrayListOf(),
) : Cloneable, Serializable {
  /**
   * Builds a fresh instance, shares the filterType reference, and fills new lists with clone() of
   * each data and label tree element, so adding to or removing from the copy's lists leaves the
   * original's lists unchanged.
   */
  public override fun clone(): FilterDataBean {
    val filterDataBean = FilterDataBean()
    filterDataBean.filterType = filterType
    val data = arrayListOf<FilterData>()
    filterDataBean.data = data.apply {
      this@FilterDataBean.data.forEach { data.add(it.clone()) }
    }
    filterDataBean.lableTreeList.apply {
      this@FilterDataBean.lableTreeList.forEach { add(it.clone()) }
    }

    return filterDataBean
  }
}
