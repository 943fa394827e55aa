/*
 * Holds the key names for extra fields attached to a tracked event, such as question, notebook or
 * file ids, task results and entry timestamps.
 */
package com.galrizo.book.lib.databuriedpoint

object DataBuriedPointAttribute {
    const val QUESTION_ID = "question_id"    //试题ID
    const val RESULT_CREATE_QUESTION = "result_creation_question"//创题结果
    const val NOTEBOOK_ID = "notebook_id"
    const val ENTRY_NOTEBOOK_TIME = "entry_notebook_time"
    const val ENTRY_NOTEBOOK_LIST_TIME = "entry_notebook_list_time"
    const val RESULT_MAKE_TAG = "result_make_tag" //打标结果
    const val RESULT_MAKE_KNOWLEDGE_POINT = "result_make_knowledge_point" //知识点化结果
    const val RESULT_SPEEDY_MARK_QUESTION = "result_speedy_mark_question" //极速出题结果
    const val ENTRY_WRONG_QUESTION_LIST_TIME = "entry_wrong_question_list_time" //进入错题列表的时间戳
    const val ENTRY_WRONG_QUESTION_TIME = "entry_wrong_question_time" //进入单个错题的时间戳
    /**
     * No values are fixed for this key here; QuestionStatus holds 0 for mastered and 1 for not
     * mastered.
     */
    const val WRONG_QUESTION_STATE = "wrong_question_state"
    const val ENTRY_TRAINING_LIST_TIME = "entry_training_list_time"
    /**
     * The only camelCase key here; it is recorded as fileId, not file_id.
     */
    const val FILE_ID = "fileId"
    const val ENTRY_NOTES_SINGLE_TIME = "entry_notes_single_time"
    const val NOTES_SINGLE_ID = "notes_single_id"
    const val ENTRY_CLASS_NOTES_TIME = "entry_class_notes_time"
}
