package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.RemarkSourceBean

/**
 * 批改结果数据库 接口类 提供增删改查的方法
 */
interface RemarkSourceDao {

    /**
     * 存储批改信息的列表
     * @param remarkList
     */
    fun save(remarkList: Array<out RemarkSourceBean?>)

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun query(receivedId: String?): List<RemarkSourceBean>

    /**
     * 提供变量进行查询 通过ReamrkId
     * @param remarkIdList Array<out String?>
     * @return List<RemarkSourceBean>?
     */
    fun query(remarkIdList: Array<out String?>): List<RemarkSourceBean>

    /**
     * 提供变量根据receivedId、remarkType和区域删除相应记录
     * @param remarkTypeList Array<out Int?>
     * @param regionList Array<out String?>
     */
    fun delete(receivedId: String?, questionRemarkTypeList: Array<out Int?>, regionList: Array<out String?>)

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun query(receivedId: String?, questionIdList: Array<out String?>, remarkTypeList: Array<out Int?>): List<RemarkSourceBean>

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun query(receivedId: String?, remarkType: Int): List<RemarkSourceBean>

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun queryByQuestion(receivedId: String?, remarkType: Int, questionIdList: Array<out String?>): List<RemarkSourceBean>

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun queryByQuestion(
            receivedId: String?,
            remarkType: Int,
            questionIdList: Array<out String?>,
            regionList: Array<out String?>
    ): List<RemarkSourceBean>

    /**
     * 通过区域和receiveId查询批注
     */
    fun queryByRegion(receivedId: String?, remarkTypeList: Array<out Int?>, regionList: Array<out String?>): List<RemarkSourceBean>

    /**
     * 通过区域和receiveId查询批注
     */
    fun queryByRegion(
            receivedId: String?,
            remarkTypeList: Array<out Int?>,
            regionList: Array<out String?>,
            questionIdList: Array<out String?>
    ): List<RemarkSourceBean>

    /**
     * 删除题源中指定stemId的批注
     */
    fun deleteByStemId(receivedId: String?, remarkType: Int, stemIdList: Array<out String?>)

    /**
     * 删除题源中指定的批注
     */
    fun deleteByStemId(receivedId: String?, region: String, remarkType: Int, stemIdList: Array<out String?>)
}
