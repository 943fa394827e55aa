/*
 * Holds a single TrainingRow, which can be replaced through its property.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.TrainingRow

class TrainingListWrapper(var trainingRow: TrainingRow)//训练题
