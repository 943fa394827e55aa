/*
 * Robolectric tests exercise the school book's library layer directly: its configuration at
 * start-up, its subject network sources, the export and file download, and its store of training
 * remarks. setUp signs a student in, sets a token address, runs the main delegate's initSth and
 * builds the home page activity, whose cache directory the download tests write into. The download
 * tests that start their own HttpServer on a free loopback port serve a file without a length, one
 * cut short and one not answered at all. They read the saved path that DownloadConfig reports
 * through its listener.
 */
package com.galrizo.book.lib

import com.galrizo.book.AppDoor
import com.galrizo.book.android.schoolbook.BookSubjectListActivity
import com.galrizo.book.api.request.UserSubjectCreateVo
import com.galrizo.book.api.request.UserSubjectUpdateVO
import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity
import com.galrizo.book.lib.datasource.net.BookExerciseNetSourceImpl
import com.galrizo.book.lib.datasource.net.NoteListNetSourceImpl
import com.galrizo.book.lib.utils.DownloadConfig
import com.galrizo.book.lib.utils.DownloadListener
import com.galrizo.book.lib.datasource.net.SubjectNetSourceImpl
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.pelvalix.blackboard.Start
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.main.MainDelegate
import com.pelvalix.main.ui.homepage.HomePageActivity
import com.pelvalix.wdhb.personal.Student
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The school book's configuration from the app's start and home page, its entry and its subjects. */
@RunWith(RobolectricTestRunner::class)
class SchoolBookTest {
    private lateinit var home: HomePageActivity

    @Before
    fun setUp() {
        Student.signIn()
        MainRepository.getInstance().setTokenAddress("token-1001")
        MainDelegate.getInstance().initSth()
        // Built after the sign-in, the token address and initSth, so the home page starts with
        // them already in place.
        home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
    }

    @Test
    fun entryOpensTheSubjectsForTheSignedInStudent() {
        // Starting with a log configuration whose log store is "learning_book" lets the last
        // assertion check that the library kept this configuration.
        AppDoor.start(home, AliyunLogConfig.anAliyunLogConfig(home).withLogStore("learning_book").build())
        // The activity the start opens must be the subject list.
        assertEquals(BookSubjectListActivity::class.java.name, Start.nextStarted(2000).component!!.className)
        assertEquals(Student.ID, SchoolBook.userInfo.loginUserId)
        assertEquals("learning_book", SchoolBook.config.aliyunLogConfig!!.logStore)
    }

    @Test
    fun createdAndRenamedSubjectsShowInTheSummary() {
        // blockingFirst waits for each call's first emission, so each step finishes before the
        // next one uses its result.
        val created = SubjectNetSourceImpl().doSubjectCreate(UserSubjectCreateVo("物理")).blockingFirst()
        // The rename goes by the created subject's id, converted to a Long.
        SubjectNetSourceImpl().doSubjectRename(UserSubjectUpdateVO(created.id.toLong(), "化学")).blockingFirst()
        assertTrue(NoteListNetSourceImpl().getUserSubjectList().blockingFirst().any { it.subjectName == "化学" })
        // First page, 20 rows per page. The subject coded SX reports two wrong questions, the same
        // two the screen tests list.
        val page = SubjectNetSourceImpl().syncSubjectPagingList(20, 1, true).blockingFirst()
        assertEquals(2, page.rows.first { it.subjectCode == "SX" }.wrongNumber)
        // The renamed subject must appear in the page and must not be marked as a system subject.
        assertTrue(page.rows.any { it.subjectName == "化学" && !it.isSystem })
    }

