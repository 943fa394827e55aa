/*
 * One user's answer to a micro exercise question: the question id, an objective flag, and a list
 * of handwritten answer entries read from the remarkDTOS key. Each AnswerInfo holds an image URL,
 * a position string and its list of RemarkInfo. Each RemarkInfo describes one remark with an id,
 * two URLs, a type and a size. The list getters at both levels return a fresh empty list in place
 * of null, so callers can iterate without null checks.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MicroExerciseUserAnswerBean {
    @JSONField(name = "questionId")
    private String questionId;

    /**
     * Primitive int, so a missing objective key reads as 0, which the existing comment marks as an
     * open answer.
     */
    @JSONField(name = "objective")
    private int objective; //1为客观答案，0为开放性答案

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getObjective() {
        return objective;
    }

    public void setObjective(int objective) {
        this.objective = objective;
    }

    //手写信息列表
    @JSONField(name = "remarkDTOS")
    private ArrayList<AnswerInfo> answerInfos;

    /**
     * The empty list returned for a null field is not stored, so anything added to it is lost. For
     * example, with answerInfos null, getAnswerInfos().add(x) leaves the field null and the next
     * call returns an empty list again. Use setAnswerInfos to attach entries; getRemarkInfos works
     * the same way.
     */
    public ArrayList<AnswerInfo> getAnswerInfos() {
        ArrayList<AnswerInfo> answerInfos = this.answerInfos;
        return answerInfos == null ? new ArrayList<>() : answerInfos;
    }

    public void setAnswerInfos(ArrayList<AnswerInfo> answerInfos) {
        this.answerInfos = answerInfos;
    }

    /**
     * Inner class, not static, so in Java an instance needs an enclosing
     * MicroExerciseUserAnswerBean and is created as outer.new AnswerInfo(). RemarkInfo nests the
     * same way inside AnswerInfo.
     */
    public class AnswerInfo {

        @JSONField(name = "imageUrl")
        private String imageUrl;

        /**
         * Held as a string, so the first position is "1", and ordering or arithmetic needs the
         * value parsed first.
         */
        @JSONField(name = "remarkPosition")
        private String remarkPosition;//从1开始

        @JSONField(name = "remarkInfos")
        private ArrayList<RemarkInfo> remarkInfos;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRemarkPosition() {
            return remarkPosition;
        }

        public void setRemarkPosition(String remarkPosition) {
            this.remarkPosition = remarkPosition;
        }

        public ArrayList<RemarkInfo> getRemarkInfos() {
            ArrayList<RemarkInfo> remarkInfos = this.remarkInfos;
            return remarkInfos == null ? new ArrayList<>() : remarkInfos;
        }

        public void setRemarkInfos(ArrayList<RemarkInfo> remarkInfos) {
            this.remarkInfos = remarkInfos;
        }

        public class RemarkInfo {
            @JSONField(name = "remarkId")
            private String remarkId;

            @JSONField(name = "remarkUrl")
            private String remarkUrl; //手写批注获取手写文件


            @JSONField(name = "imageUrl")
            private String imageUrl;

            @JSONField(name = "remarkType")
            private String remarkType;

            /**
             * width and height read 0 when absent from the JSON.
             */
            @JSONField(name = "width")
            private int width;

            @JSONField(name = "height")
            private int height;

            public String getRemarkId() {
                return remarkId;
            }

            public void setRemarkId(String remarkId) {
                this.remarkId = remarkId;
            }

            public String getRemarkUrl() {
                return remarkUrl;
            }

            public void setRemarkUrl(String remarkUrl) {
                this.remarkUrl = remarkUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getRemarkType() {
                return remarkType;
            }

            public void setRemarkType(String remarkType) {
                this.remarkType = remarkType;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
