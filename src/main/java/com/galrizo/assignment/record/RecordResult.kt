package com.galrizo.assignment.record

/**
 * A finished recording: the wav file's path and its length in milliseconds.
 */
data class RecordResult(val audioUrl: String?, val recordTime: Long)
