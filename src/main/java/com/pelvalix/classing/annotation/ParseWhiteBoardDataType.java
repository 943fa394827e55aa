/*
 * String constants that say why whiteboard data is being parsed: normal use, an unrequested
 * submission, the teacher checking answers, the teacher ending the test, note and remark
 * snapshots, or saving when the student leaves.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ParseWhiteBoardDataType {
    String NORMAL = "normal"; //普通解析
    String UNSOLICITED_SUBMISSION = "unsolicited_submission"; //未征得教师同意提交答案
    String TEACHER_CHECK_ANSWER = "teacher_check_answer"; //教师查看答案数据解析
    String TEACHER_WINDING_UP = "teacher_winding_up"; //课堂测试教师结束课堂测试
    String SUBMIT_NOTE_REMARKS = "submit_note_remarks"; //学生提交笔记和点评快照
    String SAVE_DATA_AND_FINISH_ACTIVITY = "save_data_and_finish_activity"; //学生退出保存数据
}
