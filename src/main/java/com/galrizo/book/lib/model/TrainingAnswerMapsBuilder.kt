/*
 * Builds six stem-id maps from bean.trainingList: answers and additions, each split into
 * objective, subjective and stem maps. One StemAnswerRouter receives all six empty maps and fills
 * them, first with the answers and then with the additions. The maps are returned in a SixthTimes
 * with the three answer maps ahead of the three addition maps.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.cache.SixthTimes
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean

internal class TrainingAnswerMapsBuilder(private val bean: WrongQuestionBean) :
    () -> SixthTimes<Map<String, String>, Map<String, ArrayList<String>>, Map<String, ArrayList<String>>, Map<String, String>, Map<String, ArrayList<String>>, Map<String, ArrayList<String>>> {
    override fun invoke(): SixthTimes<Map<String, String>, Map<String, ArrayList<String>>, Map<String, ArrayList<String>>, Map<String, String>, Map<String, ArrayList<String>>, Map<String, ArrayList<String>>> {

        // stemId map answer
        val stemIdMapObjective = mutableMapOf<String, String>()
        // stemId map additionalAnswer
        val stemIdAdditionMapObjective = mutableMapOf<String, String>()
        // stemId  map answer
        val stemIdMapSubjective = mutableMapOf<String, ArrayList<String>>()
        // stemId  map additionalAnswer
        val stemIdAdditionMapSubjective = mutableMapOf<String, ArrayList<String>>()
        // stemId Map answer
        val stemIdMapStem = mutableMapOf<String, ArrayList<String>>()
        // stemId Map additionalAnswer
        val stemIdAdditionMapStem = mutableMapOf<String, ArrayList<String>>()

        val stemAnswerRouter = StemAnswerRouter(
            stemIdMapObjective,
            stemIdAdditionMapObjective,
            stemIdMapSubjective,
            stemIdAdditionMapSubjective,
            stemIdMapStem,
            stemIdAdditionMapStem
        )

        // Answers are routed with action 2 and an empty addition; an entry with a null answer is
        // skipped, and a missing position gives an empty region.
        bean.trainingList.stemAnswerList?.forEach { trainingAnswerBean ->
            trainingAnswerBean.answers?.forEach stemAnswerForEach@{ answersBean ->
                val answer = answersBean.answer ?: return@stemAnswerForEach
                stemAnswerRouter.invoke(
                    trainingAnswerBean.stemId,
                    trainingAnswerBean.questionType,
                    answersBean.position?.region ?: "",
                    2,
                    answer,
                    ""
                )
            }
        }

        // Additions run after the answers, with action 1, so only the addition maps receive them.
        // They take the question type from the training list rather than from each stem entry, and
        // the region comes straight from additionNote.position.
        bean.trainingList.stemAdditionList?.forEach { trainingStemAddition ->
            trainingStemAddition.additionNotes?.forEach stemAddition@{ additionNote ->
                val additionAnswer = additionNote.content ?: return@stemAddition

                stemAnswerRouter(
                    trainingStemAddition.stemId,
                    bean.trainingList.questionType,
                    additionNote.position.region,
                    1,
                    "",
                    additionAnswer
                )
            }
        }

        // Readers depend on this order: objective, subjective and stem answers first, then the
        // same three kinds of additions.
        return SixthTimes(
            stemIdMapObjective,
            stemIdMapSubjective,
            stemIdMapStem,
            stemIdAdditionMapObjective,
            stemIdAdditionMapSubjective,
            stemIdAdditionMapStem
        )
    }
}
