/*
 * Counts, per training, the questions that have been answered by joining saved answers from the
 * local source with answer-region remarks. Save, query and delete go straight to the local source
 * on the IO dispatcher. One shared repository is built lazily by getInstance and dropped by clear,
 * after which getInstance builds a new one.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.response.ContentTypeEnum
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.local.TrainingAnswerLocalSource
import com.galrizo.book.lib.datasource.local.TrainingAnswerLocalSourceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrainingAnswerRepository(
    private val trainingAnswerRemarkDataSource: TrainingAnswerRemarkDataSource,
    private val trainingAnswerLocalSource: TrainingAnswerLocalSource
) : TrainingAnswerDataSource {

    companion object {

        @Volatile
        private var INSTANCE: TrainingAnswerRepository? = null

        /**
         * The volatile field lets the unlocked check skip locking once the repository is built,
         * and the check inside the lock stops two threads from each creating a repository.
         */
        fun getInstance(): TrainingAnswerRepository {
            if (INSTANCE == null) {
                synchronized(TrainingAnswerRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = TrainingAnswerRepository(
                            TrainingAnswerRemarkRepository.getInstance(),
                            TrainingAnswerLocalSourceImpl()
                        )
                    }
                }
            }
            return INSTANCE!!
        }

        fun clear() {
            INSTANCE = null
        }

    }


    /**
     * Returns true whenever the local save returns; a thrown failure propagates rather than giving
     * false.
     */
    override suspend fun save(trainingAnswers: Collection<TrainingAnswerEntity>): Boolean =
        withContext(Dispatchers.IO) {
            trainingAnswerLocalSource.save(trainingAnswers)
            return@withContext true
        }

    override suspend fun query(trainingId: String): List<TrainingAnswerEntity> =
        withContext(Dispatchers.IO) {
            trainingAnswerLocalSource.query(trainingId)
        }

    /**
     * Runs on the caller's thread, unlike the suspend methods. Trainings with no answer-region
     * answers get no entry in the map.
     */
    override fun queryBatchHadAnswered(trainingIdList: List<String>): Map<String, Int> {
        ////trainingId to 已作答试题数量
        val result = mutableMapOf<String, Int>()

        ///答案区的TrainingAnswerRemarkEntity集合，查找用regionMainId，新建分组用mainId
        val trainingAnswerRemarkEntities = mutableMapOf<String?, MutableList<TrainingAnswerRemarkEntity>>()
        trainingAnswerRemarkDataSource.queryBatch(
            trainingIdList,
            ContentRegion.ANSWER_REGION.value
        ).forEach {
            // A remark joins the list stored under its regionMainId; if none exists, a new list is
            // stored under its mainId, so later remarks reach that list only when their
            // regionMainId matches that mainId.
            var list = trainingAnswerRemarkEntities[it.regionMainId()]
            if (list.isNullOrEmpty()) {
                list = mutableListOf()
                trainingAnswerRemarkEntities[it.mainId()] = list
            }
            list.add(it)
        }


        trainingAnswerLocalSource.queryBatch(
            trainingIdList,
            ContentRegion.ANSWER_REGION.value
        )
            ///拿出来的答案搞成trainingId分类的
            .groupBy { it.trainingId }.forEach { (trainingId, trainingAnswerEntities) ->

                ///在搞成questionId分类的
                trainingAnswerEntities.groupBy { it.questionId }
                    ///获取到的该试题的所有答案下筛选出已作答的
                    .filter {
                        // A question counts once if any of its answers qualifies: a handwriting
                        // answer needs a remark under its content key with strokes or images, and
                        // other types need non-blank content. Example: text 'A' on q1, and q2
                        // handwriting whose remarks have no strokes and no images, give 1.
                        it.value.any { entity ->
                            if (entity.contentType == ContentTypeEnum.HANDWRITING.value) {
                                ///根据content获取答案下所有批注集合 拿出批注笔迹不为空或者图片不为空的筛选出来
                                (trainingAnswerRemarkEntities[entity.content]?.filter { remarkEntity ->
                                    !(remarkEntity.content?.remark?.remarkList.isNullOrEmpty() && remarkEntity.imageAnswerEntity.isNullOrEmpty())
                                })?.isNotEmpty() == true
                            } else {
                                entity.content.isNotBlank()
                            }
                        }
                    }.run {
                        ///该训练下已作答试题数量
                        result[trainingId] = this.size
                    }

            }


        return result
    }

    override suspend fun delete(trainingId: String): Boolean =
        withContext(Dispatchers.IO) {
            trainingAnswerLocalSource.delete(trainingId)
            return@withContext true
        }


}
