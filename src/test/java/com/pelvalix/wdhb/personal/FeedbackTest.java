/*
 * Checks the feedback pages for a student signed in before each test and closed after it, reading
 * the server's feedbacks and ossObjects lists directly. One test sends advice from the personal
 * centre and expects both the record and a log upload. The other calls MyFeedbackActivity's read
 * and reply handlers directly and checks that the server's reply list changes.
 */
package com.pelvalix.wdhb.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvalix.wdhb.personal.bean.FeedbackReplyInput;
import com.pelvalix.wdhb.personal.bean.FeedbackTitle;
import com.pelvalix.wdhb.personal.bean.HisFeedback;
import com.pelvalix.wdhb.personal.page.set.MyFeedbackActivity;
import com.pelvalix.wdhb.personal.page.set.PersonalMsgActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Feedback: sending one with the app's logs, and reading and answering the replies. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private StandInServer server;

    @After
    public void tearDown() {
        Student.close();
    }

    @Before
    public void setUp() {
        server = Student.signIn();
    }

    @Test
    public void submittedFeedbackReachesTheServerWithTheLogs() {
        PersonalMsgActivity activity = Student.launch(PersonalMsgActivity.class);
        // The error_report tab loads the feedback form, and the await waits until its submit
        // button exists.
        activity.findViewById(R.id.error_report).performClick();
        Student.await(() -> activity.findViewById(R.id.apply_feedback) != null);
        // The list size before sending is the index the new record must take.
        int before = server.list("feedbacks").size();
        // Choosing p_advice is what makes the stored type 2.
        activity.findViewById(R.id.p_advice).performClick();
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
        activity.findViewById(R.id.apply_feedback).performClick();
        // The input is emptied after a successful send, so an empty field signals the server has
        // the record.
        Student.await(() -> ((EditText) activity.findViewById(R.id.edit_feedback)).getText().length() == 0);
        JsonObject sent = server.list("feedbacks").get(before).getAsJsonObject();
        assertEquals("希望增加夜间模式", sent.get("questions").getAsString());
        assertEquals(2, sent.get("type").getAsInt());
        int uploads = server.list("ossObjects").size();
        // The newest ossObjects entry must have a key with the per-user Android path, which ties
        // the log upload to this student.
        assertTrue(server.list("ossObjects").get(uploads - 1).getAsJsonObject().get("key").getAsString()
                .contains("/android/zhangxm/"));
    }

    @Test
    public void repliesAreListedReadAndAnswered() {
        MyFeedbackActivity activity = Student.launch(MyFeedbackActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Student.await(() -> list.getAdapter().getItemCount() >= 2);
        JsonObject feedback = server.list("feedbacks").get(0).getAsJsonObject();
        // onReadReply is called directly with 1 and 1; the first reply of the first feedback must
        // lose its isNew flag on the server.
        activity.onReadReply(1, 1);
        Student.await(() -> !feedback.getAsJsonArray("replyInfos").get(0).getAsJsonObject().get("isNew").getAsBoolean());
        // The reply count is taken before answering, so the new reply is expected at exactly that
        // index.
        int replies = feedback.getAsJsonArray("replyInfos").size();
        HisFeedback his = new HisFeedback(new FeedbackTitle(1, false, "作业页面打不开图片", "[]", 0L), new ArrayList<>());
        // The HisFeedback is built locally with title id 1 and no replies, and the answer carries
        // Student.ID as its sender.
        activity.onReply(new FeedbackReplyInput(1, 1, Student.ID, "谢谢，已经好了"), 1, his);
        Student.await(() -> feedback.getAsJsonArray("replyInfos").size() == replies + 1);
        // The stored reply must carry the student's name as its userName.
        assertEquals("张小明", feedback.getAsJsonArray("replyInfos").get(replies).getAsJsonObject().get("userName").getAsString());
    }
}
