package com.pelvalix.wdhb.personal.bean

/**
 * 学员班级bean
 * @property classId Int
 * @property className String
 * @property ranking Int
 * @constructor
 */
data class ClassInfo(val classId: Int, val className: String, val ranking: Int)
