package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.RecordRow

import java.io.Serializable

/**
 * 展示练习记录怕的实体类
 */
class ClassRecordBean : Serializable {

  /**
   * 练习记录数据
   */
  var recordData: RecordRow = RecordRow()

}
