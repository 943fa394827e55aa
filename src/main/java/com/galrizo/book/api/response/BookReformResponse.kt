package com.galrizo.book.api.response

/**
 * @description 书籍修改信息
 */
class BookReformResponse
