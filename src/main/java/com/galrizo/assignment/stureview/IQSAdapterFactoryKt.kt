/*
 * Provides top-level entry points that choose a factory from the DTO's classify value and pass
 * every argument through to it unchanged. JvmName fixes the Java-facing class name as
 * IQSAdapterFactoryKt. A null classify, or any value other than ASSIGNMENT, PREVIEW or EXAM,
 * leaves the adapter exactly as it was, including any headers it already had.
 */
@file:JvmName("IQSAdapterFactoryKt")

package com.galrizo.assignment.stureview

import android.content.Context

import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.MarkAssignmentDTO

/**
 * 构建题干参数
 */
fun buildStemParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean = true, adapter: AbsStuReviewStemAdapter) {
    // With a null classify nothing runs, so stale headers from an earlier bind would remain.
    stuReviewDTO.classify?.let {
        when (it) {
            AssignmentClassify.ASSIGNMENT -> {
                AssignmentQSAdapterFactory
                        .buildStemAdapterParams(context, stuReviewDTO, mdDelegate, hasContent, adapter)
            }
            AssignmentClassify.PREVIEW -> {
                PreviewQSAdapterFactory
                        .buildStemAdapterParams(context, stuReviewDTO, mdDelegate, hasContent, adapter)
            }
            // Each branch calls only the object-singleton factory for its classification, so no
            // factory state varies per call.
            AssignmentClassify.EXAM -> {
                ExamQSAdapterFactory
                        .buildStemAdapterParams(context, stuReviewDTO, mdDelegate, hasContent, adapter)
            }
            else -> {
            }
        }
    }
}

/**
 * 构建作答内容参数
 */
fun buildContentParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean = true, adapter: AbsStuReviewContentAdapter) {
    // Routes the same way as buildStemParams, so a new classification needs a branch in both
    // functions to keep stem and content lists consistent.
    stuReviewDTO.classify?.let {
        when (it) {
            AssignmentClassify.ASSIGNMENT -> {
                AssignmentQSAdapterFactory
                        .buildContentAdapterParams(context, stuReviewDTO, mdDelegate, hasContent, adapter)
            }
            AssignmentClassify.PREVIEW -> {
                PreviewQSAdapterFactory
                        .buildContentAdapterParams(context, stuReviewDTO, mdDelegate, hasContent, adapter)
            }
            AssignmentClassify.EXAM -> {
                ExamQSAdapterFactory
                        .buildContentAdapterParams(context, stuReviewDTO, mdDelegate, hasContent, adapter)
            }
            else -> {
            }
        }
    }
}
