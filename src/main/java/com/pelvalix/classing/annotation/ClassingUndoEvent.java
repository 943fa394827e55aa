/*
 * String constants naming the classing undo states: the normal state plus the send-answer,
 * finish-explain and check-answer steps.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ClassingUndoEvent {
    String NORMAL = "normal";   //普通状态，不使用撤销或者重做功能
    String SEND_ANSWER = "sendAnswer"; //收取答案
    String FINISH_EXPLAIN = "finishExplain"; //讲解结束
    String CHECK_ANSWER = "checkAnswer"; //查看答案
}
