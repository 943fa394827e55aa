/*
 * Request body for removing collected questions. For each question id it lists the user ids it
 * applies to, and it carries no business, source or timestamp data, unlike
 * MicroCollectQuestionBean.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 微课练习取消收藏典型题的请求体
 */
public class MicroUnCollectQuestionBean implements Serializable {
    private List<QuestionListBean> questionList;

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * A separate type from MicroCollectQuestionBean's nested class of the same name; fields must
     * be copied to convert between them.
     */
    public static class QuestionListBean implements Serializable {
        private long questionId;
        private List<UserListBean> userList;

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public List<UserListBean> getUserList() {
            return userList;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        public static class UserListBean implements Serializable {
            /**
             * 0 when unset.
             */
            private int userId;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
