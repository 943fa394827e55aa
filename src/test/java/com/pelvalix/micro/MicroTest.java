/*
 * Exercises the micro lesson screens for a student signed in through Student.signIn before each
 * test, with Student.close after it. The server handle is kept so tests can read and edit its
 * records directly. The tests cover lesson and subject counts, the finished-status filter, the
 * study record saved when leaving a video, an exercise submitted and left as mastered, and the
 * exercise screen opened from its extras.
 */
package com.pelvalix.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.blackboard.Start;
import com.pelvalix.classing.ui.fragment.MicroExerciseFragment;
import com.pelvalix.micro.ui.MicroExerciseActivity;
import com.pelvalix.micro.ui.MicroListActivity;
import com.pelvalix.micro.ui.MicroVideoActivity;
import com.pelvalix.micro.ui.bean.MicroListBean;
import com.pelvalix.wdhb.personal.Student;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Micro lessons: the list by subject, watching one (its progress is saved) and its exercise. */
@RunWith(RobolectricTestRunner.class)
public class MicroTest {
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
    public void listsTheLessonsWithTheirSubjects() {
        MicroListActivity activity = Student.launch(MicroListActivity.class);
        RecyclerView lessons = activity.findViewById(R.id.recyclerView);
        RecyclerView subjects = activity.findViewById(R.id.subject_list);
        // Both adapters must be filled before the await ends: 2 lessons and 3 subjects.
        Student.await(() -> lessons.getAdapter().getItemCount() == 2 && subjects.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theFilterDrawerNarrowsTheListAndBackLeaves() {
        MicroListActivity activity = Student.launch(MicroListActivity.class);
        RecyclerView lessons = activity.findViewById(R.id.recyclerView);
        Student.await(() -> lessons.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.iv_filter).performClick();
        activity.findViewById(R.id.statusFinish).performClick();
        // The drawer is opened, the finished status chosen and the choice confirmed, in that
        // order, before the list is reloaded.
        activity.findViewById(R.id.sure).performClick();
        // no lesson is watched to the end yet
        Student.await(() -> lessons.getAdapter().getItemCount() == 0 && activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // Back right after filtering is expected to finish the activity rather than only reset the
        // filter.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchingSavesTheProgress() {
        // The lesson is passed whole as the "lesson" extra: 120 seconds long, with 40 already
        // studied.
        MicroListBean lesson = new MicroListBean();
        lesson.setId("101");
        lesson.setMicroClassName("一次函数的图像");
        lesson.setVideoUrl("http://gateway.example/micro-lesson-service/video/101.mp4");
        lesson.setSeconds(120);
        lesson.setStudySeconds(40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroVideoActivity.class).putExtra("lesson", lesson);
        MicroVideoActivity activity = Student.launch(MicroVideoActivity.class, intent);
        activity.findViewById(R.id.startPlayer).performClick();
        Student.tap(activity.findViewById(R.id.back));
        // The record appears only after leaving through the back button. Its seconds must be the
        // lesson's 120, and its duration at least 1.
        Student.await(() -> study("101") != null);
        assertEquals(120, study("101").get("seconds").getAsInt());
        assertTrue(study("101").get("duration").getAsInt() >= 1);
    }

    /**
     * Returns the first microStudy record matching both the lesson id and Student.ID, or null when
     * there is none; the awaits wait for that null to turn into a record.
     */
    private JsonObject study(String microId) {
        for (JsonElement e : server.list("microStudy")) {
            JsonObject study = e.getAsJsonObject();
            if (study.get("microId").getAsString().equals(microId) && study.get("userId").getAsInt() == Student.ID) {
                return study;
            }
        }
        return null;
    }

    @Test
    public void leavingTheSubmittedExerciseAsMasteredSavesTheNotes() throws Exception {
        // Puts an exercise for lesson 101 into the server state: no answers, and one single-choice
        // question with options A and B and objective answer 1.
        server.state.getAsJsonObject("microExercises").add("101", com.google.gson.JsonParser.parseString("{\"answers\":[],\"questions\":[{"
                + "\"index\":0,\"question_id\":\"9003\",\"question_type\":\"SINGLE_CHOICE\",\"question_name\":\"单选题\",\"sub_questions\":[{"
                + "\"question_id\":\"9003\",\"question_type\":\"SINGLE_CHOICE\",\"objective_option\":[\"A\",\"B\"],\"objective_answer\":1}]}]}"));
        // The finally block runs even when an assertion fails, so lesson 101's record and exercise
        // never reach the other tests.
        try {
            MicroListBean lesson = new MicroListBean();
            lesson.setId("101");
            lesson.setSubjectCode("MATH");
            lesson.setVideoUrl("http://gateway.example/micro-lesson-service/video/101.mp4");
            lesson.setStudySeconds(100);
            Student.launch(MicroVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MicroVideoActivity.class).putExtra("lesson", lesson))
                    .findViewById(R.id.tv_micro_exercise).performClick();
            // The exercise screen is launched from the intent the video page started, with the ids
            // that page put in it.
            MicroExerciseActivity exercise = Student.launch(MicroExerciseActivity.class, Start.nextStarted(5000));
            Student.await(() -> exercise.findViewById(R.id.rcv_answers) != null
                    && ((RecyclerView) exercise.findViewById(R.id.rcv_answers)).getAdapter() != null);
            // The paper is submitted with no option chosen, and the confirmation dialog's button
            // sends it.
            Student.tap(exercise.findViewById(R.id.tv_post_answer));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // the paper is in once the page takes no second one
            Student.await(() -> !exercise.findViewById(R.id.tv_post_answer).isEnabled());

            // Back is sent as a down and an up key event, so the activity's own key handling sees
            // one complete press instead of a direct onBackPressed call.
            exercise.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            exercise.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // one press asks once
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.knowed) != null).count());
            Student.tap(ShadowDialog.getLatestDialog().findViewById(R.id.knowed));
            Student.await(exercise::isFinishing);
            // Leaving through knowed must store MASTERED on the study record and show the
            // post_note_success toast.
            assertEquals("MASTERED", study("101").get("masterType").getAsString());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.post_note_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // the study record and the exercise go, so the other tests see lesson 101 unwatched
            server.list("microStudy").remove(study("101"));
            server.state.getAsJsonObject("microExercises").remove("101");
        }
    }

    @Test
    public void theExerciseOpensInItsScreen() {
        // The screen is opened directly with the exercise id and subject code extras, and the
        // await ends once the question frame holds a MicroExerciseFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroExerciseActivity.class)
                .putExtra(MicroExerciseActivity.MICRO_EXERCISE_ID, "101").putExtra(MicroExerciseActivity.MICRO_EXERCISE_SUBCODE, "MATH");
        MicroExerciseActivity activity = Student.launch(MicroExerciseActivity.class, intent);
        Student.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_question) instanceof MicroExerciseFragment);
    }
}
