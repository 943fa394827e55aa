/*
 * Three-level request body. The outer object identifies the business, platform, question source,
 * subject and resource; each QuestionListBean names a question and its type; each UserListBean
 * names a user with a created flag and an update time. Every field is mutable and stays 0, false
 * or null until set. Every level is serializable, so the whole tree can be passed as one object.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 微课练习收藏典型题的请求体
 */
public class MicroCollectQuestionBean implements Serializable {
    /**
     * A long id; it is 0 when unset, and so is resourceId.
     */
    private long businessId;
    private String platform;
    private String questionSource;
    private String subjectCode;
    private long resourceId;
    /**
     * Null until set; each entry describes one question to collect.
     */
    private List<QuestionListBean> questionList;

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getQuestionSource() {
        return questionSource;
    }

    public void setQuestionSource(String questionSource) {
        this.questionSource = questionSource;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * Static nested class, so it can be built without an outer instance. It shares its name with
     * the nested class in MicroUnCollectQuestionBean but is a different type, so converting
     * between them means copying the fields.
     */
    public static class QuestionListBean implements Serializable {
        private long questionId;
        private String questionType;
        /**
         * Users that this question entry applies to.
         */
        private List<UserListBean> userList;

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public List<UserListBean> getUserList() {
            return userList;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        /**
         * One user per entry, also distinct from the same-named class in
         * MicroUnCollectQuestionBean.
         */
        public static class UserListBean implements Serializable {
            private boolean created;
            /**
             * Stored as a long; it is 0 if never set.
             */
            private long updateTime;
            private int userId;

            public boolean isCreated() {
                return created;
            }

            public void setCreated(boolean created) {
                this.created = created;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
