/*
 * Holds the full content of one question as read by Gson: id and order, type, stem, explanation,
 * answer, options, the objective answer as a number, text and option list, and nested
 * sub-questions of the same shape. The stem, explanation and answer each have a
 * QuestionContentImage counterpart. All fields are read-only through getters, and subQuestions
 * turns the structure into a tree.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 题目内容
 */

public class QuestionContent implements Serializable {
    @SerializedName("id")
    protected Long id;
    @SerializedName("order")
    protected Integer order;
    @SerializedName("questionType")
    protected QuestionTypeBean questionType;
    /**
     * The elements are untyped. Gson fills Object slots with its generic forms, such as maps,
     * lists, strings, numbers as Double, and booleans, so callers must check each element's
     * runtime type.
     */
    @SerializedName("stem")
    protected List<Object> stem;
    @SerializedName("stemImage")
    protected QuestionContentImage stemImage;
    @SerializedName("explanation")
    protected List<Object> explanation;
    @SerializedName("explanationImage")
    protected QuestionContentImage explanationImage;
    @SerializedName("answer")
    protected List<Object> answer;
    @SerializedName("answerImage")
    protected QuestionContentImage answerImage;
    @SerializedName("option")
    protected List<Object> option;
    /**
     * This is boxed, so it is null when absent. objectiveAnswerText and objectiveOption carry the
     * text form and the option list.
     */
    @SerializedName("objectiveAnswer")
    protected Integer objectiveAnswer;
    @SerializedName("objectiveAnswerText")
    protected String objectiveAnswerText;
    @SerializedName("objectiveOption")
    protected List<String> objectiveOption;
    /**
     * Has the same type as the parent, so questions can nest to any depth. It is null when the key
     * is missing.
     */
    @SerializedName("subQuestions")
    protected List<QuestionContent> subQuestions;

    public Long getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    public List<Object> getStem() {
        return stem;
    }

    public QuestionContentImage getStemImage() {
        return stemImage;
    }

    public List<Object> getExplanation() {
        return explanation;
    }

    public QuestionContentImage getExplanationImage() {
        return explanationImage;
    }

    public List<Object> getAnswer() {
        return answer;
    }

    public QuestionContentImage getAnswerImage() {
        return answerImage;
    }

    public List<Object> getOption() {
        return option;
    }

    public Integer getObjectiveAnswer() {
        return objectiveAnswer;
    }

    public List<String> getObjectiveOption() {
        return objectiveOption;
    }

    public List<QuestionContent> getSubQuestions() {
        return subQuestions;
    }

    public String getObjectiveAnswerText() {
        return objectiveAnswerText;
    }

    @Override
    public String toString() {
        // Prints name=value pairs rather than JSON-shaped text. Only objectiveAnswerText is
        // quoted.
        return "QuestionContent{" +
                "id=" + id +
                ", order=" + order +
                ", questionType=" + questionType +
                ", stem=" + stem +
                ", stemImage=" + stemImage +
                ", explanation=" + explanation +
                ", explanationImage=" + explanationImage +
                ", answer=" + answer +
                ", answerImage=" + answerImage +
                ", option=" + option +
                ", objectiveAnswer=" + objectiveAnswer +
                ", objectiveAnswerText='" + objectiveAnswerText + '\'' +
                ", objectiveOption=" + objectiveOption +
                ", subQuestions=" + subQuestions +
                '}';
    }
}
