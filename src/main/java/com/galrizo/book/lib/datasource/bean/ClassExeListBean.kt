/*
 * Pairs a class exercise list response with a mutable checked flag.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.ClassExeListResponse

class ClassExeListBean {

  var classExeResponse: ClassExeListResponse? = null

  var isCheck: Boolean = false

}
