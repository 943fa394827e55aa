/*
 * Drives the assignment detail screen under Robolectric through answering, saving, timing and
 * submitting. The tests check both the screen's view model and what the server received. Rows of
 * the answer list are found with row, which scrolls each position into view, and handwriting is
 * drawn with stroke. Submissions are counted in the server's assignmentSubmissions list by
 * receiveId. Tests that alter a server entry or the local database set it back in finally, and
 * unsubmitted107 also drops any submissions its test added.
 */
package com.galrizo.assignment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galrizo.android.growth_ui.SimpleConfirmDialog
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.Homework.await
import com.galrizo.assignment.Homework.open
import com.galrizo.assignment.Homework.received
import com.galrizo.assignment.assignmentdetail.IntegralPopWindowUtil
import com.galrizo.assignment.assignmentlist.SystemTimeVerify
import com.galrizo.assignment.assignmentlist.TimeVerifyPlugin
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.galrizo.assignment.android.view.answerboard.AnswerBoardView
import com.galrizo.assignment.android.view.answerboard.AnswerMultiBoardView
import com.galrizo.assignment.database.AssignmentDatabase
import com.galrizo.assignment.assignmentlist.AssignmentListActivity
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.photowall.PhotoWallImageView
import com.galrizo.picwrt.and.PicwrtDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.pelvalix.blackboard.Start
import com.pelvalix.wdhb.personal.Student
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.security.Permission
import java.security.Policy
import java.security.ProtectionDomain

