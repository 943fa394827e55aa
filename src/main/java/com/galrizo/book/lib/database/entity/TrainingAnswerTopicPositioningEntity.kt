/*
 * Stores one integer index per training id, with constants naming its table and columns, and has
 * no logic of its own.
 */
package com.galrizo.book.lib.database.entity

class TrainingAnswerTopicPositioningEntity {

    companion object {

        const val DATABASE_TABLE_NAME = "tb_trainingAnswerTopicPositioning"

        private const val ID = "_Id"

        const val TRAINING_ID = "trainingId"

        const val INDEX = "index"
    }

    // 练习id
    var trainingId = ""

    var index = 0

}
