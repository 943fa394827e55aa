/*
 * Immutable payload with a question id, a solution flag, a position and an optional type
 * defaulting to -1.
 */
package com.galrizo.book.lib.event

data class ExplainAndSolutionEvent(val questionId:String, val isSolution:Boolean, val position:Int, val type:Int?=-1/*1:讲解  2 解析*/)
