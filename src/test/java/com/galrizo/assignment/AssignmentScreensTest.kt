/*
 * Drives the homework screens under Robolectric against the StandInServer that Homework.start
 * brings up before each test. Tests read its JSON lists (assignmentReceived, uiExamHistory,
 * uiExamDetail) and some edit them in place to shape what the screens load. Each test builds an
 * activity, then waits with Homework.await until asynchronous loading fills a RecyclerView or
 * chart. It then asserts on views, adapter data or the Intent that Start.nextStarted captures.
 * Tests that clear or append to shared lists put them back in a finally block; two others append
 * entries and leave them.
 */
package com.galrizo.assignment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.Homework.await
import com.galrizo.assignment.Homework.received
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.galrizo.assignment.assignmentlist.AssignmentListActivity
import com.galrizo.assignment.assignmentlist.SystemTimeVerify
import com.galrizo.assignment.assignmentlist.TimeVerifyPlugin
import com.galrizo.assignment.statistics.BaseAssignmentStatisticsDetailActivity
import com.galrizo.assignment.statistics.exam.ExamStaticsHeadView
import com.galrizo.assignment.statistics.exam.ExamStatisticsKnowComparedBean
import com.galrizo.assignment.statistics.exam.ExamTimeChooseView
import com.galrizo.assignment.android.assignment.ExamStatisticsDetailActivity
import com.github.mikephil.charting.charts.CombinedChart
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelvalix.blackboard.Start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.time.LocalDate
import java.time.ZoneId

/** The homework screens against the stand-in: the list, the exam clock check, the statistics screens. */
@RunWith(RobolectricTestRunner::class)
class AssignmentScreensTest {
    /**
     * Set anew in setUp; tests reach the server's data through list(name) and state, and edit the
     * returned JSON directly.
     */
    private lateinit var server: StandInServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        // Must run before any screen is built, because it builds Assignment and hands it the user
        // info the screens' requests carry.
        server = Homework.start()
        app = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun theListShowsSubjectsAndPendingWorkAndATapOpensTheDetail() {
        // A bare Activity is the launcher; the Intent that startAssignment starts is picked up by
        // Start.nextStarted and used to build the real list screen.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        Assignments.startAssignment(home)
        val list = Robolectric.buildActivity(AssignmentListActivity::class.java, Start.nextStarted(2000)).setup().visible().get()
        val subjects = list.findViewById<RecyclerView>(R.id.subjectRecyclerView)
        // The subject list fills only after loading, so the count of three is polled rather than
        // asserted at once.
        await { subjects.adapter!!.itemCount == 3 }
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The count can reach three before layout binds a holder for position 0, and the click
        // below needs that holder's view, so both are awaited.
        await { rows.adapter!!.itemCount >= 3 && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Start.nextStarted(2000)!!
        assertEquals(AssignmentAndroidDetailActivity::class.java.name, detail.component!!.className)
        // The tapped first row must be received assignment 101, passed as a Serializable extra
        // under the key the detail screen reads.
        assertEquals(101L, (detail.getSerializableExtra("ASSIGNMENT_LIST_INFO") as ReceiveAssignmentDTO).receivedId)
    }

    @Test
    fun theListAndTheQuestionsAreTitledWithTheNamesOfTheirKinds() {
        val list = Homework.listFromHome()
        // The expected title is built from the ASSIGNMENT classify name, so it follows any change
        // to that name.
        assertEquals("我的" + AssignmentClassify.ASSIGNMENT.getName(), list.findViewById<TextView>(R.id.titleCenterTV).text.toString())
        // 加页, 补交 and 撤回 do nothing on the list, so it does not show them
        assertFalse(list.findViewById<View>(R.id.detailTool).isShown)
        // Taps the row of assignment 101 and keeps the detail screen's left list of question
        // stems.
        val stems = Homework.openFromList(list) { it.receivedId == 101L }.findViewById<RecyclerView>(R.id.rvLeft)
        // Only attached children are read, so this stays null until rows are laid out; the first
        // title starting with "1." is the first question's.
        val first = { (0 until stems.childCount).mapNotNull { stems.getChildAt(it).findViewById<TextView>(R.id.tvTitle) }.map { it.text.toString() }.firstOrNull { it.startsWith("1.") } }
        await { first() != null }
        // Question 1 of assignment 101 is expected to be single choice, so its title joins the
        // number and the type name.
        assertEquals("1." + QuestionType.SINGLE_CHOICE.getName(), first())
    }

    @Test
    fun anExamOutsideItsAnswerTimeIsRefusedByTheServerClock() {
        val now = System.currentTimeMillis()
        // The answer window is set to one to two hours from now (3600_000 and 7200_000 ms added),
        // so the current time falls before its begin.
        server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == 105L }
            .add("answerTime", Gson().fromJson("{\"begin\":${now + 3600_000},\"end\":${now + 7200_000}}", JsonObject::class.java))
        // Read after the edit, so the DTO carries the new answerTime.
        val exam = received(105)
        var result: Boolean? = null
        // An anonymous TimeVerifyPlugin keeps the interface's own onItemClick; the listener
        // records which callback fired.
        object : TimeVerifyPlugin {}.onItemClick(AssignmentClassify.EXAM, exam, object : TimeVerifyPlugin.OnTimeVerifyPluginListener {
            override fun onValid() { result = true }
            override fun onInvalid() { result = false }
            override fun systemTimeVerify() = SystemTimeVerify()
        })
        // The check can answer asynchronously, so the test polls until either callback has set
        // result.
        await { result != null }
        assertEquals(false, result)
    }

