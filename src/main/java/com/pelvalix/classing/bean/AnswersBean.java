/*
 * A student's whole answer set. It holds the list of answers, a stem remark and a thumbnail, each
 * bound to the JSON key in its annotation. It also holds fields for unanswered questions, a
 * completion flag and pilot index entries, none of which carry an annotation. toString prints
 * everything except pilotIndexBeans.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：学生答案
 */
public class AnswersBean implements Serializable {

    //答案列表,允许为空
    @JSONField(name = "answers")
    private List<AnswerItemBean> answers;
    //开放性手写题视为批注，需要在批注上显示
    @JSONField(name = "stem_remark")
    private AnswerRemarkBean stem_remark;
    @JSONField(name = "thumbnail")
    private AnswerThumbnail thumbnail;
    //未作答
    private String unAnswersStr;
    /**
     * Nothing in this class fills this from answers; it stays null until setUnAnswers is called.
     */
    private List<Integer> unAnswers;
    /**
     * Starts true, so a bean counts as complete until setComplete(false) is called. Because the
     * accessors are isComplete and setComplete, bean conventions name this property complete.
     */
    private boolean isComplete = true;
    /**
     * Package-private and created empty, so getPilotIndexBeans returns a list rather than null
     * unless it is replaced with null.
     */
    ArrayList<UnAnswerPilotIndexBean> pilotIndexBeans = new ArrayList<>();

    public ArrayList<UnAnswerPilotIndexBean> getPilotIndexBeans() {
        return pilotIndexBeans;
    }

    public void setPilotIndexBeans(ArrayList<UnAnswerPilotIndexBean> pilotIndexBeans) {
        this.pilotIndexBeans = pilotIndexBeans;
    }

    public String getUnAnswersStr() {
        return unAnswersStr;
    }

    public void setUnAnswersStr(String unAnswersStr) {
        this.unAnswersStr = unAnswersStr;
    }

    public List<Integer> getUnAnswers() {
        return unAnswers;
    }

    public void setUnAnswers(List<Integer> unAnswers) {
        this.unAnswers = unAnswers;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }


    public AnswersBean() {
    }

    public List<AnswerItemBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerItemBean> answers) {
        this.answers = answers;
    }

    public AnswerRemarkBean getStem_remark() {
        return stem_remark;
    }

    public void setStem_remark(AnswerRemarkBean stem_remark) {
        this.stem_remark = stem_remark;
    }

    public AnswerThumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(AnswerThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "AnswersBean{" +
                "answers=" + answers +
                ", stem_remark=" + stem_remark +
                ", thumbnail=" + thumbnail +
                ", unAnswersStr='" + unAnswersStr + '\'' +
                ", unAnswers=" + unAnswers +
                ", isComplete=" + isComplete +
                '}';
    }
}
