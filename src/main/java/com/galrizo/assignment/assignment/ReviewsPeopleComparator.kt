/*
 * Orders reviewer entries ascending by their first review's createTime.
 */
package com.galrizo.assignment.assignment

import com.galrizo.assignment.datasource.bean.ReviewsPeopleText

/**
 * 排序比较器
 */
object ReviewsPeopleComparator : Comparator<ReviewsPeopleText> {
    //目的是为了让布置中最新批阅的学生 排在由上到下
    override fun compare(text1: ReviewsPeopleText, text2: ReviewsPeopleText): Int {
        // An entry without reviews is placed after the other entry.
        if (text1.reviewsList == null || text1.reviewsList.isEmpty()) return 1
        if (text2.reviewsList == null || text2.reviewsList.isEmpty()) return -1
        // Only the first review of each list is compared.
        return text1.reviewsList.first().createTime.compareTo(text2.reviewsList.first().createTime)
    }
}
