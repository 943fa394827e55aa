/*
 * Defines the string values recorded as the action of a tracked user event, one constant per
 * event, such as entering or leaving a list, starting or ending a task, or submitting practice.
 * Entry and leave events come in pairs. The string value, not the constant name, is what gets
 * recorded, and values are case-sensitive.
 */
package com.galrizo.book.lib.databuriedpoint

object DataBuriedPointAction {

    /**
     * The value is check_key, without the start_ prefix that the constant name has.
     */
    const val START_CHECK_KEY = "check_key"           //核对题目
    const val START_CREATION_QUESTION = "start_creation_question"  //开始出题
    const val RENEWAL = "renewal" //重新编辑
    const val END_CREATION_QUESTION = "end_creation_question"  //结束出题
    const val START_MULTI_QUESTION_TRAINING = "start_multi_question_training"    //开始智练
    /**
     * Has its own value, different from MULTI_QUESTION_TRAINING_SUBMIT, although both carry the
     * same note.
     */
    const val RENEWAL_PRACTICE_SUBMIT = "renewal_practice_submit"   //智练提交
    const val END_MULTI_QUESTION_TRAINING = "end_multi_question_training" //结束智练
    /**
     * The value begins with a capital L, unlike most of the other keys, which are lowercase.
     */
    const val LOOK_BACK_MULTI_QUESTION_TRAINING = "Look_back_multi_question_training"  //智练回看
    /**
     * The value is exchange_next; only the constant name is spelled NETT.
     */
    const val EXCHANGE_NETT = "exchange_next"  //下一题
    const val START_MAKE_TAG = "start_make_tag" //开始打标
    const val END_MAKE_TAG = "end_make_tag" //结束打标
    const val ADDED_MAKE_TAG = "added_make_tag" //添加标签
    const val DELETE_MAKE_TAG = "delete_make_tag" //删除标签
    const val START_MAKE_KNOWLEDGE_POINT = "start_make_knowledge_point"  //开始知识点化
    const val END_MAKE_KNOWLEDGE_POINT = "end_make_knowledge_point"  //结束知识点化
    const val SPEEDY_MARK_QUESTION = "speedy_mark_question" //极速出题
    const val DO_PRACTICE = "do_practice" //立即练习
    const val DOWNLOAD_WRONG_EXPLANATION = "download_wrong_explanation" //下载错音
    const val TURN_OFF_WRONG_EXPLANATION = "turn_off_wrong_explanation" //关闭错音
    const val ENTRY_WRONG_QUESTION_LIST = "entry_wrong_question_list" //进入错题列表
    const val LEAVE_WRONG_QUESTION_LIST = "leave_wrong_question_list" //离开错题列表
    const val ENTRY_WRONG_QUESTION = "entry_wrong_question"  //进入查看错题
    const val LEAVE_WRONG_QUESTION = "leave_wrong_question"
    const val READ_OVER = "read_over" //修改错题本、订正本年级科目
    const val INPUT_BY_WRITE = "Input_by_write" //手写
    const val INPUT_BY_PICTURE = "Input_by_picture" //传照片
    const val MULTI_QUESTION_TRAINING_SUBMIT = "multi_question_training_submit" //智练提交
    const val MULTI_QUESTION_TRAINING_READ_OVER = "multi_question_training_read_over" //智练查看试卷
    const val ENTRY_MULTI_QUESTION_TRAINING_LIST = "entry_multi_question_training_list" //进入智练列表
    const val LEAVE_MULTI_QUESTION_TRAINING_LIST = "leave_multi_question_training_list"
    const val REMOVE_QUESTION = "remove_question"    //移除题目
    const val PLAY_WRONG_EXPLANATION = "play_wrong_explanation"//播放错音
    /**
     * The value ends in notes, matching LEAVE_CLASS_NOTES, while the constant name ends in NOTE.
     */
    const val ENTRY_CLASS_NOTE = "entry_class_notes" //进入课堂笔记列表
    const val LEAVE_CLASS_NOTES = "leave_class_notes"
    const val ENTRY_NOTES_SINGLE = "entry_notes_single" //进入课堂笔记本
    const val LEAVE_NOTES_SINGLE = "leave_notes_single"
    const val ENTRY_LEARNING_BOOK = "entry_learning_book" //进入资料列表
    const val LEAVE_LEARNING_BOOK = "leave_learning_book" //离开资料列表
    /**
     * Shares its note with ENTRY_LEARNING_BOOK but records a different value, so the two lists
     * stay distinguishable.
     */
    const val ENTRY_NOTEBOOK_LIST = "entry_notebook_list" //进入资料列表
    const val LEAVE_NOTEBOOK_LIST = "leave_notebook_list"
    const val ENTRY_NOTEBOOK = "entry_notebook"           //进入资料查看
    const val LEAVE_NOTEBOOK = "leave_notebook"           //离开资料查看
    const val WRONG_QUESTION_STATE_CHANGES = "wrong_question_state_changes"
    const val ENTRY_TYPICAL_QUESTIONS_LIST = "entry_typical_questions_list"
    /**
     * The value spells questions in the plural, as ENTRY_TYPICAL_QUESTIONS_LIST does, though the
     * constant name uses QUESTION.
     */
    const val LEAVE_TYPICAL_QUESTION_LIST = "leave_typical_questions_list"
    const val PRACTICE_TYPICAL_QUESTIONS = "practice_typical_questions" //立即练习
    const val TYPICAL_QUESTIONS_SUBMIT = "typical_questions_submit" //提交
    const val ENTRY_EXERCISE_QUESTION_LIST = "entry_exercise_question_list" //查看相似题列表
    const val LEAVE_EXERCISE_QUESTION_LIST = "leave_exercise_question_list" //离开相似题列表
    const val SIMILAR_PRACTICE_SUBMIT = "similar_practice_submit" //提交练习
}
