/*
 * Contract for the in-class test screen: teacher presence, committing and sending answers, viewing
 * or skipping explanations, cancelling the test, and saving before the activity closes.
 */
package com.pelvalix.classing.interfaces;

public interface ClassingTestStrategy {

    void updateTeacherState(boolean teacherOnline);

    void setCommit();

    void sendAnswer(String doubt);

    /**
     * 不看解析
     */
    void withoutExplain();

    //查看解析
    void checkAnswer(String queId);

    void onWindowFocusChanged(boolean hasFocus);

    void cancelClassTest(String preperaAganRule, boolean isEnd, boolean tempSave);

    //完成了解析
    void finishExplain(String teacherOnline);

    void saveDataAndFinishActivity(String from);
}
