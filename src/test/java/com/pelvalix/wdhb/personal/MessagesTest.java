/*
 * Drives MsgActivity for a signed-in student, launched fresh before each test. It reads the
 * server's chatMessages and chatConversations lists to confirm what was sent. rowNamed finds a
 * laid-out, visible row by the teacher name it shows, and send types a text, presses send and
 * waits for the server to store it. The tests cover answering an open conversation, writing to a
 * contact first, a long press on a message bubble and the emoji filter on the input.
 */
package com.pelvalix.wdhb.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvalix.wdhb.personal.page.msg.MsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** Messages: a conversation is opened and answered, and a contact is written to first. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StandInServer server;
    private MsgActivity activity;

    @After
    public void tearDown() {
        Student.close();
    }

    @Before
    public void setUp() {
        server = Student.signIn();
        activity = Student.launch(MsgActivity.class);
    }

    /**
     * Takes the last element, so send's await sees only the newest stored message.
     */
    private JsonObject lastMessage() {
        JsonArray messages = server.list("chatMessages");
        return messages.get(messages.size() - 1).getAsJsonObject();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edit_msg)).setText(text);
        activity.findViewById(R.id.send).performClick();
        Student.await(() -> text.equals(lastMessage().get("message").getAsString()));
    }

    /** The laid-out row of the list that shows the name, if any. */
    private static View rowNamed(RecyclerView list, String name) {
        // Rows that are not laid out have no view holder, and rows that are hidden fail isShown,
        // so only a visible matching row is returned. A null list just yields null, so awaits can
        // keep retrying before the list exists.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView shown = row == null ? null : row.itemView.findViewById(R.id.teacher_name);
            if (shown != null && shown.isShown() && name.equals(shown.getText().toString())) {
                return row.itemView;
            }
        }
        return null;
    }

    @Test
    public void aConversationOpensWithItsMessagesAndTakesAnAnswer() {
        // A one-element array lets the await's lambda store the found row, since a plain local
        // would have to stay effectively final.
        View[] wang = new View[1];
        Student.await(() -> (wang[0] = rowNamed(activity.findViewById(R.id.msg_list), "王老师（数学）")) != null);
        Student.tap(wang[0]);
        RecyclerView[] talk = new RecyclerView[1];
        Student.await(() -> (talk[0] = activity.findViewById(R.id.talk_list)) != null
                && talk[0].getAdapter() != null && talk[0].getAdapter().getItemCount() >= 2);
        send("好的，老师");
        // The answer must land in conversation c-1 with the student as sender.
        assertEquals("c-1", lastMessage().get("conversationId").getAsString());
        assertEquals(Student.ID, lastMessage().get("senderUserId").getAsInt());
    }

    @Test
    public void aContactPickedByNameIsWrittenToFirstAndTheirConversationOpens() {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View[] li = new View[1];
        Student.await(() -> activity.findViewById(R.id.contract_list) != null
                && ((RecyclerView) activity.findViewById(R.id.contract_list)).getAdapter().getItemCount() == 2
                && (li[0] = rowNamed(activity.findViewById(R.id.contract_list), "李老师（语文）")) != null);
        Student.tap(li[0]);
        Student.await(() -> activity.findViewById(R.id.edit_msg) != null);
        send("李老师您好");
        // Writing first to a contact is expected to create a conversation, so the newest one must
        // belong to teacher 2002.
        JsonObject conversation = server.list("chatConversations").get(server.list("chatConversations").size() - 1).getAsJsonObject();
        assertEquals(2002, conversation.get("teacherId").getAsInt());
        Student.await(() -> activity.findViewById(R.id.tv_1) != null && "李老师".equals(((TextView) activity.findViewById(R.id.tv_1)).getText().toString()));
    }

    @Test
    public void aLongPressOnAFoldedMessageOpensOnlyItsMenu() {
        View[] wang = new View[1];
        Student.await(() -> (wang[0] = rowNamed(activity.findViewById(R.id.msg_list), "王老师（数学）")) != null);
        Student.tap(wang[0]);
        View[] bubble = new View[1];
        Student.await(() -> {
            RecyclerView talk = activity.findViewById(R.id.talk_list);
            RecyclerView.ViewHolder row = talk == null ? null : talk.findViewHolderForAdapterPosition(0);
            return row != null && (bubble[0] = row.itemView.findViewById(R.id.text_layout)) != null && bubble[0].isShown();
        });
        // The press starts with ACTION_DOWN at (1,1). The main looper is then idled for the
        // long-press timeout plus 100 ms so the delayed long-press callback runs. The up event
        // keeps the same downTime so it ends that same gesture.
        long down = SystemClock.uptimeMillis();
        bubble[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        bubble[0].dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Only a popup menu may appear: no activity may be started by the same press.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmojiTypedIntoTheFirstMessageIsKeptOut() {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View[] li = new View[1];
        Student.await(() -> activity.findViewById(R.id.contract_list) != null
                && (li[0] = rowNamed(activity.findViewById(R.id.contract_list), "李老师（语文）")) != null);
        Student.tap(li[0]);
        Student.await(() -> activity.findViewById(R.id.edit_msg) != null);
        EditText input = activity.findViewById(R.id.edit_msg);
        input.setText("李老师您好");
        // The appended surrogate pair must be filtered out, leaving the earlier text unchanged and
        // showing the p_no_emoji toast.
        input.append("\uD83D\uDE00");
        assertEquals("李老师您好", input.getText().toString());
        assertEquals(activity.getString(R.string.p_no_emoji), ShadowToast.getTextOfLatestToast());
    }
}
