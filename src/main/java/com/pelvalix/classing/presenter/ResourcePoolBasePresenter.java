/*
 * Answer-upload contract: turns an AnswersBean plus notes keyed by string into byte arrays keyed
 * by string, builds the protocol object, posts answers with their buffers, and refreshes an
 * AnswersBean from the notes.
 */
package com.pelvalix.classing.presenter;

import android.app.Activity;

import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.AnswersBufferBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.PapersProtocolBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface ResourcePoolBasePresenter {

    HashMap<String,byte[]> getPreUploadData(AnswersBean answersBeanTemp, HashMap<String, NoteBean> noteHashMap);


    HashMap<String,byte[]> getAnswerBufferData(AnswersBean answersBeanTemp, HashMap<String, NoteBean> noteHashMap);

    /**
     * Declared to throw Exception, as is getAnswerJsonStr, so callers must handle failures from
     * either.
     */
    void postAnswer(AnswersBean answersBean,ArrayList<AnswersBufferBean> answersBufferBeans,String sessionId, String questionId, int testType, String classRecordId) throws Exception;

    PapersProtocolBean getAnswerJsonStr(AnswersBean answersBean, String sessionId, String classDivisionId, int actionType,String questionId) throws Exception;

    void updateAnswersBean(Activity activity,AnswersBean answersBean, HashMap<String, NoteBean> noteHashMap, String testId);
}
