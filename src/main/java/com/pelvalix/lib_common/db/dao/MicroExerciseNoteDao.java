/*
 * Abstract contract for storing MicroExerciseNoteBean records: batch add and update, delete and
 * find by a string key, clearing, and listing all rows.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.MicroExerciseNoteBean;

import java.util.List;

public abstract class MicroExerciseNoteDao {

    public abstract long[] add(MicroExerciseNoteBean... microExerciseNoteBeans);

    public abstract int update(MicroExerciseNoteBean... microExerciseNoteBeans);

    public abstract int delete(String key);

    public abstract void deleteAll();

    public abstract MicroExerciseNoteBean find(String key);

    public abstract List<MicroExerciseNoteBean> findAll();

}
