/*
 * Drives the assignment detail screen on Robolectric at 1280 by 800 dp against the server from
 * Homework.start(). openPreview copies received row 104 under a new id and gives it the
 * description and study-material components, plus a submitted state if asked. It stores the
 * materials JSON under that id in uiStudyMaterials and launches AssignmentAndroidDetailActivity
 * with the row read back through received. tearDown removes the added row so other tests see the
 * list as before. Checks read views, Robolectric shadows and the server's JSON state, waiting
 * through Homework's await wherever the screen loads asynchronously.
 */
package com.galrizo.assignment.materials

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.Homework
import com.galrizo.assignment.Homework.await
import com.galrizo.assignment.Homework.received
import com.galrizo.assignment.R
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.galrizo.assignment.assignmentdetail.IntegralPopWindowUtil
import com.galrizo.assignment.utils.loadSVGOrJPNG
import com.galrizo.assignment.view.materials.MaterialsMediaRecyclerView
import com.galrizo.materialspreview.preview.OfficePreviewDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** Study materials on the homework screen: browse points, the office preview, the submitted feedback, SVG pictures. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class MaterialsFeedbackTest {
    private lateinit var server: StandInServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = Homework.start()
        app = ApplicationProvider.getApplicationContext()
    }

    /**
     * Holds the row openPreview last added, so tearDown can take exactly that object out of the
     * list again.
     */
    private var added: JsonObject? = null

    @After
    fun tearDown() {
        server.list("assignmentReceived").remove(added)
    }

    /** Opens a copy of the preview 104 under another received id, with the given study materials. */
    private fun openPreview(id: Int, submitted: Boolean, materials: String): AssignmentAndroidDetailActivity {
        // first throws NoSuchElementException if row 104 is missing; deepCopy keeps the edits
        // below off row 104 itself.
        added = server.list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == 104L }.deepCopy().apply {
            addProperty("receivedId", id)
            add("components", JsonParser.parseString("[\"DESCRIPTION\",\"STUDY_MATERIAL\"]"))
            if (submitted) add("submitState", JsonParser.parseString("{\"name\":\"已提交\",\"code\":1,\"value\":\"SUBMITED_ANSWER\"}"))
        }
        server.list("assignmentReceived").add(added)
        // The materials are keyed by the id as a string; uiStudyMaterials must already exist in
        // the state, since getAsJsonObject gives null for an absent member.
        server.state.getAsJsonObject("uiStudyMaterials").add("$id", JsonParser.parseString(materials))
        // The intent carries the row as the server now holds it, including the components and
        // submit state set above.
        val intent = Intent(app, AssignmentAndroidDetailActivity::class.java).putExtra("ASSIGNMENT_LIST_INFO", received(id.toLong()))
        return Robolectric.buildActivity(AssignmentAndroidDetailActivity::class.java, intent).setup().visible().get()
    }

    /**
     * Depth-first in child order, the root itself first; the first view of the type wins, null if
     * none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    /**
     * Builds one material's JSON; the extension is everything after the first dot, so lesson.docx
     * gives docx.
     */
    private fun material(name: String, file: String, type: String, sort: Int) =
        "{\"name\":\"$name\",\"url\":\"http://gateway.example/files/$file\",\"mediaType\":\"$type\",\"extension\":\"${file.substringAfter('.')}\",\"sort\":$sort}"

    @Test
    fun openingEveryMaterialEarnsTheBrowsePointsOnce() {
        // Two materials, a document first and an image second, so the browse points need both
        // opened.
        val screen = openPreview(1904, false, "[${material("课文讲义", "lesson.docx", "DOCUMENT", 1)},${material("课文插图", "picture.png", "IMAGE", 2)}]")
        await { screen.findViewById<LinearLayout>(R.id.ll_materials)?.childCount == 2 }
        val rows = screen.findViewById<LinearLayout>(R.id.ll_materials)
        rows.getChildAt(0).findViewById<TextView>(R.id.tv_title).performClick()
        val office = ShadowDialog.getLatestDialog() as OfficePreviewDialog
        val web = office.contentLayout.getChildAt(0) as WebView
        // The office preview loads a viewer address in its WebView, with the file's own address
        // passed as the src parameter.
        await { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://wopi.example/wopi/view?src=http://gateway.example/files/lesson.docx", shadowOf(web).lastLoadedUrl)
        office.dismiss()
        // After only one of the two materials no browse points are recorded for 1904.
        assertFalse(map("materialsPoints").has("1904"))
        rows.getChildAt(1).findViewById<TextView>(R.id.tv_title).performClick()
        // Opening the second material records the points once and shows the points popup.
        await { map("materialsPoints").has("1904") }
        await { IntegralPopWindowUtil.pop?.isShowing == true }
    }

    @Test
    fun aSpreadsheetOpensInTheOfficePreview() {
        val screen = openPreview(1906, false, "[${material("成绩表", "scores.xlsx", "DOCUMENT", 1)}]")
        await { screen.findViewById<LinearLayout>(R.id.ll_materials)?.childCount == 1 }
        screen.findViewById<LinearLayout>(R.id.ll_materials).getChildAt(0).findViewById<TextView>(R.id.tv_title).performClick()
        val office = ShadowDialog.getLatestDialog() as OfficePreviewDialog
        val web = office.contentLayout.getChildAt(0) as WebView
        await { shadowOf(web).lastLoadedUrl != null }
        // A spreadsheet goes to the same viewer as a document, not to a picture or media view.
        assertEquals("https://wopi.example/wopi/view?src=http://gateway.example/files/scores.xlsx", shadowOf(web).lastLoadedUrl)
        office.dismiss()
    }

    @Test
    fun submittedFeedbackShowsTheAnswerAndTheCorrectionAndOnlyTheCorrectionCanBeDeleted() {
        // The submitted answer holds one audio material; the revision below adds a correction
        // image, so the feedback list should show two entries.
        server.list("assignmentSubmissions").add(JsonParser.parseString("{\"receiveId\":\"1905\",\"assignmentAnswer\":" +
            "{\"assignmentStudyMaterialAnswer\":{\"answers\":[],\"studyMaterials\":[${material("朗读", "reading.mp3", "AUDIO", 1)}]}}}"))
        // uiRevisions may not exist yet in the state, so it is created before the entry for 1905
        // is added.
        if (!server.state.has("uiRevisions")) server.state.add("uiRevisions", JsonObject())
        server.state.getAsJsonObject("uiRevisions").add("1905", JsonParser.parseString("{\"assignmentAddition\":" +
            "{\"assignmentStudyMaterialAdditions\":{\"notes\":[],\"studyMaterials\":[${material("订正", "correction.png", "IMAGE", 2)}]}}}"))
        val screen = openPreview(1905, true, "[${material("课文插图", "picture.png", "IMAGE", 1)}]")
        var media: RecyclerView? = null
        // Waits until the media list has found its adapter with both entries; media is kept for
        // the checks below.
        await { media = find(screen.window.decorView, MaterialsMediaRecyclerView::class.java); media?.adapter?.itemCount == 2 }
        val rows = (media!!.adapter as MaterialsFeedbackAdapter).data
        // Order is answer then correction, and only the correction may be deleted.
        assertEquals(listOf(MediaType.AUDIO to false, MediaType.IMAGE to true), rows.map { it.type to it.canDelete })
        assertEquals("http://gateway.example/files/correction.png", rows[1].path)
    }

    @Test
    fun svgImagesDecodeThroughTheAppGlideModule() {
        // Puts an SVG 40 wide and 20 high on the server so loadSVGOrJPNG has a real file to fetch.
        val put = URL("http://gateway.example/files/triangle.svg").openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        put.outputStream.use { it.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"20\"><path d=\"M0 20L20 0L40 20Z\"/></svg>".toByteArray()) }
        assertEquals(200, put.responseCode)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = ImageView(activity).also { activity.setContentView(it, ViewGroup.LayoutParams(80, 40)) }
        loadSVGOrJPNG(activity, image, "http://gateway.example/files/triangle.svg")
        // the first load fades in: the picture is the transition's second layer
        await { (image.drawable as? TransitionDrawable)?.getDrawable(1) is PictureDrawable }
        // The picture's intrinsic width is the SVG's own width attribute, not the 80-pixel view's.
        assertEquals(40, (image.drawable as TransitionDrawable).getDrawable(1).intrinsicWidth)
    }

    /**
     * An absent map reads as empty, so has() can be asked before any points were stored.
     */
    private fun map(name: String) = if (server.state.has(name)) server.state.getAsJsonObject(name) else JsonObject()
}
