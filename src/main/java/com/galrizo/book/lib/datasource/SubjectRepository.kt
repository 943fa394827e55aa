/*
 * Stores and reads paged subject data through SubjectListLocalSourceImpl. Each page is kept as one
 * JSON string under an id derived from its page number.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.SubjectEntity
import com.galrizo.book.lib.datasource.local.SubjectListLocalSourceImpl
import com.galrizo.book.lib.utils.GsonUtils
import io.reactivex.Observable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 学科数据仓库
 */
class SubjectRepository : SubjectDataSource {

    //  日志
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    //  数据源-本地科目
    private val subjectLocalSource: SubjectListLocalSourceImpl = SubjectListLocalSourceImpl()

    //  调度器
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.getInstance()

    //  将新拉取的分页数据更新到本地
    override fun updateSubjectByPage(rawPageData: PagingResponse): Observable<PagingResponse> {
        // Because the id comes from the page number, saving the same page again targets the same
        // id.
        val data = SubjectEntity()
        data.id = SubjectEntity.getIdByPage(rawPageData.page)
        data.page = rawPageData.page
        // If serialisation yields null, an empty string is stored instead.
        data.subjectPageData = GsonUtils.toGsonString(rawPageData) ?: ""

        // The save runs on the io scheduler, and then the page is read back. The caller therefore
        // receives the stored data, not rawPageData itself.
        return subjectLocalSource.saveSubjectByPage(subjectEntity = data)
            .subscribeOn(schedulerProvider.io())
            .flatMap { subjectLocalSource.getSubjectByPage(page = rawPageData.page) }
    }

    //  获取本地学科分页数据
    override fun getLocalSubject(page: Int): Observable<PagingResponse> {
        // No scheduler is applied on this path, so the subscriber decides where the read runs.
        logger.info("离线-获取本地学科")
        return subjectLocalSource.getSubjectByPage(page)
    }
}
