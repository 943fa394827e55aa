package com.galrizo.assignment

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.galrizo.assignment.database.converters.DataPointContent
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.CollectBean
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.AssignmentDetailRepository
import com.galrizo.assignment.datasource.UserInfoSource
import com.galrizo.assignment.datasource.local.CollectLocalSourceImpl
import com.galrizo.assignment.datasource.net.AssignmentListNetSourceImpl
import com.galrizo.assignment.datasource.net.RemarkDataNetSource
import com.galrizo.assignment.upload.UploadsManager
import com.galrizo.api.response.HandwritingBodyWrapper
import com.google.gson.JsonObject
import com.pelvalix.blackboard.StandIn
import java.io.File
import java.net.URL
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** Homework data jobs against the stand-in: the list, submitting with the behaviour log, uploads. */
@RunWith(RobolectricTestRunner::class)
class HomeworkDataTest {
    private lateinit var server: StandInServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = StandIn.start()
        app = ApplicationProvider.getApplicationContext()
        Assignment.createBuilder(app, "http://gateway.example").build()
        Assignment.update(object : UserInfoSource {
            override val realName = "张小明"
            override val appToken = "WDHB-Student-Android"
            override val tokenAddress: String? = null
            override val authorization = "Bearer student-token"
            override val loginUserId = 1001
        })
    }

    private fun received(id: Long): JsonObject =
        server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == id }

    @Test
    fun theListPagesOneClassifyAndSubjectAndReadsReminders() = runBlocking {
        val source = AssignmentListNetSourceImpl()
        val subjects = source.syncSubjectList(1)!!.associate { it.subject.code to it.unreadNumber }
        assertEquals(mapOf("MATH" to 1, "CHINESE" to 0), subjects)
        val page = source.syncTeachingAssistant(1, null, "MATH", null, 0, 10)!!
        assertEquals(listOf(101L, 103L), page.rows.map { it.receivedId })
        assertEquals(2, page.total)
        val reminder = source.getExpediteData("1", false).single()
        assertTrue(source.readMessage(reminder.messageId))
        assertTrue(source.getExpediteData("1", false).isEmpty())
    }

    @Test
    fun submittingSendsTheBehaviourLogAndMarksTheAssignmentSubmitted() = runBlocking {
        val collects = CollectLocalSourceImpl.getInstance()
        collects.save(listOf(CollectBean("entry_sheet", 1000L, "102", DataPointContent(mapOf<String, String>()))))
        val question = AssignmentQuestionBean().apply {
            receivedId = "102"; isStem = true; questionId = "9001"; stemId = "9101"; order = 1; sort = 1; questionType = "SUBJECTIVE"
        }
        assertTrue(AssignmentDetailRepository.getInstance().submitAnswer("102", 0, 1, 2, null, listOf(question)))
        assertEquals(1, received(102)["submitState"].asJsonObject["code"].asInt)
        val log = server.list("assignmentSubmissions").map { it.asJsonObject }.last { it["receiveId"].asString == "102" }
        assertTrue(log.toString().contains("entry_sheet"))
        assertTrue(collects.query("102").isEmpty())
    }

    @Test
    fun aFileGoesToCosOnceAndASecondUploadReusesIt() = runBlocking {
        val file = File(app.cacheDir, "answer.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val userInfo = Assignment.userInfo
        val first = UploadsManager.getInstance().uploadSingleFile(app, userInfo.appToken, userInfo.authorization, file.path)
        val second = UploadsManager.getInstance().uploadSingleFile(app, userInfo.appToken, userInfo.authorization, file.path)
        assertTrue(first.accessUrl!!.startsWith("http://assignment.cos.stand-in.myqcloud.com/files/"))
        assertEquals(first.fileId, second.fileId)
        assertEquals(1, server.list("assignmentFiles").count { it.asJsonObject["md5"].asString.isNotEmpty() && it.asJsonObject["fileId"].asString == first.fileId })
    }

    @Test
    fun handwritingIsUploadedGzippedToOss() = runBlocking {
        val body = HandwritingBodyWrapper.createHandwritingBody("pad-1").withContent("{\"content\":[]}").build()
        val urls = RemarkDataNetSource.create().uploadHandwriting("101", listOf(body))
        assertTrue(urls.getValue("pad-1").contains("handwriting/101/pad-1.json"))
        val stored = URL("http://oss.assignment.example/handwriting/101/pad-1.json").readBytes()
        assertEquals("{\"content\":[]}", GZIPInputStream(stored.inputStream()).reader().readText())
    }

    @Test
    fun aPadEventIsClosedWhenTheStudentLeavesThePad() {
        val collects = CollectLocalSourceImpl.getInstance()
        val points = DataBuriedPointRepository.getInstance()
        points.collect("erase_writing_content", 5000L, "104", mapOf("questionId" to "1", "stemId" to "2"))
        points.collect("leave_sheet", 6000L, "104", mapOf())
        var actions = emptyList<String?>()
        for (i in 0 until 50) {
            actions = collects.query("104").sortedBy { it.currentTime }.map { it.action }
            if ("leave_sheet" in actions) break
            Thread.sleep(100)
        }
        assertEquals("start_writing_subjective", actions.first())
        assertTrue(actions.indexOf("end_writing_subjective") in 1 until actions.indexOf("leave_sheet"))
    }
}
