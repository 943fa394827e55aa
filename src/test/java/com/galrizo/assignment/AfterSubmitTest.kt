/*
 * Each test opens one screen of the assignment app under Robolectric, acts on its views, then
 * reads the server's JSON state to see what was posted, or reads the views to see what was shown.
 * Most tests start from received assignment 103 marked through checked and opened by openMarked.
 * Screens reached by an intent are built by hand from Start.nextStarted, because Robolectric only
 * records startActivity. Several tests change server entries or the local question store, and some
 * of them put the old values back in finally.
 */
package com.galrizo.assignment

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galrizo.assignment.Homework.await
import com.galrizo.assignment.Homework.open
import com.galrizo.assignment.Homework.received
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.google.gson.Gson
import com.galrizo.assignment.dialog.CommentDialog
import com.galrizo.assignment.statistics.BaseAssignmentStatisticsDetailActivity
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.assignment.android.stureviews.StuReviewDetailActivity
import com.galrizo.assignment.stureview.AbsStuReviewDetailActivity
import com.galrizo.assignment.android.reviews.AssignmentReviewsActivity
import com.galrizo.assignment.android.reviews.AssignmentRvAnswerAdapter
import com.galrizo.assignment.assignmentdetail.AnswerSolutionPopupWindowUtil
import com.galrizo.assignment.cache.CommentReviewsType
import com.pelvalix.blackboard.Start
import com.pelvalix.wdhb.personal.Student
import com.google.gson.JsonObject
import com.google.gson.JsonArray
import com.galrizo.assignment.android.reviews.AssignmentRvListAdapter
import com.galrizo.assignment.datasource.local.QuestionLocalSourceImpl
import kotlin.concurrent.thread
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonPrimitive
import com.galrizo.assignment.view.ScoreTextView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** What follows a homework submission, against the stand-in: marks, corrections, comments, reviews, peer review, favourites. */
@RunWith(RobolectricTestRunner::class)
class AfterSubmitTest {
    private lateinit var server: StandInServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = Homework.start()
        app = ApplicationProvider.getApplicationContext()
    }

    /** The teacher has marked received assignment [id]. */
    private fun checked(id: Long) = server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == id }
        .add("checkState", Gson().fromJson("{\"name\":\"已批阅\",\"code\":1,\"value\":\"CHECKED\"}", JsonObject::class.java))

    /** Opens the marked homework 103 and returns its answer rows 1 and 2 once shown. */
    private fun openMarked(): Pair<AssignmentAndroidDetailActivity, List<View>> {
        // checked finds the row with first, which throws when 103 is absent. add replaces any
        // earlier checkState, so openMarked can run twice in one test. The JsonObjects from
        // server.list are the server's own, so the change lands in its data.
        checked(103)
        val screen = open(103)
        val answers = screen.findViewById<RecyclerView>(R.id.rvRight)
        // Rows are bound asynchronously. The return line reads positions 1 and 2 with !!, relying
        // on both being bound once position 2 is.
        await { answers.findViewHolderForAdapterPosition(2) != null }
        return Pair(screen, (1..2).map { answers.findViewHolderForAdapterPosition(it)!!.itemView })
    }

    @Test
    fun aMarkedHomeworkOpensWithItsScores() {
        // scoreTextView is the inner text view of each row's ScoreTextView. The expected 5 and 6
        // are the scores in the server data for answer rows 1 and 2.
        val scores = openMarked().second.map { it.findViewById<ScoreTextView>(R.id.stvScore).scoreTextView }
        assertEquals(listOf("5", "6"), scores.map { it.text.toString() })
        assertTrue(scores.all { it.visibility == View.VISIBLE })
    }

    @Test
    fun theCorrectionsOfAMarkedHomeworkAreResubmitted() {
        val submit = openMarked().first.findViewById<TextView>(R.id.btSubmit)
        assertEquals(View.VISIBLE, submit.visibility)
        submit.performClick()
        // uiRevisions may be absent before the post, hence the safe call. The wait ends once an
        // entry for 103 exists.
        await { server.state.getAsJsonObject("uiRevisions")?.has("103") == true }
        assertTrue(server.state.getAsJsonObject("uiRevisions")["103"].asJsonObject.has("assignmentAddition"))
    }

    @Test
    fun theAnswerButtonShowsTheStandardAnswerBesideTheWork() {
        openMarked().second[0].findViewById<View>(R.id.btnSolution).performClick()
        // Both the util's own flag and Robolectric's latest popup must report showing, so an older
        // popup cannot satisfy the check.
        await { AnswerSolutionPopupWindowUtil.isShowing() && shadowOf(app).latestPopupWindow?.isShowing == true }
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvList)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aStandardAnswerPictureOfUnknownSizeThatFailsToLoadLeavesTheAnswerOpen() {
        // The first question's answer picture is changed in place, so the next screen load serves
        // the changed one. deepCopy keeps the old values for the finally block.
        val picture = server.state.getAsJsonObject("uiQuestions").getAsJsonArray("103")[0].asJsonObject
            .getAsJsonObject("content").getAsJsonObject("answerImage").getAsJsonArray("png")[0].asJsonObject
        val saved = picture.deepCopy()
        picture.addProperty("url", "http://oss.assignment.example/stems/103-1-gone.png")
        // Width and height of 0 give the picture no known size, so its size can only come from
        // loading it, and that load fails.
        picture.addProperty("width", 0)
        picture.addProperty("height", 0)
        try {
            openMarked().second[0].findViewById<View>(R.id.btnSolution).performClick()
            await { AnswerSolutionPopupWindowUtil.isShowing() && shadowOf(app).latestPopupWindow?.isShowing == true }
            Student.settle()
            assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        } finally {
            // add on an existing key replaces it, so copying back every saved entry undoes the
            // url, width and height changes.
            saved.entrySet().forEach { picture.add(it.key, it.value) }
        }
    }

    @Test
    fun theExplainButtonOpensTheTeachersCommentAndClassmatesAnswers() {
        openMarked().second[0].findViewById<View>(R.id.btnExplain).performClick()
        // The explain click starts the reviews screen by intent. Start.nextStarted returns that
        // intent, and !! fails the test when none arrives.
        val next = Start.nextStarted(2000)!!
        assertEquals(AssignmentReviewsActivity::class.java.name, next.component!!.className)
        val reviews = Robolectric.buildActivity(AssignmentReviewsActivity::class.java, next).setup().visible().get()
        val people = reviews.findViewById<RecyclerView>(R.id.leftQuestionList)
        val question = reviews.findViewById<RecyclerView>(R.id.rvLeft)
        val answers = reviews.findViewById<RecyclerView>(R.id.rvRight)
        // Before any classmate is picked, the answer list holds one entry, of type COMMENT.
        await { people.findViewHolderForAdapterPosition(1) != null && (question.adapter?.itemCount ?: 0) > 0 }
        assertEquals(CommentReviewsType.COMMENT, (answers.adapter as AssignmentRvAnswerAdapter).data.single().commentReviewsType)
        // Picking classmate row 1 switches the answer list to that classmate's work. Its answer B
        // and the right-answer line must then appear in answer row 1.
        people.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { answers.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvMyAnswer)?.text?.contains("B") == true }
        assertEquals("【正确答案】：B", answers.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvRightAnswer).text.toString())
    }

    @Test
    fun theClassmatesAnswersOfAQuestionWithoutAStemPictureStillOpen() {
        val explain = openMarked().second[0].findViewById<View>(R.id.btnExplain)
        // the stored question 5301 loses its stem picture, as one given only in words; the store outlives the test
        val questions = QuestionLocalSourceImpl.getInstance()
        // Each store access runs on a separate thread that is joined at once, so it completes
        // before the next step. setStem writes the given stem picture, or null, into question 5301
        // of assignment 103.
        val setStem = { stem: String? -> thread { questions.save(questions.query("103", listOf("5301")).onEach { it.stemImage = stem }) }.join() }
        var picture: String? = null
        // The old stem picture is read first, so finally can write it back.
        thread { picture = questions.query("103", listOf("5301")).single().stemImage }.join()
        setStem(null)
        try {
            explain.performClick()
            val reviews = Robolectric.buildActivity(AssignmentReviewsActivity::class.java, Start.nextStarted(2000)!!).setup().visible().get()
            val people = reviews.findViewById<RecyclerView>(R.id.leftQuestionList)
            val question = reviews.findViewById<RecyclerView>(R.id.rvLeft)
            val answers = reviews.findViewById<RecyclerView>(R.id.rvRight)
            // The question list must be showing its empty view, and the answer list must already
            // hold data, before a classmate is picked.
            await { people.findViewHolderForAdapterPosition(1) != null && (question.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() == true && (answers.adapter as AssignmentRvAnswerAdapter).data.isNotEmpty() }
            people.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            await { answers.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvMyAnswer)?.text?.contains("B") == true }
        } finally {
            setStem(picture)
        }
    }

    @Test
    fun aClassmateWhoLeftTheQuestionBlankShowsNoAnswerAfterOneWhoAnswered() {
        val reviews = server.state.getAsJsonObject("uiReviews").getAsJsonArray("2103")
        // Student 13 is a copy of the first review with only studentId changed, so the screen
        // lists a second classmate.
        reviews.add(reviews[0].deepCopy().asJsonObject.apply { addProperty("studentId", 13) })
        val assets = server.state.getAsJsonObject("uiReviewAssets")
        // The asset key repeats 12's with 13 at the end. Its copy has an empty answers array,
        // which makes the blank answer.
        assets.add("2103/5301/13", assets.getAsJsonArray("2103/5301/12").deepCopy().apply { this[0].asJsonObject.add("answers", JsonArray()) })
        openMarked().second[0].findViewById<View>(R.id.btnExplain).performClick()
        val screen = Robolectric.buildActivity(AssignmentReviewsActivity::class.java, Start.nextStarted(2000)!!).setup().visible().get()
        val people = screen.findViewById<RecyclerView>(R.id.leftQuestionList)
        val answers = screen.findViewById<RecyclerView>(R.id.rvRight)
        // classmate finds a student's row through that studentId in the list adapter's data. It
        // returns null while the row is not yet bound.
        val classmate = { id: Int -> people.findViewHolderForAdapterPosition((people.adapter as AssignmentRvListAdapter).data.indexOfFirst { it.studentId == id })?.itemView }
        val myAnswer = { answers.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvMyAnswer)?.text?.toString() }
        await { classmate(12) != null && classmate(13) != null && (screen.findViewById<RecyclerView>(R.id.rvLeft).adapter?.itemCount ?: 0) > 0 && (answers.adapter as AssignmentRvAnswerAdapter).data.isNotEmpty() }
        classmate(12)!!.performClick()
        await { myAnswer()?.contains("B") == true }
        // 12 is picked before 13, so the check below shows that the answer row is cleared rather
        // than left showing 12's B.
        classmate(13)!!.performClick()
        // The blank classmate must give an empty studentNote in the first answer entry and an
        // empty answer text, not a missing one.
        await { (answers.adapter as AssignmentRvAnswerAdapter).data.firstOrNull()?.studentNote?.isEmpty() == true && myAnswer() == "" }
    }

    @Test
    fun askingTheTeacherToExplainAQuestionIsSentAndTheButtonTurnsOff() {
        val request = openMarked().second[0].findViewById<ImageView>(R.id.ivRequest)
        assertEquals(View.VISIBLE, request.visibility)
        request.performClick()
        // Removing the click listener is what turns the button off. The state check after it
        // expects question 5301 in 103's request list.
        await { !request.hasOnClickListeners() }
        assertTrue(server.state.getAsJsonObject("uiCommentRequests")["103"].asJsonArray.contains(JsonPrimitive("5301")))
    }

    @Test
    fun aCollectedQuestionShowsCollectedOnReopeningUntilItIsRemoved() {
        // collected reads the live server state on every call. The safe calls cover uiFavorites or
        // 103's list not existing yet.
        val collected = { server.state.getAsJsonObject("uiFavorites")?.getAsJsonArray("103")?.any { it.asJsonObject["questionId"].asString == "5302" } == true }
        openMarked().second[1].findViewById<ImageView>(R.id.ivFavorites).performClick()
        await(collected)
        // Reopening builds a new screen, so the selected star has to come from freshly loaded
        // data, not from the earlier click.
        val star = openMarked().second[1].findViewById<ImageView>(R.id.ivFavorites)
        assertTrue(star.isSelected)
        star.performClick()
        // The second click must both remove 5302 from the server's favourites and clear the star's
        // selected state.
        await { !collected() && !star.isSelected }
    }

    @Test
    fun aPeerReviewerMarksEachClassmatesAnswerInTurn() {
        // The first assignmentMarks entry is turned into the MarkAssignmentDTO that the peer
        // review screen reads under KEY_BEAN.
        val bean = Gson().fromJson(server.list("assignmentMarks")[0], MarkAssignmentDTO::class.java)
        val intent = Intent(Intent.ACTION_MAIN).setClassName(app, StuReviewDetailActivity::class.java.name)
            .putExtra(AbsStuReviewDetailActivity.KEY_BEAN, bean)
        val screen = Robolectric.buildActivity(StuReviewDetailActivity::class.java, intent).setup().visible().get()
        val users = screen.findViewById<RecyclerView>(R.id.rvLeft)
        val content = screen.findViewById<RecyclerView>(R.id.rvContent)
        await { users.findViewHolderForAdapterPosition(1) != null && content.findViewById<View>(R.id.ribRight) != null }
        content.findViewById<RadioButton>(R.id.ribRight).performClick()
        // All-correct is chosen for the answer shown, then user row 1 is tapped. The mark for
        // receiver 12 is posted only after that tap.
        users.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvUser).performClick()
        // read under the stand-in's lock: its request handler adds the posted marks to this list
        await { synchronized(server) { server.state.getAsJsonObject("uiPeerMarks")?.getAsJsonArray("2201")?.any { it.asJsonObject["receiver"].asString == "12" } == true } }
        // single also checks that exactly one mark was posted for 2201.
        val mark = server.state.getAsJsonObject("uiPeerMarks").getAsJsonArray("2201").single().asJsonObject
        assertEquals(AssignmentMarkResultEnum.ALL_CORRECT.code, mark["markResult"].asInt)
    }

    /**
     * Collects every view with the id, depth first, children before their parent. findViewById
     * would return only the first, and only one of a row's tvComment views has a click listener.
     */
    private fun View.withId(id: Int): List<View> =
        (if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).withId(id) } else emptyList()) + listOfNotNull(takeIf { it.id == id })

    @Test
    fun theTeachersCommentOpensFromTheStatistics() {
        val intent = Intent(app, BaseAssignmentStatisticsDetailActivity::class.java).putExtra("bean", received(103))
        val screen = Robolectric.buildActivity(BaseAssignmentStatisticsDetailActivity::class.java, intent).setup().visible().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rvList)
        await { rows.findViewHolderForAdapterPosition(0)?.itemView?.withId(R.id.tvComment)?.any { it.hasOnClickListeners() } == true }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.withId(R.id.tvComment).first { it.hasOnClickListeners() }.performClick()
        // The dialog fragment is committed asynchronously. Idling the main looper runs that
        // commit, so findFragmentByTag finds the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (screen.supportFragmentManager.findFragmentByTag("comment_dialog") as CommentDialog).requireView()
        assertEquals(listOf("完成得很好", "陈老师", "A"), listOf(R.id.tvComment, R.id.tvTeacher, R.id.tvGrade).map { dialog.findViewById<TextView>(it).text.toString() })
    }
}
