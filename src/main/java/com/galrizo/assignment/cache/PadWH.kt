package com.galrizo.assignment.cache

/**
 * The same class as the school book's: one PadWH for both modules.
 */
typealias PadWH = com.galrizo.book.lib.datasource.bean.PadWH
