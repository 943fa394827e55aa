/*
 * Abstract storage for remark ids keyed by uuid, remark type and user id, with a concrete helper
 * that returns the stored remark id for that triple or creates and saves a new one.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.ScreenShareRemarkIdBean;

import java.util.UUID;

public abstract class ScreenShareRemarkIdDao {

    public abstract long[] addQuestionAnswerRemarkId(ScreenShareRemarkIdBean... attemptDoneBeans);

    public abstract int delete(ScreenShareRemarkIdBean... attemptDoneBeans);

    public abstract int update(ScreenShareRemarkIdBean... attemptDoneBeans);

    public abstract ScreenShareRemarkIdBean findOne(String uuid, int remarkType, int userId);

    /**
     * A stored remarkId that is not a valid UUID string makes UUID.fromString throw. On a miss,
     * the passed bean itself receives the new id before it is inserted.
     */
    public UUID getOneScreenShareRemarkId(ScreenShareRemarkIdBean bean) {
        ScreenShareRemarkIdBean oneBean = findOne(bean.getUuid(), bean.getRemarkType(), bean.getUserId());
        if (oneBean != null) {
            return UUID.fromString(oneBean.getRemarkId());
        }
        UUID answerId = UUID.randomUUID();
        bean.setRemarkId(answerId.toString());
        addQuestionAnswerRemarkId(bean);
        return answerId;
    }

}
