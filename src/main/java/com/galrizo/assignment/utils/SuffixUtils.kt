package com.galrizo.assignment.utils

/**
 * suffix：后缀名
 * eg: /sdcard/tencent/...../xxx.jpg --> jpg
 */
fun getSuffixByPath(path: String) = path.substring(path.lastIndexOf(".") + 1)
