package com.pelvalix.wdhb.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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

    private JsonObject lastMessage() {
        JsonArray messages = server.list("chatMessages");
        return messages.get(messages.size() - 1).getAsJsonObject();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edit_msg)).setText(text);
        activity.findViewById(R.id.send).performClick();
        Student.await(() -> text.equals(lastMessage().get("message").getAsString()));
    }

    @Test
    public void aConversationOpensWithItsMessagesAndTakesAnAnswer() {
        RecyclerView conversations = activity.findViewById(R.id.msg_list);
        Student.await(() -> conversations.getAdapter().getItemCount() > 0 && conversations.findViewHolderForAdapterPosition(0) != null);
        Student.tap(conversations.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView[] talk = new RecyclerView[1];
        Student.await(() -> (talk[0] = activity.findViewById(R.id.talk_list)) != null
                && talk[0].getAdapter() != null && talk[0].getAdapter().getItemCount() >= 2);
        send("好的，老师");
        assertEquals("c-1", lastMessage().get("conversationId").getAsString());
        assertEquals(Student.ID, lastMessage().get("senderUserId").getAsInt());
    }

    @Test
    public void aContactIsWrittenToFirst() {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView[] contacts = new RecyclerView[1];
        Student.await(() -> (contacts[0] = activity.findViewById(R.id.contract_list)) != null
                && contacts[0].getAdapter().getItemCount() == 2 && contacts[0].findViewHolderForAdapterPosition(1) != null);
        Student.tap(contacts[0].findViewHolderForAdapterPosition(1).itemView);
        Student.await(() -> activity.findViewById(R.id.edit_msg) != null);
        send("李老师您好");
        JsonObject conversation = server.list("chatConversations").get(server.list("chatConversations").size() - 1).getAsJsonObject();
        assertEquals(2002, conversation.get("teacherId").getAsInt());
    }
}
