/*
 * Stores behavior log records through a local source and uploads them through a net source, using
 * a lazily created singleton wired to CollectLocalSourceImpl and CollectNetSourceImpl. A submit
 * reads every stored record for a receivedId and wraps them with a header into one
 * AssignmentBehaviorLogVO. It sends that log and deletes the local records only after the upload
 * reports success.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentBehaviorLogVO
import com.galrizo.api.behaviorlog.vo.BehaviorLogVO
import com.galrizo.api.behaviorlog.vo.Event
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.entity.CollectBean
import com.galrizo.assignment.databuriedpoint.BehaviorLogConfig
import com.galrizo.assignment.datasource.local.CollectLocalSource
import com.galrizo.assignment.datasource.local.CollectLocalSourceImpl
import com.galrizo.assignment.datasource.net.CollectNetSource
import com.galrizo.assignment.datasource.net.CollectNetSourceImpl

class CollectRepository(
    private val collectLocalSource: CollectLocalSource,
    private val collectNetSource: CollectNetSource
) : CollectDataSource {

    companion object {
        @Volatile
        private var INSTANCE: CollectRepository? = null
        fun getInstance(): CollectRepository {
            // The lock is taken only while no instance exists. The inner check keeps two racing
            // threads from both building one.
            INSTANCE ?: synchronized(CollectRepository::class.java) {
                INSTANCE ?: CollectRepository(
                    CollectLocalSourceImpl.getInstance(),
                    CollectNetSourceImpl()
                ).also { INSTANCE = it }
            }
            return INSTANCE!!
        }

        fun clear() {
            INSTANCE = null
        }

        /**
         * Sits in the companion and uses no instance state. receivedId must parse as a Long, or
         * toLong throws NumberFormatException.
         */
        fun createBehaviorLog(
            receivedId: String,
            submitState: Int,
            collects: List<CollectBean>,
            behaviorLogVO: BehaviorLogVO
        ): AssignmentBehaviorLogVO {
            // Each record becomes one Event, in list order. A null content gives a null third
            // field.
            val events = collects.map { collect ->
                Event(collect.action, collect.currentTime, collect.content?.string)
            }
            return AssignmentBehaviorLogVO.anAssignmentBehaviorLogVO()
                .withBehaviorLog(behaviorLogVO)
                .withReceiveId(receivedId.toLong())
                .withReceiveState(submitState)
                .withEvents(events)
                .build()
        }
    }

    override fun save(collect: CollectBean?): Boolean {
        // A null record saves nothing and returns true. Otherwise the record goes through the
        // collection overload as a one-element list.
        return collect?.let { save(listOf(it)) } ?: true
    }

    override fun save(collect: Collection<CollectBean>): Boolean {
        return collectLocalSource.save(collect)
    }

    override suspend fun submit(
        receivedId: String,
        submitState: Int,
        classify: Int,
        port: Int
    ): Boolean {
        val userInfo = Assignment.getUserInfo()
        // The classify code is turned into an assignment type and combined with port and the
        // user's login id to form the header.
        val behaviorLog: BehaviorLogVO =
            BehaviorLogConfig.createBehaviorLogHeader(
                AssignmentClassify.getAssignmentTypeByCode(classify), port,
                userInfo.loginUserId
            )
        return submit(receivedId, submitState, behaviorLog)
    }

    override suspend fun submit(
        receivedId: String,
        submitState: Int,
        behaviorLogVO: BehaviorLogVO
    ): Boolean {
        // An empty result still builds and sends a log with no events.
        val collectList = collectLocalSource.query(receivedId)
        val assignmentBehaviorLog =
            CollectRepository.createBehaviorLog(
                receivedId,
                submitState,
                collectList,
                behaviorLogVO
            )
        // On success the result is whatever the local delete returns. On failure the records stay
        // stored for a later submit and false is returned.
        return if (collectNetSource.submit(assignmentBehaviorLog)) {
            collectLocalSource.delete(receivedId)
        } else {
            false
        }
    }
}
