/*
 * One leaderboard row with per-phase scores, total score, ranking, and an optional name and
 * avatar; all numbers default to zero.
 */
package com.pelvalix.wdhb.personal.bean

/**
 * 排行榜item实体类
 * */
class PointRankBean {
    var afterClassScore: Int = 0
    var beforeClassScore: Int = 0
    var headPic: String? = null
    var inClassScore: Int = 0
    var otherScore: Int = 0
    var ranking: Int = 0
    var realName: String? = null
    var score: Int = 0
}
