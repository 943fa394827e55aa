package com.galrizo.assignment.cache

/**
 * The same class as the school book's: one FifthTimes for both modules.
 */
typealias FifthTimes<A, B, C, D, E> = com.galrizo.book.lib.cache.FifthTimes<A, B, C, D, E>
