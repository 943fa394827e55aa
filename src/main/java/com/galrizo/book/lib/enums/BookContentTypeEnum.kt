package com.galrizo.book.lib.enums

/**
 * Codes jump to 10, 90, 91 and 99, so typeCode can't be derived from ordinal.
 */
enum class BookContentTypeEnum(var typeName: String, var typeCode: Int) {
    IMAGE("图片", 0),//图片
    HANDWRITING("笔迹/手写", 1),//手写
    TEXT("文本", 2),//文本
    AUDIO("文本", 3),//音频
    VIDEO("视频", 4),//视频
    HANDWRITING_URL("笔迹阿里云地址", 10),//阿里云笔迹地址
    URL("课中笔记-地址", 90),//URL地址
    ATTACH("课中笔记-附件", 91),//附件
    UNKNOW("未知格式", 99);//未知格式
}
