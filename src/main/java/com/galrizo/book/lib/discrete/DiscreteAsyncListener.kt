/*
 * This is the contract an uploader uses to read cached entries, get the receiving and stem ids,
 * and store the returned remark list.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.lib.cache.DiscreteCache

interface DiscreteAsyncListener {
    fun getDiscreteCacheList(): ArrayList<DiscreteCache>
    fun setRemarkMap(remarkList: List<String>, tag: String = "2")
    fun getReceivedId(): String
    fun getStemId(): String
}
