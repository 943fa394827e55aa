/*
 * Abstract storage for answer ids keyed by uuid, question id and user id. getOneQuestionAnswerId
 * returns the stored id for that triple; otherwise it generates a random UUID, writes it into the
 * passed bean, inserts it and returns it.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.TestAnswerIdBean;

import java.util.UUID;

public abstract class TestAnswerIdDao {

    public abstract long[] addQuestionAnswerId(TestAnswerIdBean... attemptDoneBeans);

    public abstract int delete(TestAnswerIdBean... attemptDoneBeans);

    public abstract int update(TestAnswerIdBean... attemptDoneBeans);

    public abstract TestAnswerIdBean findOne(String uuid, String questionId, int userId);

    public UUID getOneQuestionAnswerId(TestAnswerIdBean bean) {
        TestAnswerIdBean oneBean = findOne(bean.getUuid(), bean.getQuestionId(), bean.getUserId());
        if (oneBean != null) {
            return UUID.fromString(oneBean.getAnswerId());
        }
        UUID answerId = UUID.randomUUID();
        bean.setAnswerId(answerId.toString());
        addQuestionAnswerId(bean);
        return answerId;
    }

}