    @Test
    fun assignmentStatisticsListTheStudentsAndTheClassFigures() {
        // The screen reads the assignment from the "bean" extra; 103 is the received assignment
        // whose statistics are shown.
        val intent = Intent(app, BaseAssignmentStatisticsDetailActivity::class.java).putExtra("bean", received(103))
        val screen = Robolectric.buildActivity(BaseAssignmentStatisticsDetailActivity::class.java, intent).setup().visible().get()
        assertFalse(screen.findViewById<View>(R.id.detailTool).isShown)
        val rows = screen.findViewById<RecyclerView>(R.id.rvList)
        await { rows.adapter!!.itemCount > 0 }
        // the question's row names its type
        val type = { (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.tvType) }.firstOrNull()?.text?.toString() }
        await { type() != null }
        assertEquals(QuestionType.SINGLE_CHOICE.getName(), type())
    }

    @Test
    fun theExamHistoryOfTheSchoolYearShowsTheExamsSinceSeptember() {
        val history = server.list("uiExamHistory")
        // history is edited in place; kept is a deep copy, so the finally block can restore the
        // original entries.
        val kept = history.deepCopy()
        val today = LocalDate.now()
        // The school year starts on 1 September: from month 9 on it is this year's, before that
        // last year's, e.g. in March the previous year's.
        val september = LocalDate.of(if (today.monthValue >= 9) today.year else today.year - 1, 9, 1)
        while (history.size() > 0) history.remove(0)
        // Today and 1 September fall inside the school year and the day before does not, so
        // exactly two of the three should be charted.
        for (day in listOf(today, september, september.minusDays(1))) {
            // Noon in the system zone keeps each publish time well inside its local day.
            val time = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            history.add(Gson().fromJson("{\"name\":\"测验$day\",\"publishTime\":$time,\"fullScore\":100,\"score\":80,\"scoreOfClass\":75,\"rankingOfClass\":3}", JsonObject::class.java))
        }
        try {
            val intent = Intent(app, ExamStatisticsDetailActivity::class.java).putExtra("bean", received(105))
            val screen = Robolectric.buildActivity(ExamStatisticsDetailActivity::class.java, intent).setup().visible().get()
            await { screen.findViewById<ExamTimeChooseView>(R.id.examTime) != null }
            val year = screen.findViewById<ExamTimeChooseView>(R.id.examTime).findViewById<TextView>(R.id.tvYear)
            // The year label starts out showing the school-year range.
            assertEquals(DateRangeEnum.SCHOOL_YEAR.description, year.text.toString())
            year.performClick()
            // two lines (the student's score and the class average) of the two exams since 1 September
            await { screen.findViewById<CombinedChart>(R.id.chartView).data?.lineData?.entryCount == 4 }
        } finally {
            // Restores the list in place, even if an assertion failed.
            while (history.size() > 0) history.remove(0)
            history.addAll(kept)
        }
    }

    @Test
    fun examStatisticsBuildTheSummaryAndDrawTheHistoryChart() {
        // Appends an exam published now and leaves it there; with one entry per line, the chart's
        // count of 2 below matches this single exam.
        server.list("uiExamHistory").add(Gson().fromJson("{\"name\":\"期中数学测验\",\"publishTime\":${System.currentTimeMillis()}," +
                "\"fullScore\":100,\"score\":86,\"scoreOfClass\":78.5,\"rankingOfClass\":5}", JsonObject::class.java))
        val intent = Intent(app, ExamStatisticsDetailActivity::class.java).putExtra("bean", received(105))
        val screen = Robolectric.buildActivity(ExamStatisticsDetailActivity::class.java, intent).setup().visible().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rvList)
        await { rows.adapter!!.itemCount >= 2 }
        // The adapter is cast so the test can read its data list of beans directly, not the bound
        // views.
        val data = (rows.adapter as com.chad.library.adapter.base.BaseMultiItemQuickAdapter<*, *>).data
        val head = data[0] as ExamStaticsHeadView.ExamStaticsHeadBean
        assertEquals("我的得分/班级平均分", head.itemList[0].desc)
        // pointDesc is a Pair whose first part is expected empty.
        assertEquals("" to "数列", head.pointDesc)
        val chart = screen.findViewById<CombinedChart>(R.id.chartView)
        await { chart.data?.lineData?.entryCount == 2 }
        // detail (a header row and two questions), knowledge compared in one row, then the grasp chart
        assertEquals(listOf(1, 4, 2, 2, 2, 3, 5), data.map { it.itemType })
        // data[4] is the second question, the one the hint names as scoring below the class
        // average.
        val hint = (data[4] as com.galrizo.assignment.statistics.exam.ExamQuestionBigBean).question.teachHint
        assertEquals("本次考试，第2题得分低于班级平均得分。", hint)
        // The grasp chart row at index 6 gets a view holder only once scrolled into view.
        rows.scrollToPosition(6)
        await { rows.findViewHolderForAdapterPosition(6)?.itemView?.findViewById<CombinedChart>(R.id.chartView)?.data != null }
    }

    @Test
    fun aKnowledgePointWithoutQuestionsStillShowsTheExamStatistics() {
        // Knowledge statistics of exam 105; the entry added next has an empty questions array.
        val knowledge = server.state.getAsJsonObject("uiExamDetail").getAsJsonObject("105").getAsJsonArray("knowledgeStatistics")
        knowledge.add(Gson().fromJson("{\"knowledge\":{\"name\":\"集合\"},\"fullScore\":5,\"score\":4,\"receiverScore\":4," +
                "\"questions\":[],\"receiverScoringRate\":80}", JsonObject::class.java))
        try {
            val intent = Intent(app, ExamStatisticsDetailActivity::class.java).putExtra("bean", received(105))
            val screen = Robolectric.buildActivity(ExamStatisticsDetailActivity::class.java, intent).setup().visible().get()
            val rows = screen.findViewById<RecyclerView>(R.id.rvList)
            // Gives -1 while the adapter is missing or does not yet hold a compared bean for the
            // added point.
            val position = { (rows.adapter as? com.chad.library.adapter.base.BaseMultiItemQuickAdapter<*, *>)?.data
                ?.indexOfFirst { (it as? ExamStatisticsKnowComparedBean)?.bean1?.name == "集合" } ?: -1 }
            await { position() >= 0 }
            rows.scrollToPosition(position())
            // position() is recomputed on each poll, in case the data changes while loading.
            await { rows.findViewHolderForAdapterPosition(position()) != null }
            // With no questions the label keeps only its prefix and lists no numbers.
            assertEquals("题号：", rows.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<TextView>(R.id.tvSort).text.toString())
        } finally {
            // Drops the last element, the one this test appended.
            knowledge.remove(knowledge.size() - 1)
        }
    }
}
