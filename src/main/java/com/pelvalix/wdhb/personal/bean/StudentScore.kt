package com.pelvalix.wdhb.personal.bean

/**
 *Description:学生学分实体类
 */
data class StudentScore(val afterClassScore: Int,
                        val beforeClassScore: Int,
                        val headPic: String,
                        val inClassScore: Int,
                        val otherScore: Int,
                        val realName: String,
                        val totalScore: Int)
