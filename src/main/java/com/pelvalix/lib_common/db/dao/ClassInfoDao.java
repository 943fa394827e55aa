/*
 * Declares data access for ClassInfo records, with deleteAllAndInsert built from two abstract
 * steps.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.ClassInfo;

import java.util.List;

public abstract class ClassInfoDao {

    public abstract List<ClassInfo> findAll();

    public abstract ClassInfo findById(int id);

    protected abstract long[] insert(ClassInfo... module);

    public abstract int delete(ClassInfo... module);

    public abstract int update(ClassInfo... module);

    /**
     * The order matters: deleteAll runs first, so afterwards the table holds only the rows just
     * inserted.
     */
    public void deleteAllAndInsert(ClassInfo... studentModules){
        deleteAll();
        insert(studentModules);
    }

    public abstract void deleteAll();
}
