/*
 * Declares data access for ChapterListBean records: list all, find one by guid, insert returning
 * ids, update and delete.
 */
package com.pelvalix.lib_common.db.dao;

import com.pelvalix.lib_common.db.ChapterListBean;

import java.util.List;

public interface ChapterListDao {

    List<ChapterListBean> findAll();

    ChapterListBean findByGuid(long guid);

    long[] insertChapter(ChapterListBean... chaterList);

    int update(ChapterListBean... cls);

    int deleteOrder(ChapterListBean... cls);

}
