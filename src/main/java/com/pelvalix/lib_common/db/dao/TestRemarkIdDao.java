/*
 * Declares Room access operations for TestRemarkIdBean rows in tb_test_remark_id.
 * getOneQuestionRemarkId adds find-or-create on top of them: it returns the stored remark id for a
 * bean's key fields, or creates, stores and returns a new random one.
 */
package com.pelvalix.lib_common.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pelvalix.lib_common.db.TestRemarkIdBean;

import java.util.UUID;

/**
 * @PackageName: com.pelvalix.lib_common.db.dao
 */
@Dao
public abstract class TestRemarkIdDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] addQuestionAnswerRemarkId(TestRemarkIdBean... beans);

    @Delete
    public abstract int delete(TestRemarkIdBean... beans);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(TestRemarkIdBean... beans);

    @Query("SELECT * FROM tb_test_remark_id WHERE uuid = :uuid and questionId = :questionId and answerId = :answerId and remarkType =:remarkType and userId = :userId")
    public abstract TestRemarkIdBean findOne(String uuid, String questionId, String answerId, int remarkType, int userId);

    /**
     * The lookup uses uuid, questionId, answerId, remarkType and userId, never the bean's id. On a
     * miss, the new UUID is written into the caller's bean before the insert. UUID.fromString
     * throws if the stored remarkId is not valid UUID text.
     */
    public UUID getOneQuestionRemarkId(TestRemarkIdBean bean) {
        TestRemarkIdBean ans = findOne(bean.getUuid(), bean.getQuestionId(), bean.getAnswerId(), bean.getRemarkType(), bean.getUserId());
        if (ans != null) {
            return UUID.fromString(ans.getRemarkId());
        } else {
            UUID uuid = UUID.randomUUID();
            bean.setRemarkId(uuid.toString());
            addQuestionAnswerRemarkId(bean);
            return uuid;
        }
    }
}
