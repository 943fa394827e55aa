/*
 * Saves and reads the pen size and colour in one preference file through PrefUtils, with the
 * application object as context. Size defaults to 1. Colour defaults to black on e-ink devices and
 * to another fixed hex string otherwise.
 */
package com.galrizo.assignment.utils

import com.galrizo.assignment.Assignment
import com.galrizo.base.utils.PrefUtils

/**
 * @description 保存笔的配置项 颜色 和粗细
 */
object PenInfoPrefUtils {
    fun savePenSize(size: Int) =
        PrefUtils.setIntPreferences(
            Assignment.application,
            "assignmentPenPref",
            "assignmentPenSize",
            size
        )

    fun savePenColor(color: String) =
        PrefUtils.setStringPreferences(
            Assignment.application,
            "assignmentPenPref",
            "assignmentPenColor",
            color
        )

    fun getPenSize() =
        PrefUtils.getIntPreferences(
            Assignment.application,
            "assignmentPenPref",
            "assignmentPenSize",
            1
        )

    fun getPenColor(): String = PrefUtils.getStringPreferences(
        Assignment.application,
        "assignmentPenPref",
        "assignmentPenColor",
        if (MacUtil.isEink()) "#000000" else "#32C5FF"
    )

    /**
     * Returns colour first and size second; each value is a separate preference read.
     */
    fun getPenConfigParam(): Pair<String, Int> {
        return Pair(getPenColor(), getPenSize())
    }
}
