package com.galrizo.assignment

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.galrizo.assignment.datasource.UserInfoSource
import com.google.gson.Gson
import com.pelvalix.blackboard.StandIn
import com.pelvalix.wdhb.personal.Student
import org.robolectric.Robolectric
import standin.StandInServer

/** The homework part configured as the app's start does, for the signed-in student, against the stand-in. */
object Homework {
    fun start(configure: (Builder) -> Builder = { it }): StandInServer {
        val server = StandIn.start()
        configure(Assignment.createBuilder(ApplicationProvider.getApplicationContext(), "http://gateway.example")).build()
        Assignment.update(object : UserInfoSource {
            override val realName = "张小明"
            override val appToken = "WDHB-Student-Android"
            override val tokenAddress: String? = null
            override val authorization = "Bearer student-token"
            override val loginUserId = 1001
        })
        return server
    }

    fun await(condition: () -> Boolean) = Student.await { condition() }

    /** The received assignment as the list hands it to the detail screen. */
    fun received(id: Long): ReceiveAssignmentDTO = Gson().fromJson(
        StandIn.start().list("assignmentReceived").map { it.asJsonObject }.first { it["receivedId"].asLong == id },
        ReceiveAssignmentDTO::class.java
    )

    fun open(id: Long): AssignmentAndroidDetailActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AssignmentAndroidDetailActivity::class.java)
            .putExtra("ASSIGNMENT_LIST_INFO", received(id))
        return Robolectric.buildActivity(AssignmentAndroidDetailActivity::class.java, intent).setup().visible().get()
    }
}
