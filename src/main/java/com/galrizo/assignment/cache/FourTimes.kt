package com.galrizo.assignment.cache

/**
 * The same class as the school book's: one FourTimes for both modules.
 */
typealias FourTimes<A, B, C, D> = com.galrizo.book.lib.cache.FourTimes<A, B, C, D>
