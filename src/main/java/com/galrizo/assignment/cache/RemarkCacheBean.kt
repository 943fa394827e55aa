package com.galrizo.assignment.cache

/**
 * The same class as the school book's: one RemarkCacheBean for both modules.
 */
typealias RemarkCacheBean = com.galrizo.book.lib.cache.RemarkCacheBean
