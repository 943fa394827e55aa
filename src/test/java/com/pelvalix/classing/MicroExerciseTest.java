/*
 * Drives MicroExerciseActivity end to end against a StandInServer. Each test puts an exercise
 * under an id in the server's microExercises state, launches the activity with that id and the
 * MATH subcode, and waits until the rcv_answers list has an adapter before acting on the page.
 * Submitting always means tapping tv_post_answer and then clicking tv_confirm in the latest
 * dialog. Each test counts the microPapers list before launch, then reads its own paper at that
 * old size, so entries already there do not matter. Every test starts with its own Student.signIn,
 * and the @After method pairs each one with Student.close.
 */
package com.pelvalix.classing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvalix.micro.ui.MicroExerciseActivity;
import com.pelvalix.wdhb.personal.Student;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The micro-lecture's exercise (MicroExerciseFragment in the micro part's screen) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicroExerciseTest {

    /**
     * Runs after every test, whether it passed or failed, closing what that test's Student.signIn
     * opened.
     */
    @After
    public void close() {
        Student.close();
    }

    @Test
    public void exerciseSubmitsThePaperThenCollectsTheQuestion() throws Exception {
        StandInServer server = Student.signIn();
        // One item with one single-choice sub-question, question_id 9001, with options A and B and
        // objective_answer 1. The answers array is empty and the test never picks an option before
        // submitting.
        JsonObject exercise = JsonParser.parseString("{\"answers\":[],\"questions\":[{\"index\":0,\"question_id\":\"9001\","
                + "\"question_type\":\"SINGLE_CHOICE\",\"question_name\":\"单选题\",\"sub_questions\":[{\"question_id\":\"9001\","
                + "\"question_type\":\"SINGLE_CHOICE\",\"objective_option\":[\"A\",\"B\"],\"objective_answer\":1}]}]}").getAsJsonObject();
        // The exercise has to be in server state before launch, because the activity is handed
        // only the id 102 through its intent.
        server.state.getAsJsonObject("microExercises").add("102", exercise);
        // Counting before launch lets the test pick out its own paper later. If the list held 3
        // papers, this test's paper is the entry at index 3.
        int papers = server.list("microPapers").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroExerciseActivity.class)
                .putExtra(MicroExerciseActivity.MICRO_EXERCISE_ID, "102").putExtra(MicroExerciseActivity.MICRO_EXERCISE_SUBCODE, "MATH");
        MicroExerciseActivity page = Student.launch(MicroExerciseActivity.class, intent);
        // The post button is tapped only once the list has an adapter, that is, once the questions
        // are bound.
        Student.await(() -> page.findViewById(R.id.rcv_answers) != null
                && ((RecyclerView) page.findViewById(R.id.rcv_answers)).getAdapter() != null);
        Student.tap(page.findViewById(R.id.tv_post_answer));
        // Tapping post only opens a confirmation dialog. The paper is sent once that dialog's
        // tv_confirm is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The condition is that the list has grown past the count taken before launch. A single
        // read right after the click is not relied on.
        Student.await(() -> server.list("microPapers").size() > papers);
        JsonObject paper = server.list("microPapers").get(papers).getAsJsonObject();
        // The paper's uid is the signed-in student's id, stored as a string.
        assertEquals(String.valueOf(Student.ID), paper.get("uid").getAsString());

        // Second part: the collect icon in the top question-type bar should add the question to
        // microTypicalQuestions. That list is also counted before the tap.
        int collected = server.list("microTypicalQuestions").size();
        Student.tap(page.findViewById(R.id.qtv_top_question_type).findViewById(R.id.iv_collect));
        Student.await(() -> server.list("microTypicalQuestions").size() > collected);
        // The collected entry keeps the seeded question_id under body.questionList[0].questionId,
        // read back as the number 9001 rather than the string "9001".
        assertEquals(9001, server.list("microTypicalQuestions").get(collected).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonArray("questionList").get(0).getAsJsonObject().get("questionId").getAsLong());
    }

    /**
     * Runs under a 1280dp by 800dp landscape configuration, and so does the hand-mode test below.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void handwrittenAnswerReachesThePaper() throws Exception {
        StandInServer server = Student.signIn();
        // A single free-response item, 9002, with an empty stem_image list, so its answer is
        // written on a board rather than chosen.
        server.state.getAsJsonObject("microExercises").add("103", JsonParser.parseString("{\"answers\":[],\"questions\":[{\"index\":0,"
                + "\"question_id\":\"9002\",\"question_type\":\"FREE_RESPONSE\",\"question_name\":\"解答题\",\"sub_questions\":[{"
                + "\"question_id\":\"9002\",\"question_type\":\"FREE_RESPONSE\",\"stem_image\":[]}]}]}"));
        int papers = server.list("microPapers").size();
        MicroExerciseActivity page = Student.launch(MicroExerciseActivity.class, new Intent(RuntimeEnvironment.getApplication(), MicroExerciseActivity.class)
                .putExtra(MicroExerciseActivity.MICRO_EXERCISE_ID, "103").putExtra(MicroExerciseActivity.MICRO_EXERCISE_SUBCODE, "MATH"));
        Student.await(() -> page.findViewById(R.id.rcv_answers) != null
                && ((RecyclerView) page.findViewById(R.id.rcv_answers)).getAdapter() != null);
        RecyclerView pages = page.findViewById(R.id.rcv_answers);
        // The board for the answer is in the row at adapter position 1. The row is scrolled in,
        // and the test waits until it is bound before drawing on it.
        pages.scrollToPosition(1);
        Student.await(() -> pages.findViewHolderForAdapterPosition(1) != null);
        // This is the only draw call in the test. The assertion at the end expects exactly one
        // content entry in the stored note.
        ClassroomTest.draw(pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wbiv_answer));
        Student.tap(page.findViewById(R.id.tv_post_answer));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Student.await(() -> server.list("microPapers").size() > papers);
        // answer_remark carries only a url. The handwriting itself is read from the server's
        // classFiles, keyed by that url's path.
        String url = server.list("microPapers").get(papers).getAsJsonObject().getAsJsonObject("body").getAsJsonObject("answer_content")
                .getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonObject("answer_remark").get("url").getAsString();
        // the note the paper links to is in the object store's bucket
        String stored = server.state.getAsJsonObject("classFiles").get("/client-logs" + java.net.URI.create(url).getPath()).getAsString();
        // The stored value is Base64 text of a GZIP-compressed UTF-8 JSON document. It is
        // unwrapped in that order: Base64 decode, then gunzip, then JSON parse.
        JsonObject note = JsonParser.parseReader(new java.io.InputStreamReader(new java.util.zip.GZIPInputStream(
                new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(stored))), "UTF-8")).getAsJsonObject();
        // One content entry, matching the single draw call above.
        assertEquals(1, note.getAsJsonArray("content").size());
    }

    @Test
    public void eachSubQuestionOfAnItemHasItsOwnAnswerId() throws Exception {
        StandInServer server = Student.signIn();
        // One item, 9003, holds two single-choice sub-questions, 9004 and 9005, with objective
        // answers 1 and 2. The paper is expected to carry one answer per sub-question, not one per
        // item.
        server.state.getAsJsonObject("microExercises").add("104", JsonParser.parseString("{\"answers\":[],\"questions\":[{\"index\":0,"
                + "\"question_id\":\"9003\",\"question_type\":\"SINGLE_CHOICE\",\"question_name\":\"单选题\",\"sub_questions\":["
                + "{\"question_id\":\"9004\",\"question_type\":\"SINGLE_CHOICE\",\"objective_option\":[\"A\",\"B\"],\"objective_answer\":1},"
                + "{\"question_id\":\"9005\",\"question_type\":\"SINGLE_CHOICE\",\"objective_option\":[\"A\",\"B\"],\"objective_answer\":2}]}]}"));
        int papers = server.list("microPapers").size();
        MicroExerciseActivity page = Student.launch(MicroExerciseActivity.class, new Intent(RuntimeEnvironment.getApplication(), MicroExerciseActivity.class)
                .putExtra(MicroExerciseActivity.MICRO_EXERCISE_ID, "104").putExtra(MicroExerciseActivity.MICRO_EXERCISE_SUBCODE, "MATH"));
        Student.await(() -> page.findViewById(R.id.rcv_answers) != null
                && ((RecyclerView) page.findViewById(R.id.rcv_answers)).getAdapter() != null);
        Student.tap(page.findViewById(R.id.tv_post_answer));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Student.await(() -> server.list("microPapers").size() > papers);
        com.google.gson.JsonArray answers = server.list("microPapers").get(papers).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonObject("answer_content").getAsJsonArray("answers");
        // Two answers for the single item, and their answer_id values, compared as JSON elements,
        // must differ.
        assertEquals(2, answers.size());
        org.junit.Assert.assertNotEquals(answers.get(0).getAsJsonObject().get("answer_id"), answers.get(1).getAsJsonObject().get("answer_id"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void handModeLeavesABoardScrolledToUnwritten() throws Exception {
        StandInServer server = Student.signIn();
        // Template for one free-response item. %d is its index, %s its question_id, and %2$s
        // reuses that same id for the sub-question. For example, i = 3 gives index 3 and id "9103"
        // in both places.
        String free = "{\"index\":%d,\"question_id\":\"%s\",\"question_type\":\"FREE_RESPONSE\",\"question_name\":\"解答题\","
                + "\"sub_questions\":[{\"question_id\":\"%2$s\",\"question_type\":\"FREE_RESPONSE\",\"stem_image\":[]}]}";
        StringBuilder questions = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // The comma is left out for i == 0 so that the joined text forms a valid JSON array of
            // eight items.
            questions.append(i == 0 ? "" : ",").append(String.format(free, i, "910" + i));
        }
        // Gson's add replaces any entry already stored under the key 104.
        server.state.getAsJsonObject("microExercises").add("104", JsonParser.parseString("{\"answers\":[],\"questions\":[" + questions + "]}"));
        MicroExerciseActivity page = Student.launch(MicroExerciseActivity.class, new Intent(RuntimeEnvironment.getApplication(), MicroExerciseActivity.class)
                .putExtra(MicroExerciseActivity.MICRO_EXERCISE_ID, "104").putExtra(MicroExerciseActivity.MICRO_EXERCISE_SUBCODE, "MATH"));
        Student.await(() -> page.findViewById(R.id.rcv_answers) != null
                && ((RecyclerView) page.findViewById(R.id.rcv_answers)).getAdapter() != null);
        RecyclerView pages = page.findViewById(R.id.rcv_answers);
        // last is the final adapter position. The assertNull checks that its row is not bound yet,
        // so the row gets bound only after rl_hand has been tapped.
        int last = pages.getAdapter().getItemCount() - 1;
        assertNull(pages.findViewHolderForAdapterPosition(last));
        // the hand turns writing off; the row that the scroll brings in is bound after it
        Student.tap(page.findViewById(R.id.rl_hand));
        pages.scrollToPosition(last);
        Student.await(() -> pages.findViewHolderForAdapterPosition(last) != null);
        com.pelvalix.classing.view.WhiteBoardView board = pages.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.wbiv_answer);
        ClassroomTest.draw(board);
        // The board must have no paths after drawing, because writing was switched off before its
        // row was bound.
        assertTrue(board.getPaths().isEmpty());
    }
}
