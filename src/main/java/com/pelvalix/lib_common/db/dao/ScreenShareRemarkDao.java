/*
 * Abstract contract for ScreenShareRemarkBean storage: batch add and update returning ids or
 * counts, delete and find by a remark id string, clearing, and listing all rows.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.ScreenShareRemarkBean;

import java.util.List;

public abstract class ScreenShareRemarkDao {

    public abstract long[] add(ScreenShareRemarkBean... attemptDoneBeans);

    public abstract int update(ScreenShareRemarkBean... attemptDoneBeans);

    public abstract int delete(String remarkId);

    public abstract void deleteAll();

    public abstract ScreenShareRemarkBean find(String remarkId);

    public abstract List<ScreenShareRemarkBean> findAll();
}
