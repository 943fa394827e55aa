/*
 * Records the time spent on a training, in milliseconds, keyed by training id, with constants
 * naming its table and columns.
 */
package com.galrizo.book.lib.database.entity

class TrainingAnswerTimeEntity {

    companion object {

        const val DATABASE_TABLE_NAME = "tb_trainingAnswerTime"

        private const val ID = "_Id"

        const val TRAINING_ID = "trainingId"

        const val COST_TIME = "costTime"

    }

    var id = 0

    // 练习id
    var trainingId = ""

    // 毫秒
    var costTime: Long = 0

}
