/*
 * Declares the Room operations on tb_user_info rows; Room builds the implementation from these
 * annotations.
 */
package com.pelvalix.lib_common.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pelvalix.lib_common.db.UserInfo;

import java.util.List;

@Dao
public abstract class UserInfoDao {

    /**
     * On a key clash, the existing row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insert(UserInfo... userInfoList);

    @Delete
    public abstract int delete(UserInfo... userInfoList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(UserInfo... userInfoList);

    @Query("DELETE FROM tb_user_info")
    public abstract void deleteAll();

    @Query("SELECT * FROM tb_user_info")
    public abstract List<UserInfo> findAll();

    /**
     * Returns one UserInfo matched by uid; when no row matches, Room returns null.
     */
    @Query("SELECT * FROM tb_user_info WHERE uid = :id")
    public abstract UserInfo findById(int id);
}
