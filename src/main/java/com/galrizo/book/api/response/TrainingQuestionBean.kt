/*
 * Serializable training question with a selection flag plus stem-addition and answer lists.
 */
package com.galrizo.book.api.response

import java.io.Serializable

data class TrainingQuestionBean(
   var isChecked: Boolean = false,
   val markResult: String = "",
   val questionId: String = "",
   val questionType: String = "",
   val resourceId: String = "",
   var stemAdditionList: MutableList<StemAddition>? = null,
   var stemAnswerList: MutableList<TrainingAnswerBean>? = null,
) : Serializable {


   /**
    * Declared in the body, so the data-class equals, hashCode, copy and toString ignore it.
    */
   var trainingId = ""

}