    @Test
    fun exportedWrongQuestionsAreDownloaded() = runBlocking {
        val source = BookExerciseNetSourceImpl()
        // Exports the wrong questions of subject SX and study section GZ with no time type. The
        // export must count two questions.
        val export = source.exportList("WRONG", subjectCode = "SX", studySectionCode = "GZ", timeType = null)
        assertEquals(2, export.questionNumber)
        val result = source.syncExportQuestions(export.exportId)
        var saved: String? = null
        // saved is read right after downloadFile returns, so the test relies on onSuccess having
        // run before that return. Otherwise saved!! throws.
        DownloadConfig(SchoolBook.coroutinesRetrofit, object : DownloadListener {
            override fun onStart() {}
            override fun onProgress(currentLength: Int) {}
            override fun onSuccess(localPath: String) { saved = localPath }
            override fun onFailure(exception: Throwable) {}
        }).downloadFile(result.exportUrl!!, home.cacheDir.path, "/wrong.pdf")
        assertTrue(File(saved!!).readText().startsWith("%PDF"))
    }

    @Test
    fun aFileSentWithoutItsLengthIsDownloaded() = runBlocking {
        // a server streaming the file in chunks, with no content length
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            // Closing the body ends the chunked stream.
            exchange.responseBody.use { it.write("%PDF-1.4\n".toByteArray()) }
        }
        server.start()
        try {
            var saved: String? = null
            val progress = mutableListOf<Int>()
            DownloadConfig(SchoolBook.coroutinesRetrofit, object : DownloadListener {
                override fun onStart() {}
                override fun onProgress(currentLength: Int) { progress.add(currentLength) }
                override fun onSuccess(localPath: String) { saved = localPath }
                override fun onFailure(exception: Throwable) {}
            }).downloadFile("http://127.0.0.1:${server.address.port}/chunked.pdf", home.cacheDir.path, "/chunked.pdf")
            // With no total length, every progress value reported must still lie between 0 and
            // 100.
            assertTrue(progress.all { it in 0..100 })
            assertTrue(File(saved!!).readText().startsWith("%PDF"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aFailedDownloadIsReportedAndFetchedAgain() = runBlocking {
        // a server that drops one request without an answer, cuts one file short and sends another whole
        val whole = "%PDF-1.4\n%%EOF\n".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/gone.pdf") exchange.close() else {
                exchange.sendResponseHeaders(200, whole.size.toLong())
                // For cut.pdf, the headers declare the whole length but only 9 of its bytes are
                // written, so the body ends early.
                exchange.responseBody.use { it.write(whole, 0, if (exchange.requestURI.path == "/cut.pdf") 9 else whole.size) }
            }
        }
        server.start()
        try {
            var saved: String? = null
            var failures = 0
            val download = DownloadConfig(SchoolBook.coroutinesRetrofit, object : DownloadListener {
                override fun onStart() {}
                override fun onProgress(currentLength: Int) {}
                override fun onSuccess(localPath: String) { saved = localPath }
                override fun onFailure(exception: Throwable) { failures++ }
            })
            val url = "http://127.0.0.1:${server.address.port}"
            // Both bad downloads aim at the same local name as the good one, and each must reach
            // onFailure.
            download.downloadFile("$url/gone.pdf", home.cacheDir.path, "/book.pdf")
            download.downloadFile("$url/cut.pdf", home.cacheDir.path, "/book.pdf")
            assertEquals(2, failures)
            download.downloadFile("$url/whole.pdf", home.cacheDir.path, "/book.pdf")
            // The third download to the same path must leave exactly the whole bytes in the file,
            // with nothing left over from the cut one.
            assertEquals(String(whole), File(saved!!).readText())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun trainingRemarksAreKeptByType() = runBlocking(Dispatchers.IO) {
        val dao = SchoolBookDatabase.getInstance().trainingQuestionRemarkDao()
        val remark = TrainingQuestionRemarkEntity().apply {
            trainingId = "tr9"; questionId = "5101"; stemId = "6101"; order = "1"; region = "STEM"; remarkType = 1
        }
        dao.save(arrayOf(remark))
        // The remark is saved under training id tr9 with type 1, and only the type-1 query finds
        // it.
        assertEquals(listOf("5101"), dao.query("tr9", 1).map { it.questionId })
        assertTrue(dao.query("tr9", 2).isEmpty())
        dao.delete("tr9", 1)
        // After deleting by training id and type, the query by question id finds nothing either.
        assertTrue(dao.query("tr9", "5101", 1).isEmpty())
    }
}
