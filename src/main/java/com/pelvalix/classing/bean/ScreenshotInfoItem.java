/*
 * Describes one question of a screenshot set. The tagged fields come from JSON (answer, index,
 * type, id and options), while objective, the page state, pictures, the answer indicator and two
 * flags have no JSON tag. Pages are tracked in two ways that are not kept in step: paperSize is a
 * count raised by addPaperSize, and papers is a list of page labels grown by addPapers.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotInfoItem implements Serializable {

    @JSONField(name = "answer")
    private int answer; //客观答案
    @JSONField(name = "index")
    private int index; //索引
    @JSONField(name = "question_type")
    private String question_type;//题目类型
    @JSONField(name = "question_id")
    private String question_id;//题目id
    @JSONField(name = "options")
    private List<String> options;//选择题选项
    private int objective;//学生客观答案
    /**
     * Starts at 1, and setCurPaper accepts any value without checking it against paperSize or the
     * size of papers.
     */
    private int curPaper = 1;//当前页数
    /**
     * Holds page labels as strings. getPapers and addPapers seed it with "1" when it is empty, so
     * each label equals its 1-based position as long as only those methods add to it.
     */
    private List<String> papers = new ArrayList<>();//分页
    private int paperSize = 1;//试卷页数
    private ArrayList<PictureBean> pictureBeans = new ArrayList<>();
    private String testAnswerIndicator = "normal";
    private boolean isCollect;
    private boolean unAnswer;

    public boolean isUnAnswer() {
        return unAnswer;
    }

    public void setUnAnswer(boolean unAnswer) {
        this.unAnswer = unAnswer;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getTestAnswerIndicator() {
        return testAnswerIndicator;
    }

    public void setTestAnswerIndicator(String testAnswerIndicator) {
        this.testAnswerIndicator = testAnswerIndicator;
    }

    /**
     * Replaces the list outright; labels supplied here are not renumbered. Storing null makes
     * getPapers and addPapers throw NullPointerException.
     */
    public void setPapers(List<String> papers) {
        this.papers = papers;
    }

    public ArrayList<PictureBean> getPictureBeans() {
        return pictureBeans;
    }

    public void setPictureBeans(ArrayList<PictureBean> pictureBeans) {
        this.pictureBeans = pictureBeans;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int paperSize) {
        this.paperSize = paperSize;
    }

    public int getCurPaper() {
        return curPaper;
    }

    public void setCurPaper(int curPaper) {
        this.curPaper = curPaper;
    }

    public void addPaperSize() {
        this.paperSize++;
    }

    public List<String> getPapers() {
        // This getter changes state: on an empty list it first appends "1", so it never returns an
        // empty list.
        if (papers.size() == 0) {
            papers.add("1");
        }
        return papers;
    }

    public void addPapers() {
        if (papers.size()==0) {
            papers.add("1");
        }
        // After seeding, the next label is the size plus one. Starting from empty, one call gives
        // ["1","2"] and a second gives ["1","2","3"].
        papers.add(String.valueOf(papers.size() + 1));
    }

    public int getObjective() {
        return objective;
    }

    public void setObjective(int objective) {
        this.objective = objective;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Leaves out isCollect and unAnswer.
     */
    @Override
    public String toString() {
        return "ScreenshotInfoItem{" +
                "answer=" + answer +
                ", index=" + index +
                ", question_type='" + question_type + '\'' +
                ", question_id='" + question_id + '\'' +
                ", options=" + options +
                ", objective=" + objective +
                ", curPaper=" + curPaper +
                ", papers=" + papers +
                ", paperSize=" + paperSize +
                ", pictureBeans=" + pictureBeans +
                ", testAnswerIndicator=" + testAnswerIndicator +
                '}';
    }
}
