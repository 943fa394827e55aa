/*
 * Shared setup and navigation for the homework tests. start brings up the StandInServer, builds
 * the Assignment module and gives it a fixed student's user info, so it must run before any screen
 * opens. received finds an assignment in the server's assignmentReceived list and converts it with
 * Gson into the DTO the screens take as an extra. open, listFromHome and openFromList all end by
 * building a Robolectric activity. open uses a hand-built Intent. The other two use the Intent
 * that Start.nextStarted captures after a real tap, clearing earlier recorded starts first so an
 * older Intent is not picked up.
 */
package com.galrizo.assignment

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.galrizo.assignment.assignmentlist.AssignmentListActivity
import com.galrizo.assignment.assignmentlist.MainListPendingListAdapter
import com.galrizo.assignment.datasource.bean.ReceiveAssignmentCompleted
import com.galrizo.assignment.datasource.UserInfoSource
import com.google.gson.Gson
import com.pelvalix.blackboard.StandIn
import com.pelvalix.blackboard.Start
import com.pelvalix.main.MainDelegate
import com.pelvalix.main.ui.homepage.HomePageActivity
import com.pelvalix.wdhb.personal.Student
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import standin.StandInServer

/** The homework part configured as the app's start does, for the signed-in student, against the stand-in. */
object Homework {
    /**
     * configure can change the Builder before build; the default returns it unchanged.
     */
    fun start(configure: (Builder) -> Builder = { it }): StandInServer {
        val server = StandIn.start()
        configure(Assignment.createBuilder(ApplicationProvider.getApplicationContext(), "http://gateway.example")).build()
        // Fixed user details every screen's requests use; tokenAddress is left null.
        Assignment.update(object : UserInfoSource {
            override val realName = "张小明"
            override val appToken = "WDHB-Student-Android"
            override val tokenAddress: String? = null
            override val authorization = "Bearer student-token"
            override val loginUserId = 1001
        })
        return server
    }

    /**
     * Wraps the condition in a new lambda and delegates the polling to Student.await.
     */
    fun await(condition: () -> Boolean) = Student.await { condition() }

    /** The received assignment as the list hands it to the detail screen. */
    fun received(id: Long): ReceiveAssignmentDTO = Gson().fromJson(
        StandIn.start().list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == id },
        ReceiveAssignmentDTO::class.java
    )

    /**
     * Skips the list: puts the DTO under the same extra key the list's tap uses.
     */
    fun open(id: Long): AssignmentAndroidDetailActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AssignmentAndroidDetailActivity::class.java)
            .putExtra("ASSIGNMENT_LIST_INFO", received(id))
        return Robolectric.buildActivity(AssignmentAndroidDetailActivity::class.java, intent).setup().visible().get()
    }

    /** The homework list as the student reaches it: signed in, the home page's 作业 tile. */
    fun listFromHome(): AssignmentListActivity {
        // The tile label is taken from the signed-in user's functions entry with code "And-Work",
        // so the lookup follows whatever name the server gives.
        val name = Student.signIn().list("functions").map { it.asJsonObject }.first { it["code"].asString == "And-Work" }["name"].asString
        MainDelegate.getInstance().initSth()
        ShadowSettings.setCanDrawOverlays(true)
        val tiles = Robolectric.buildActivity(HomePageActivity::class.java).setup().get().findViewById<RecyclerView>(com.pelvalix.main.R.id.recyclerView)
        // Only bound holders are searched, so tile() stays null until the grid is laid out; a
        // missing adapter counts as zero items.
        val tile = { (0 until (tiles.adapter?.itemCount ?: 0)).mapNotNull { tiles.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.findViewById<TextView>(com.pelvalix.main.R.id.item_name).text == name } }
        await { tile() != null }
        // Clears earlier recorded starts so nextStarted returns the Intent of this tap.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).clearNextStartedActivities()
        tile()!!.performClick()
        val intent = Start.nextStarted(2000)
        assertEquals(AssignmentListActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(AssignmentListActivity::class.java, intent).setup().visible().get()
    }

    /** Taps the list's row of the received assignment that [shown] picks, once listed, and starts the screen it opens. */
    fun openFromList(list: AssignmentListActivity, shown: (ReceiveAssignmentDTO) -> Boolean): AssignmentAndroidDetailActivity {
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Index of the first ReceiveAssignmentCompleted whose item matches shown; other entries
        // and a null item never match, giving -1.
        val position = { (rows.adapter as MainListPendingListAdapter).data.indexOfFirst { (it as? ReceiveAssignmentCompleted)?.item?.let(shown) == true } }
        // The null check comes first because position() casts the adapter and would throw on null.
        await { rows.adapter != null && position() >= 0 }
        // The matching row gets a holder only once scrolled into view.
        rows.scrollToPosition(position())
        await { rows.findViewHolderForAdapterPosition(position()) != null }
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).clearNextStartedActivities()
        Student.tap(rows.findViewHolderForAdapterPosition(position())!!.itemView)
        // Waits for the Intent the tap starts, as listFromHome does.
        val intent = Start.nextStarted(2000)
        assertEquals(AssignmentAndroidDetailActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(AssignmentAndroidDetailActivity::class.java, intent).setup().visible().get()
    }
}
