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
    fun save(remarkList: Array<RemarkSourceBean>)

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun query(receivedId: String): List<RemarkSourceBean>?

    /**
     * 提供变量进行查询 通过ReamrkId
     * @param remarkIdList Array<String>
     * @return List<RemarkSourceBean>?
     */
    fun query(remarkIdList: Array<String>): List<RemarkSourceBean>?

    /**
     * 提供变量根据receivedId、remarkType和区域删除相应记录
     * @param remarkTypeList Array<Int?>
     * @param regionList Array<String?>
     */
    fun delete(receivedId: String, remarkTypeList: Array<Int?>, regionList: Array<String?>)

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun query(receivedId: String, questionIdArray: Array<String>, remarkTypeList: Array<Int?>): List<RemarkSourceBean>?

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun query(receivedId: String, remarkType: Int): List<RemarkSourceBean>?

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun queryByQuestion(receivedId: String, remarkType: Int, questionIdArray: Array<String>): List<RemarkSourceBean>?

    /**
     * 提供变量进行查询 通过receiveId
     * @param receivedId String
     * @return List<RemarkSourceBean>?
     */
    fun queryByQuestion(
            receivedId: String,
            remarkType: Int,
            questionIdArray: Array<String>,
            regionList: Array<String>
    ): List<RemarkSourceBean>?

    /**
     * 通过区域和receiveId查询批注
     */
    fun queryByRegion(receivedId: String, remarkTypeList: Array<Int?>, regionList: Array<String>): List<RemarkSourceBean>?

    /**
     * 通过区域和receiveId查询批注
     */
    fun queryByRegion(
            receivedId: String,
            remarkTypeList: Array<Int?>,
            regionList: Array<String>,
            questionIdArray: Array<String>
    ): List<RemarkSourceBean>?

    /**
     * 删除题源中指定stemId的批注
     */
    fun deleteByStemId(receivedId: String, remarkType: Int, stemIdArray: Array<String>)

    /**
     * 删除题源中指定的批注
     */
    fun deleteByStemId(receivedId: String, region: String, remarkType: Int, stemIdArray: Array<String>)
}
