/*
 * Backs the note-list screen. It builds a fixed list of book types, fetches the user's subjects
 * over the network and stores them in the local subject-name source, and reads and writes the
 * last-viewed book for each subject. Results reach the UI through SingleLiveEvent fields: network
 * and database work subscribes on the io scheduler and delivers on the ui scheduler. Screens pass
 * a LifecycleProvider so that a pending load stops at activity DESTROY, and any error is logged
 * and turned into a user message or a fallback value.
 */
package com.galrizo.book.lib.model

import android.app.Application

import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.api.response.NoteRows
import com.galrizo.book.api.response.UserSubjectResponse
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity
import com.galrizo.book.lib.datasource.bean.BookType
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.datasource.local.BookHistoryLocalSource
import com.galrizo.book.lib.datasource.local.SubjectNameLocalSource
import com.galrizo.book.lib.datasource.local.SubjectNameLocalSourceImpl
import com.galrizo.book.lib.datasource.net.NoteListNetSource
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import java.util.ArrayList

import kotlin.Pair

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The net and history sources come in through the constructor, while the subject-name source is
 * created here, so it cannot be swapped from outside.
 */
class BookNoteListViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val noteListNetSource: NoteListNetSource,
    private val mBookHistoryLocalSource: BookHistoryLocalSource
) : BaseViewModel(application) {

    /**
     * 学科名称数据源 - 本地
     */
    private val subjectNameDataSource: SubjectNameLocalSource = SubjectNameLocalSourceImpl()

    /**
     * The logger name comes from the NOTE entry of LoggerConfig, which groups these logs with the
     * other note logs.
     */
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.getLogName())

    // 所有的书本类型列表
    val bookTypeList = SingleLiveEvent<List<BookType>>()

    /**
     * 学科列表
     */
    val subjectList = SingleLiveEvent<List<NoteListSubject>>()

    /**
     * 最后一次学本的历史记录
     */
    val bookHistoryEntity = SingleLiveEvent<SubjectContentHistoryEntity>()

    /**
     * 加载数据结果
     */
    val loadResult = SingleLiveEvent<Boolean>()

    /**
     * 初始化左侧书本类型列表
     */
    fun initBaseUi() {
        // The list order is the display order, and only the first type starts checked, so exercise
        // books are selected on entry.
        val typeList = ArrayList<BookType>()
        typeList.add(
            BookType(
                name = "习题本",
                type = BookType.Type.EXERCISE_BOOK,
                isCheck = true
            )
        )
        typeList.add(
            BookType(
                name = "笔记本",
                type = BookType.Type.NOTE_BOOK,
                isCheck = false
            )
        )
        typeList.add(
            BookType(
                name = "课堂记录", type = BookType.Type.SUBJECT_RECORD,
                isCheck = false
            )
        )

        bookTypeList.value = typeList
    }

    /**
     * 获取科目列表
     */
    fun getSubjectList(lifeProvider: LifecycleProvider<ActivityEvent>) {
        // Flow: fetch from the network, convert, save locally, then deliver. Any upstream error
        // switches to the locally stored subject names. The fallback Observable is built when this
        // chain is assembled, not when the error happens.
        noteListNetSource.getUserSubjectList()
            .subscribeOn(mSchedulerProvider.io())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .flatMap {
                // The list that updateSubjectNameList emits is what subscribers receive, so the UI
                // gets the saved list, not the raw response.
                subjectNameDataSource.updateSubjectNameList(convertSubjectResponse2Subject(it))
            }
            .onErrorResumeNext(
                subjectNameDataSource.getSubjectNameList()
            )
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ subjectList ->
                if (subjectList == null) {
                    logger.info("获取学科列表数据为空")
                    return@subscribe
                }

                // 附加数据
                this@BookNoteListViewModel.subjectList.value = subjectList

            }, {
                logger.error("获取学科列表出错" + it.message)
                // A non-NetException error has a null code, so it gets the generic retry message.
                val errorCode = (it as? NetException)?.errorCode
                // An unauthorized error shows no message and leaves loadResult untouched.
                if (errorCode == HttpStatus.UNAUTHORIZED.value()) {
                    //没有登录凭证，不提示
                } else {
                    // Error code 10000 gets the network message; every other code gets "操作失败，请重试".
                    if (errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    // loadResult is set to false on every error except unauthorized.
                    loadResult.value = false
                }
            })

    }

    /**
     * 笔记数据转换
     */
    private fun convertNoteResponse2Note(rowList: List<NoteRows>?): List<NoteBook> {
        // A null row list gives an empty list. Each row becomes one NoteBook, in input order.
        val noteList = ArrayList<NoteBook>()
        if (rowList != null) {
            for (row in rowList) {
                // updateTime is shown as text formatted through TimeUtils with the given pattern.
                // createTime is copied through unformatted.
                val noteBook = NoteBook(
                    bookName = row.name,
                    updateTime = TimeUtils.timeFormat(row.updateTime, "yyyy/MM/dd HH:mm更新")
                )
                noteBook.id = row.id
                noteBook.userId = row.userId
                noteBook.subjectCode = row.subjectCode
                noteBook.createTime = row.createTime
                noteBook.isDefault = row.isDefault
                noteList.add(noteBook)
            }
        }
        return noteList
    }

    private fun convertSubjectResponse2Subject(subjectRespons: List<UserSubjectResponse>?): List<NoteListSubject> {
        // A null input gives an empty list. Two responses give two NoteListSubject items, each
        // built directly from its response.
        val subjectList = ArrayList<NoteListSubject>()
        if (subjectRespons != null) {
            for (subjectResponse in subjectRespons) {
                subjectList.add(NoteListSubject(subjectResponse))
            }
        }
        return subjectList
    }


    /**********************************************************************************************
     * 获取学本历史记录
     */

    fun loadBookHistory(lifeProvider: LifecycleProvider<ActivityEvent>?, subjectCode: String) {
        // If lifeProvider is null, the query is not tied to the activity lifecycle and runs until
        // it finishes.
        mBookHistoryLocalSource.query(subjectCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .let { if (lifeProvider == null) it else it.compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY)) }
            .subscribe({
                bookHistoryEntity.value = it
            }, {
                logger.error("获取学本历史记录失败" + it.message)
                // On failure, observers get an empty entity instead of no value, so a waiting
                // screen can still continue.
                bookHistoryEntity.value = SubjectContentHistoryEntity()
            })
    }

    /**********************************************************************************************
     * 添加历史记录
     */
    fun addBookHistory(
        lifeProvider: LifecycleProvider<ActivityEvent>?,
        subjectCode: String,
        bookCheck: String
    ) {
        // Builds a new entity holding only the subject code and the checked book type for that
        // subject. This call is not bound to any lifecycle.
        mBookHistoryLocalSource.save(SubjectContentHistoryEntity().apply {
            this.subjectCode = subjectCode
            this.bookCheck = bookCheck
        })
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                if (it == null) {
                    return@subscribe
                }
                logger.error("添加学本历史记录完成" + it)
            }, {
                logger.error("添加学本历史记录失败" + it.message)
            })
    }

}
