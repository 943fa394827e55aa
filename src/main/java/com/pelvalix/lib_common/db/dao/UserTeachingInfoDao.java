/*
 * Declares the data operations on UserSubjectClassInfoBean records and adds one concrete helper
 * that clears the records before inserting a new set.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;

import java.util.List;

public abstract class UserTeachingInfoDao {

    public abstract List<UserSubjectClassInfoBean> findAll();

    public abstract List<UserSubjectClassInfoBean> findByUserId(int userId);

    public abstract UserSubjectClassInfoBean findByUserIdAndSubjectCode(int userId, String subjectCode);

    public abstract void deleteAll();

    /**
     * Protected, so code outside this package that is not a subclass can add records only through
     * deleteAllAndInsert.
     */
    protected abstract long[] insert(UserSubjectClassInfoBean... infos);

    public abstract int delete(UserSubjectClassInfoBean... infos);

    public abstract int update(UserSubjectClassInfoBean... infos);

    /**
     * Calls deleteAll before insert; this method opens no transaction around the two calls.
     */
    public void deleteAllAndInsert(UserSubjectClassInfoBean... infos) {
        deleteAll();
        insert(infos);
    }
}
