/*
 * Alias that lets this package use the DividerView from the assignment view package.
 */
package com.galrizo.book.lib.view

typealias DividerView = com.galrizo.assignment.view.DividerView
