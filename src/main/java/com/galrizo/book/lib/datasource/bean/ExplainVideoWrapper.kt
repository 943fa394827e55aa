/*
 * Holds a mutable list of video entities, empty by default.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.materialspreview.vplay.VideoEntity

/**
 *  Description : 解析视频包装类的
 */
class ExplainVideoWrapper {
  var videoList: ArrayList<VideoEntity> = arrayListOf()
}