/** The answer screen against the stand-in: open and answer, auto-save, timers, submit, withdraw, behaviour log. */
@RunWith(RobolectricTestRunner::class)
class AnswerScreenTest {
    private lateinit var server: StandInServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = Homework.start()
        app = ApplicationProvider.getApplicationContext()
    }

    /** The first row of the answer list that holds a view with the id and none with the other, scrolled into view. */
    private fun row(screen: Activity, id: Int, without: Int = 0): View {
        val list = screen.findViewById<RecyclerView>(R.id.rvRight)
        for (position in 0 until list.adapter!!.itemCount) {
            // Rows off screen are not bound. Each position is therefore scrolled to, and the main
            // looper idled to lay it out, before its holder is looked up.
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val row = list.findViewHolderForAdapterPosition(position)?.itemView
            // The view with the id is returned, not the row. With the default without of 0, which
            // no resource id takes, no row is excluded.
            if (row?.findViewById<View>(id) != null && row.findViewById<View>(without) == null) return row.findViewById(id)
        }
        // Reaching the end without a match fails the test, with the id in the message.
        throw AssertionError("no row with $id")
    }

    private fun stroke(pad: View) {
        val time = SystemClock.uptimeMillis()
        // A touch goes down at (10,10), then moves five times 10 ms apart to (30,20), (50,30) and
        // on to (110,60), then lifts at (110,60) 60 ms after the start. Idling at the end lets the
        // screen handle the events.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        for (i in 1..5) pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 10f + i * 20, 10f + i * 10, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 110f, 60f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun answers(screen: AssignmentAndroidDetailActivity) = screen.mViewModel.getDataGather().value!!.answerData

    @Test
    fun theListOpensTheDetailWhereChoicesAndHandwritingAreAnswered() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startAssignment only requests the list screen. It is built from the recorded intent, and
        // the tapped row's intent then gives the detail screen.
        Assignments.startAssignment(home)
        val list = Robolectric.buildActivity(AssignmentListActivity::class.java, Start.nextStarted(2000)).setup().visible().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        await { (rows.adapter?.itemCount ?: 0) >= 2 && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = Start.nextStarted(2000)!!
        val screen = Robolectric.buildActivity(AssignmentAndroidDetailActivity::class.java, intent).setup().visible().get()
        await { screen.acDelegate != null }
        val choice = row(screen, R.id.cqlChoose) as ViewGroup
        // Option child 1 is B, as the assertion below expects. The pad comes from the first row
        // that has a pad but no choice control.
        choice.getChildAt(1).performClick()
        val pad = (row(screen, R.id.pad, R.id.cqlChoose) as AnswerBoardView).signaturePad as View
        // Touches only draw once the pad has been laid out with a width.
        await { pad.width > 0 }
        stroke(pad)
        // The first two answers are destructured: the single choice, and the handwriting answer,
        // whose pages must hold points.
        val (single, free) = answers(screen)
        assertEquals(setOf("B"), single.option)
        assertTrue(free.getAllPage().values.flatten().isNotEmpty())
    }

    @Test
    fun aChoiceOfManyOptionsShowsThemAllInRows() {
        val content = server.state.getAsJsonObject("uiQuestions").getAsJsonArray("106")[0].asJsonObject.getAsJsonObject("content")
        val options = content["objectiveOption"]
        // Twelve options, A to L, replace the first question's options in the server data. The old
        // value is kept for finally.
        content.add("objectiveOption", Gson().toJsonTree(('A'..'L').map { "$it" }))
        // the tablet keeps no copy of the questions (as another tablet would), so they come from the server
        val forget = { thread { AssignmentDatabase.getInstance().openHelper.writableDatabase.execSQL("DELETE FROM tb_assignment_question WHERE receivedId = ?", arrayOf("106")) }.join() }
        // Deleting the stored rows makes the screen fetch the changed question. finally deletes
        // them again, so the next opening reads the restored options.
        forget()
        try {
            val screen = open(106)
            await { screen.acDelegate != null }
            val choice = row(screen, R.id.cqlChoose) as ViewGroup
            await { choice.childCount == 12 && choice.width > 0 }
            val wrapped = (0 until 12).map { choice.getChildAt(it) }
            // More than two distinct top edges means the options wrapped into at least three rows.
            // None of them may reach past the group's bounds.
            assertTrue(wrapped.map { it.top }.distinct().size > 2)
            assertTrue(wrapped.all { it.right <= choice.width && it.bottom <= choice.height })
        } finally {
            content.add("objectiveOption", options)
            forget()
        }
    }

    @Test
    fun answersAreSavedOnLeavingAndRestoredOnReopening() {
        val first = open(106)
        await { first.acDelegate != null }
        (row(first, R.id.cqlChoose) as ViewGroup).getChildAt(2).performClick()
        val pad = (row(first, R.id.pad, R.id.cqlChoose) as AnswerBoardView).signaturePad as View
        stroke(pad)
        // The back key goes through onKeyDown, which is where leaving saves the answers before the
        // screen finishes.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        await { first.isFinishing }
        val again = open(106)
        await { again.acDelegate != null }
        val (single, free) = answers(again)
        assertEquals(setOf("C"), single.option)
        assertTrue(free.getAllPage().values.flatten().isNotEmpty())
        // Child 2 is option C. The reopened screen must show it selected as well as hold it in its
        // data.
        assertTrue((row(again, R.id.cqlChoose) as ViewGroup).getChildAt(2).isSelected)
    }

    /** Taps the answer's add-picture button and hands back a picture the student picked in the gallery. */
    private fun addPhoto(screen: AssignmentAndroidDetailActivity) {
        row(screen, R.id.tv_picture, R.id.cqlChoose).performClick()
        // Robolectric records the gallery start instead of opening it. Its intent is needed to
        // address the result.
        val picker = shadowOf(screen).nextStartedActivityForResult
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "answer-photo.png")
        file.parentFile!!.mkdirs()
        // A real 40 by 30 PNG is written, so the screen has a file behind the returned path.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply { path = file.path }
        // receiveResult delivers RESULT_OK with the media list packed the way PictureSelector
        // reads it, as if the gallery had returned.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    /** Runs [answer] on assignment 107 set back to unsubmitted, then restores its state and drops the submissions made. */
    private fun unsubmitted107(answer: () -> Unit) {
        val item = server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == 107L }
        val state = item["submitState"]
        // The count before the test marks where its own submissions start in the list.
        val sent = server.list("assignmentSubmissions").size()
        // the picked file is deleted after a SecurityManager check, which Android passes: so does this JVM meanwhile
        val policy = Policy.getPolicy()
        Policy.setPolicy(object : Policy() {
            override fun implies(domain: ProtectionDomain?, permission: Permission?) = true
        })
        // Code 0 marks 107 as not submitted, so the screen accepts answers and a new submission.
        item.add("submitState", Gson().fromJson("{\"name\":\"未提交\",\"code\":0,\"value\":\"NOT_SUBMIT_ANSWER\"}", JsonObject::class.java))
        try {
            answer()
        } finally {
            item.add("submitState", state)
            // remove(sent) drops the element at that index and shifts later ones down. With sent
            // at 3 and two submissions added, the size goes 5, 4, 3, and then the loop stops.
            while (server.list("assignmentSubmissions").size() > sent) server.list("assignmentSubmissions").remove(sent)
            Policy.setPolicy(policy)
        }
    }

    @Test
    fun aPhotoAnswerIsKeptOnReopeningAndSubmittedWithTheStrokeBesideIt() {
        unsubmitted107 {
            val first = open(107)
            await { first.acDelegate != null }
            addPhoto(first)
            // The picked photo is handled asynchronously. Answer 1 is the one with both the
            // picture and the pad.
            await { answers(first)[1].getImageFirst().isNotEmpty() }
            stroke((row(first, R.id.pad, R.id.cqlChoose) as AnswerBoardView).signaturePad as View)
            first.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            await { first.isFinishing }
            val again = open(107)
            await { again.acDelegate != null }
            assertEquals(1, answers(again)[1].getImageFirst().size)
            assertTrue(answers(again)[1].getAllPage().values.flatten().isNotEmpty())
            submit(again)
            await { again.isFinishing }
            val answer = server.list("assignmentSubmissions").last { it.asJsonObject["receiveId"].asString == "107" }.toString()
            // The submission must carry uploaded paths, handwriting/107/ and a .cos. address, not
            // the local file name of the picked photo.
            assertTrue(answer, answer.contains("handwriting/107/") && answer.contains(".cos.") && !answer.contains("answer-photo.png"))
        }
    }

    @Test
    fun aHandedInAnswerReopensWithItsPhotoOnTheWallAndItsStrokesInThePicture() {
        unsubmitted107 {
            val list = Homework.listFromHome()
            val screen = Homework.openFromList(list) { it.receivedId == 107L }
            await { screen.acDelegate != null }
            (row(screen, R.id.cqlChoose) as ViewGroup).getChildAt(1).performClick()
            addPhoto(screen)
            await { answers(screen)[1].getImageFirst().isNotEmpty() }
            stroke((row(screen, R.id.pad, R.id.cqlChoose) as AnswerBoardView).signaturePad as View)
            submit(screen)
            await { screen.isFinishing }
            // The detail screen's result is handed to the list by hand. The next opening waits
            // until the list shows 107 with code 1.
            shadowOf(list).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            val again = Homework.openFromList(list) { it.receivedId == 107L && it.submitState.code == 1 }
            await { again.mViewModel.getDataGather().value?.answerData?.isNotEmpty() == true }
            // The reopened answer shows its photo on a photo wall. The row taken is the one with
            // the wall and no tvMyAnswer.
            val wall = row(again, R.id.photo_wall, R.id.tvMyAnswer) as ViewGroup
            await { wall.visibility == View.VISIBLE && wall.getChildAt(0) is PhotoWallImageView }
            assertTrue(answers(again)[1].getStudentAnswerPathsFirst().isNotEmpty())
            // The strokes are no longer kept as page points. The board becomes an
            // AnswerMultiBoardView whose picture must load a background image.
            assertTrue(answers(again)[1].getAllPage().values.flatten().isEmpty())
            val board = row(again, R.id.pad, R.id.tvMyAnswer)
            assertTrue(board.javaClass.name, board is AnswerMultiBoardView)
            val picture = (board as AnswerMultiBoardView).getMultiImageView()!!
            await { picture.visibility == View.VISIBLE && picture.backgroundImage.drawable != null }
        }
    }

    @Test
    fun scratchPaperIsKeptWithTheAnswers() {
        val first = open(106)
        await { first.acDelegate != null }
        first.findViewById<View>(R.id.ritDraft).performClick()
        val paper = shadowOf(app).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.flContent)
        // ?: binds tighter than >, so a scratch pad not yet added counts as width 0 and the wait
        // goes on.
        await { paper.getChildAt(0)?.width ?: 0 > 0 }
        stroke(paper.getChildAt(0))
        first.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        await { first.isFinishing }
        val again = open(106)
        await { again.acDelegate != null }
        // Entry 0 of the scratch paper map must still hold the stroke after reopening.
        assertTrue(again.mViewModel.getDataGather().value!!.draftPaperDataMap[0]!!.isNotEmpty())
    }

    @Test
    fun aTimeLimitCountsDownAndResumesWithTheTimeLeft() {
        val first = open(110)
        // A null countdown counts as 60, so the wait ends only after a value below 60 has been
        // posted.
        await { (first.mViewModel.getCountTimerLiveData().value ?: 60) < 60 }
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvTime).visibility)
        first.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        await { first.isFinishing }
        val again = open(110)
        await { again.mViewModel.getTimeLimitDataLiveEvent().value != null }
        // The reopened limit must be below 60, carried over from the first visit.
        assertTrue(again.mViewModel.getTimeLimitDataLiveEvent().value!! < 60)
    }

    /** Taps the item at the position of the list in the popup window shown last, and returns that window. */
    private fun pick(list: Int, position: Int) = shadowOf(app).latestPopupWindow.also {
        // The popup is read when pick runs, so the caller's click just before must have opened it.
        // Returning it lets the caller check whether picking closed it.
        val items = it.contentView.findViewById<RecyclerView>(list)
        await { items.findViewHolderForAdapterPosition(position) != null }
        items.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun penColourAndSizeAuxLinesAndTurningToAQuestionChangeThePadsAndLists() {
        val screen = open(106)
        await { screen.acDelegate != null }
        val stems = screen.acDelegate!!.leftList!!
        await { (1..2).all { stems.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<ImageView>(R.id.ivQuestion)?.drawable != null } }
        screen.findViewById<View>(R.id.ritPen).performClick()
        // Pen size position 3 closes the popup and gives the pad a pen width of 7.
        assertFalse(pick(R.id.rvSize, 3).isShowing)
        val board = row(screen, R.id.pad, R.id.cqlChoose) as AnswerBoardView
        assertEquals(7, (board.signaturePad as SignaturePad).penWidth)
        row(screen, R.id.auxVSelect, R.id.cqlChoose).performClick()
        pick(R.id.rvList, 2)
        // Aux line position 2 sets auxType 2 on answer 1 and shows its picture in ivAux.
        assertEquals(2, answers(screen)[1].auxContent.auxType)
        assertNotNull((row(screen, R.id.ivAux, R.id.cqlChoose) as ImageView).drawable)
        screen.findViewById<View>(R.id.tvStemBt).performClick()
        val left = screen.acDelegate!!.leftList!!.layoutManager as LinearLayoutManager
        // Before anything is picked, the left stem list must not show row 2 completely. Picking
        // item 1 then scrolls that list so row 2 is the last one fully visible.
        assertTrue(left.findLastCompletelyVisibleItemPosition() < 2)
        pick(R.id.rvList, 1)
        assertEquals(2, left.findLastCompletelyVisibleItemPosition())
        // Colour is checked on submitted assignment 103: colour position 7 must set the right
        // adapter's pen colour to #9013FE.
        val submitted = open(103)
        await { submitted.acDelegate != null }
        submitted.findViewById<View>(R.id.ritPen).performClick()
        pick(R.id.rvColor, 7)
        assertEquals("#9013FE", submitted.acDelegate!!.rightAdapter.penConfig.penColor)
    }

    @Test
    fun theStemPictureOpensAndAFailedSubmitShowsTheHintAndTheScreenStaysAnswerable() {
        val screen = open(106)
        await { screen.acDelegate != null }
        val stem = screen.acDelegate!!.leftList!!.findViewHolderForAdapterPosition(1)!!.itemView
        await { stem.findViewById<ImageView>(R.id.ivQuestion).drawable != null }
        stem.findViewById<View>(R.id.iv_zoom).performClick()
        // The zoom opens a PicwrtDialog, which is the latest dialog Robolectric has seen. It is
        // dismissed before the submit.
        await { ShadowDialog.getLatestDialog() is PicwrtDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        val item = server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == 106L }
        // With the entry renumbered to -106, the server has no assignment 106 to accept, so the
        // submit fails. finally restores the id even if the hint never shows.
        item.addProperty("receivedId", -106)
        try {
            submit(screen)
            await { screen.timerHintDialog?.isShowing == true }
        } finally {
            item.addProperty("receivedId", 106)
        }
        val hint = screen.timerHintDialog!!
        assertTrue(hint.findViewById<TextView>(R.id.assignment_count_timer_tv_msg).text.isNotEmpty())
        hint.findViewById<View>(R.id.assignment_count_timer_tv_sure).performClick()
        assertFalse(hint.isShowing)
        assertFalse(screen.isFinishing)
        // After the hint is confirmed, the screen must stay open and its answer adapter must still
        // accept answers.
        assertTrue(screen.acDelegate!!.rightAdapter.canAnswer)
    }

    /**
     * Counts by receiveId as a string, the form in which the submission JSON holds it.
     */
    private fun submissions(id: Long) = server.list("assignmentSubmissions").count { it.asJsonObject["receiveId"].asString == "$id" }

    /** Taps the submit button and confirms the question that follows. */
    private fun submit(screen: AssignmentAndroidDetailActivity) {
        screen.findViewById<View>(R.id.btSubmit).performClick()
        // tv_confirm comes from the dialog library's R class, not this module's. confirm looks it
        // up again in the latest dialog each time.
        val confirm = { ShadowDialog.getLatestDialog()?.findViewById<View>(com.galrizo.android.growth_ui.R.id.tv_confirm) }
        await { confirm() != null }
        confirm()!!.performClick()
    }

    @Test
    fun anAssignmentHandedInFromTheListAfterCancellingTheWarningShowsThePointsAndReopensWithItsAnswers() {
        val list = Homework.listFromHome()
        val screen = Homework.openFromList(list) { it.receivedId == 107L }
        await { screen.acDelegate != null }
        (row(screen, R.id.cqlChoose) as ViewGroup).getChildAt(0).performClick()
        val submit = screen.findViewById<View>(R.id.btSubmit)
        val alert = { ShadowDialog.getLatestDialog() as? SimpleConfirmDialog }
        val before = submissions(107)
        submit.performClick()
        // Submitting with questions unanswered first raises a SimpleConfirmDialog warning, whose
        // content text is checked below.
        await { alert()?.isShowing == true }
        val warning = alert()!!
        assertTrue(warning.findViewById<TextView>(com.galrizo.android.growth_ui.R.id.tv_content).text.contains("未作答"))
        warning.findViewById<View>(com.galrizo.android.growth_ui.R.id.tv_cancel).performClick()
        assertFalse(warning.isShowing)
        // Cancelling must close the warning without sending anything.
        assertEquals(before, submissions(107))
        // Submit is tapped on every poll until a dialog other than the cancelled warning is
        // showing. !== compares the dialogs by identity.
        await { submit.performClick(); alert() !== warning && alert()?.isShowing == true }
        alert()!!.findViewById<View>(com.galrizo.android.growth_ui.R.id.tv_confirm).performClick()
        await { screen.isFinishing }
        assertEquals(1, received(107).submitState.code)
        val sent = server.list("assignmentSubmissions").last { it.asJsonObject["receiveId"].asString == "107" }.toString()
        assertTrue(sent, sent.contains("objective_answer"))
        await { IntegralPopWindowUtil.pop?.isShowing == true }
        assertEquals("积分+5", IntegralPopWindowUtil.pop!!.contentView.findViewById<TextView>(R.id.tvIntegra).text.toString())
        shadowOf(list).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // the tablet keeps no answer notes of it (as another tablet would), so its answers come from the server
        thread { AssignmentDatabase.getInstance().remarkSourceDao().delete("107", arrayOf(2), ContentRegion.values().map { it.value }.toTypedArray()) }.join()
        val again = Homework.openFromList(list) { it.receivedId == 107L && it.submitState.code == 1 }
        // Waiting on either condition makes the test fail on isFinishing, instead of timing out,
        // if the screen closes.
        await { again.isFinishing || again.mViewModel.getDataGather().value?.answerData?.isNotEmpty() == true }
        assertFalse(again.isFinishing)
        // Answer 0 comes back as A, the choice made before submitting, while the right-answer line
        // shows B.
        assertEquals(setOf("A"), answers(again)[0].option)
        assertEquals("【正确答案】：B", (row(again, R.id.tvRightAnswer) as TextView).text.toString())
    }

    @Test
    fun aWithdrawnAssignmentIsNotSubmittedAndTheScreenClosesForTheListToRefresh() {
        server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == 108L }.addProperty("withdraw", true)
        val screen = open(108)
        await { screen.acDelegate != null }
        submit(screen)
        await { screen.supportFragmentManager.findFragmentByTag("UndoDialog")?.view != null }
        (screen.supportFragmentManager.findFragmentByTag("UndoDialog") as DialogFragment).requireView().findViewById<View>(R.id.tvEnter).performClick()
        await { screen.isFinishing }
        // Result code 101 is what the list receives. No submission for 108 may reach the server.
        assertEquals(101, shadowOf(screen).resultCode)
        assertEquals(0, submissions(108))
    }

    @Test
    fun anExamSubmitsItselfWhenItsTimeRunsOut() {
        val now = System.currentTimeMillis()
        server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == 109L }
            .add("answerTime", Gson().fromJson("{\"begin\":${now - 60_000},\"end\":${now + 3_000}}", JsonObject::class.java))
        val exam = received(109)
        var valid = false
        // TimeVerifyPlugin's default onItemClick checks the exam first, and the test goes on only
        // after onValid has been called.
        object : TimeVerifyPlugin {}.onItemClick(AssignmentClassify.EXAM, exam, object : TimeVerifyPlugin.OnTimeVerifyPluginListener {
            override fun onValid() { valid = true }
            override fun onInvalid() {}
            override fun systemTimeVerify() = SystemTimeVerify()
        })
        await { valid }
        val intent = Intent(app, AssignmentAndroidDetailActivity::class.java).putExtra("ASSIGNMENT_LIST_INFO", exam)
        // The controller is kept so the screen can be paused and resumed.
        val controller = Robolectric.buildActivity(AssignmentAndroidDetailActivity::class.java, intent).setup().visible()
        val screen = controller.get()
        await { screen.acDelegate != null }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvTime).visibility)
        // the student looks away from the exam and back twice before the time runs out
        repeat(2) { controller.pause().resume() }
        // Up to three rounds of await are allowed for the automatic submission, and a round runs
        // only while nothing has been sent yet.
        for (i in 0 until 3) if (submissions(109) == 0) await { submissions(109) > 0 }
        assertEquals(1, received(109).submitState.code)
        Student.settle()
        // After settling there must still be exactly one submission, so the pauses and resumes
        // cannot trigger a second one.
        assertEquals(1, submissions(109))
    }
}
