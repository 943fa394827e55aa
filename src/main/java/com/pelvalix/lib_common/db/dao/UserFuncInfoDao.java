/*
 * Room access operations for UserFunctionInfo rows in tb_user_function_info. deleteAllAndInsert
 * replaces the whole table contents with the given rows inside one transaction.
 */
package com.pelvalix.lib_common.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.pelvalix.lib_common.db.UserFunctionInfo;

import java.util.List;

/**
 * @PackageName: com.pelvalix.lib_common.db.dao
 */
@Dao
public abstract class UserFuncInfoDao {

    /**
     * Protected, so code outside this package and subclasses goes through deleteAllAndInsert.
     * REPLACE overwrites any row with a clashing key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract long[] insert(UserFunctionInfo... userFunctionInfos);

    @Delete
    public abstract int delete(UserFunctionInfo... userFunctionInfos);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(UserFunctionInfo... userFunctionInfos);

    @Query("DELETE FROM tb_user_function_info")
    public abstract void deleteAll();

    @Query("SELECT * FROM tb_user_function_info")
    public abstract List<UserFunctionInfo> findAll();

    @Query("SELECT * FROM tb_user_function_info WHERE id=:id")
    public abstract List<UserFunctionInfo> findById(int id);

    @Transaction
    public void deleteAllAndInsert(UserFunctionInfo... userFunctionInfos) {
        deleteAll();
        insert(userFunctionInfos);
    }

}
