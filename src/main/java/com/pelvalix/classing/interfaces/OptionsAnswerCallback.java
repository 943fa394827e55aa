/*
 * Lets an options view learn whether its answer was posted, build an AnswersBean from user info,
 * an id and notes, and take a screenshot scroll callback.
 */
package com.pelvalix.classing.interfaces;

import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;

import java.util.HashMap;

public interface OptionsAnswerCallback {
    void setIsPosted(boolean isPosted);
    AnswersBean getAnswer(UserSubjectClassInfoBean userInfoBean,String id,HashMap<String, NoteBean> noteMap);
    void setScreenshotCallback(ScreenshotCallback screenshotCallback);
}
