/*
 * Groups a stem's images, answers and remarks; only the remarks list is mutable.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.BaseImg

class RecordStemItem(
    var stemList: Collection<BaseImg>,
    var stemAnswerList: Collection<String>,
    var stemRemarkList: MutableList<String>
)
