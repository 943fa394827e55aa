/*
 * Chooses a classroom-test strategy from the cached test info and then forwards each test
 * lifecycle call to it. issueQuestions must return a non-null strategy before any forwarding
 * method is called, because every one of them calls straight through testStrategy. finishExplain
 * is the only step that also clears the shared ClassTestData cache.
 */
package com.pelvalix.classing;

import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.ClassingTestStrategy;
import com.pelvalix.classing.ui.fragment.ResourcePoolNewFragment;
import com.pelvalix.classing.ui.fragment.ScreenshotNewFragment;
import com.pelvalix.lib_base.LoggerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassTestContext {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private ClassingTestStrategy testStrategy;

    public ClassTestContext() {
    }

    /**
     * Looks up the cached info for testId: question_source 10 gives a ScreenshotNewFragment, 20
     * gives a ResourcePoolNewFragment. Missing info or any other source returns null, and in that
     * case the strategy from an earlier call is kept.
     */
    public ClassingTestStrategy issueQuestions(String testId) {
        ClassTestInfo classTestInfo = ClassTestData.getsClassTestInfo(testId);
        if (classTestInfo == null)
            return null;
        if (classTestInfo.getQuestion_source() == 10) {
            testStrategy = new ScreenshotNewFragment();
        } else if (classTestInfo.getQuestion_source() == 20) {
            testStrategy = new ResourcePoolNewFragment();
        } else {
            return null;
        }
        return testStrategy;
    }

    public void sendAnswer(String testId) {
        testStrategy.sendAnswer(testId);
    }

    public void finishExplain(String testId) {
        testStrategy.finishExplain(testId);
        // Cleared only after the strategy's own finishExplain has run, so that call still sees the
        // cached test data.
        ClassTestData.clearData();
    }

    public void checkAnswer(String testId) {
        testStrategy.checkAnswer(testId);
    }

    public void cancelClassTest(String testId, boolean forced, boolean isLeadToSynergy) {
        testStrategy.cancelClassTest(testId, forced, isLeadToSynergy);
    }

    public void saveDataAndFinishActivity(String testId) {
        testStrategy.saveDataAndFinishActivity(testId);
    }

    public void updateTeacherState(boolean isUpdate) {
        testStrategy.updateTeacherState(isUpdate);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        testStrategy.onWindowFocusChanged(hasFocus);
    }

    public void withoutExplain(){
        testStrategy.withoutExplain();
    }

    public void setCommit(){
        testStrategy.setCommit();;
    }

}
