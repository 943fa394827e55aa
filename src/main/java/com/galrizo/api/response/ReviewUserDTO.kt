/*
 * Describes one receiver's review status, including whether they are marked and their nested
 * submit state.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ReviewUserDTO(
    /*接受人id*/
    val receiverId: String,
    /*接受人name*/
    val receiverName: String,
    /*是否已点评*/
    var marked: Boolean,
    /*提交状态*/
    val submitState: SubmitStateDTO
):Serializable {

    /**
     * This value is worked out on every read and not stored, so it follows submitState and adds no
     * field of its own.
     */
    val assignmentState: AssignmentSubmitStateEnum
        get() = AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(submitState.code)
}
