package com.galrizo.assignment.datasource

/**
 * Marks an Int that is one of com.galrizo.api.response.RemarkType's values.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RemarkType
