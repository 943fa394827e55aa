package com.pelvalix.wdhb.personal.bean

import java.util.ArrayList

/**
 *Description:个人中心学分详情TopInfo
 */
data class PointTopInfoBean(val classInfos: ArrayList<ClassInfo>,
                            val studentScore: StudentScore)
