package com.galrizo.assignment.assignmentdetail

/**
 * function:签名文件通知
 */
data class SignPadPathEvent(val hasPath: Boolean)
