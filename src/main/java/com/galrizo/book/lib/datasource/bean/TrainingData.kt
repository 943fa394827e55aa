package com.galrizo.book.lib.datasource.bean

/**
 * A training's questions with its submit state and name.
 */
class TrainingData(
    val list: List<WrongQuestionBean>,
    val submitState: String,
    val trainingName: String
)
