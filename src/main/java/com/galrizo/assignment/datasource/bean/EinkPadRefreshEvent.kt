package com.galrizo.assignment.datasource.bean

/**
 *Description:墨水屏平板 刷新屏幕
 */
class EinkPadRefreshEvent
