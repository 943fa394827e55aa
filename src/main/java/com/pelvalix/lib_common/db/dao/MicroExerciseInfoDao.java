/*
 * Declares data access for MicroExerciseInfoBean records, keyed by a guid string: list all, find
 * one, add returning ids, update, and delete one or all.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.MicroExerciseInfoBean;

import java.util.List;

public abstract class MicroExerciseInfoDao {

    public abstract List<MicroExerciseInfoBean> findAll();

    public abstract MicroExerciseInfoBean find(String guid);

    public abstract long[] add(MicroExerciseInfoBean... module);

    public abstract int update(MicroExerciseInfoBean... module);

    public abstract int delete(String guid);

    public abstract void deleteAll();

}
