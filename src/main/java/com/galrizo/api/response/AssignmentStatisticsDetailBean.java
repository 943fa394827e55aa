/*
 * Models the statistics detail of one assignment as Gson reads it: the receiver's own figures, the
 * class-wide figures and an integer ranking. Receiver figures include times, scores as strings, a
 * per-question breakdown and per-material study data. Class figures carry the same kinds of times
 * plus a scoring rate for each question. All fields are public with no accessors, so callers read
 * them directly, and primitive fields keep 0 or false when their key is absent.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 作业统计详情
 */
public class AssignmentStatisticsDetailBean implements Serializable {
    @SerializedName("receiverStatistics")
    public ReceiverStatistics receiverStatistics;
    @SerializedName("classStatistics")
    public ClassStatistics classStatistics;
    /**
     * Because this is a primitive int, a missing ranking key leaves 0, which cannot be told apart
     * from an actual 0.
     */
    @SerializedName("ranking")
    public int ranking;

    public static class ReceiverStatistics implements Serializable {
        @SerializedName("studentId")
        public int studentId;
        @SerializedName("studentName")
        public String studentName;
        @SerializedName("costTime")
        public int costTime;
        @SerializedName("writingCostTime")
        public int writingCostTime;
        @SerializedName("studyMaterialCostTime")
        public int studyMaterialCostTime;
        /**
         * Scores and the scoring rate are kept as strings, so no numeric parsing or rounding
         * happens in this class.
         */
        @SerializedName("fullScore")
        public String fullScore;
        @SerializedName("score")
        public String score;
        @SerializedName("scoringRate")
        public String scoringRate;

        /**
         * Each entry is a ReceiverStatistics.QuestionDetail. ClassStatistics declares its own
         * smaller QuestionDetail and StudyMaterial types with the same simple names, so the
         * qualified name or import decides which one code gets.
         */
        @SerializedName("questionDetailList")
        public List<QuestionDetail> questionDetailList;
        @SerializedName("studyMaterialList")
        public List<StudyMaterial> studyMaterialList;

        /**
         * Per-question figures for the receiver. subStatisticsList holds further QuestionDetail
         * entries of this same type, so code walking the tree recurses until it reaches a list
         * that is null or empty.
         */
        public static class QuestionDetail implements Serializable {
            @SerializedName("questionId")
            public String questionId;
            @SerializedName("questionSort")
            public int questionSort;
            @SerializedName("questionType")
            public QuestionType questionType;
            @SerializedName("stemId")
            public String stemId;
            @SerializedName("costTime")
            public int costTime;
            @SerializedName("examiningCostTime")
            public int examiningCostTime;
            @SerializedName("writingCostTime")
            public int writingCostTime;
            @SerializedName("erasingNum")
            public int erasingNum;
            /**
             * Refers to the nested MarkResult class below, not to a String as
             * AssignmentQuestionContent.markResult does.
             */
            @SerializedName("markResult")
            public MarkResult markResult;
            @SerializedName("fullScore")
            public String fullScore;
            @SerializedName("score")
            public String score;
            @SerializedName("scoringRate")
            public String scoringRate;
            @SerializedName("subStatisticsList")
            public List<QuestionDetail> subStatisticsList;
            /**
             * Unlike the string questionId and stemId, this is a primitive long, so a missing
             * itemId reads as 0.
             */
            @SerializedName("itemId")
            public long itemId;

            public static class MarkResult implements Serializable {
                @SerializedName("name")
                public String name;
                @SerializedName("code")
                public int code;
                @SerializedName("value")
                public String value;
                @SerializedName("wrong")
                public boolean wrong;
                @SerializedName("rate")
                public String rate;
            }

            /**
             * Inside QuestionDetail, the name QuestionType means this nested class, not
             * com.galrizo.api.response.QuestionType.
             */
            public static class QuestionType implements Serializable {
                @SerializedName("value")
                public String value;
                @SerializedName("name")
                public String name;
                @SerializedName("code")
                public int code;
                @SerializedName("id")
                public int id;
                @SerializedName("objectived")
                public boolean objectived;
                @SerializedName("subjectived")
                public boolean subjectived;
                @SerializedName("choice")
                public boolean choice;

            }
        }

        public static class StudyMaterial implements Serializable {
            @SerializedName("sort")
            public int sort;
            @SerializedName("studyingNum")
            public int studyingNum;
            @SerializedName("studyingCostTime")
            public int studyingCostTime;
        }

    }

    /**
     * Class-wide counterpart to ReceiverStatistics. It reuses the time and scoringRate keys but
     * has no score fields, and its lists use the lighter QuestionDetail and StudyMaterial classes
     * declared inside it.
     */
    public static class ClassStatistics implements Serializable {
        @SerializedName("publishId")
        public String publishId;
        @SerializedName("costTime")
        public int costTime;
        @SerializedName("writingCostTime")
        public int writingCostTime;
        @SerializedName("studyMaterialCostTime")
        public int studyMaterialCostTime;
        @SerializedName("scoringRate")
        public String scoringRate;

        @SerializedName("questionDetailList")
        public List<QuestionDetail> questionDetailList;
        @SerializedName("studyMaterialList")
        public List<StudyMaterial> studyMaterialList;

        public static class StudyMaterial implements Serializable {
            @SerializedName("sort")
            public int sort;
            @SerializedName("studyingCostTime")
            public int studyingCostTime;
        }

        /**
         * Holds only an id and a scoring rate for each question, with no nested sub-list as in
         * ReceiverStatistics.QuestionDetail.
         */
        public static class QuestionDetail implements Serializable {
            @SerializedName("questionId")
            public String questionId;
            @SerializedName("scoringRate")
            public String scoringRate;
        }
    }


}
