/*
 * Robolectric tests drive the school book's screens and check each result twice: on the screen,
 * and in the JSON lists the server object keeps by name. Before each test, setUp opens the server,
 * builds the home page and taps its school-book entry, which leads to the subject list. From there
 * the tests go on to a subject's exercise book and its wrong questions, a question's detail, its
 * reform and review screens, or the screen that makes a new question. Tests edit the server's
 * lists in place and restore them afterwards, mostly in finally blocks, so later tests start from
 * the same data. Shared helpers open these screens, type into dialogs and send pen strokes.
 */
package com.galrizo.book.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrizo.book.android.question.WrongQuestionCreateActivity;
import com.galrizo.book.android.schoolbook.BookSubjectListActivity;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.galrizo.book.android.subject.fragment.exercise.TopicalQuestionListFragment;
import com.galrizo.book.android.subject.fragment.note.BookNoteListFragment;
import com.galrizo.book.android.view.PhotoNoteView;
import com.galrizo.book.android.wrongtopic.BookWrongTopicDetailActivity;
import com.galrizo.book.android.wrongtopic.reform.BookAndroidReformDetailActivity;
import com.galrizo.book.android.wrongtopic.review.StudentReviewActivity;
import com.galrizo.book.api.response.BookQuestionType;
import com.galrizo.book.api.response.SubjectRows;
import com.galrizo.book.lib.datasource.bean.NoteContent;
import com.galrizo.book.lib.model.BookDetailAnswerViewModel;
import com.galrizo.book.lib.utils.GsonUtils;
import com.galrizo.svg.ContainerRect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.wdhb.personal.Student;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The school book's subjects, exercise book, question detail, reform and self-made questions. */
@RunWith(RobolectricTestRunner.class)
public class SubjectScreensTest {
    /**
     * Runs after every test, before the next setUp. An InterruptedException from Book.settle fails
     * the test rather than being swallowed.
     */
    @After
    public void settle() throws InterruptedException {
        Book.settle();
    }

    /**
     * Used to send the connectivity broadcasts and, through its shadow, to read the latest popup
     * window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh server comes from each setUp. Tests edit the JsonArrays from list(name) in place,
     * and some wait on the same JsonObject to change after a screen acts, so these objects are
     * what the screens read and write.
     */
    private StandInServer server;
    private BookSubjectListActivity subjects;
    private RecyclerView subjectList;

    @Before
    public void setUp() {
        server = Book.open();
        HomePageActivity home = Book.home(Robolectric.buildActivity(HomePageActivity.class).setup().get());
        // Android hands its sticky connectivity broadcast to each receiver that registers for it;
        // the school book's screens load their data on it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only the code field is set; onItemClick gets the entry the home page would hand it when
        // the school-book item is tapped.
        UserFunctionInfo entry = new UserFunctionInfo();
        entry.code = "And-SchoolBook";
        home.onItemClick(entry);
        // Book.next gives the activity started by that click, typed as the class asked for.
        subjects = Book.next(BookSubjectListActivity.class);
        subjectList = subjects.findViewById(R.id.subjectRvList);
        // The subject list must show exactly as many rows as the server's bookSubjects list holds.
        // Row 0 is taken by later tests to be the subject coded SX.
        Book.rows(subjectList, server.list("bookSubjects").size());
    }

    /** Opens a subject's exercise book on its wrong questions, as a tap on the card's wrong-question count does. */
    private BookSubjectContentActivity openWrongQuestions() {
        // A lone ACTION_UP at (1,1), with no ACTION_DOWN before it, is dispatched to the view
        // instead of calling performClick. The test therefore relies on the view acting on the up
        // event by itself.
        View wrong = Book.row(subjectList, 0).findViewById(R.id.wrongQuesion);
        wrong.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        return Book.next(BookSubjectContentActivity.class);
    }

    /**
     * Reads the current fragment twice: once in the wait and once for the cast. A fragment swapped
     * in between those two reads would make the cast throw ClassCastException.
     */
    private static <T extends Fragment> T shown(BookSubjectContentActivity content, Class<T> type) {
        Student.await(() -> type.isInstance(content.getExerciseListFragment().getSwitchHelper().getCurrentFragment()));
        return type.cast(content.getExerciseListFragment().getSwitchHelper().getCurrentFragment());
    }

    /**
     * The confirm button of whichever dialog was shown last. Callers use it right after the step
     * that opens a confirmation dialog; if the latest dialog has no such view, this returns null.
     */
    private static View confirm() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm);
    }

    /** The name typed into the subject dialog, once it is laid out on the screen, and confirmed with its button. */
    private static Dialog named(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name is typed only after the decor view is laid out, so the text lands in the
        // dialog's real input.
        Student.await(() -> dialog.getWindow().getDecorView().isLaidOut());
        ((TextView) dialog.findViewById(R.id.subjectNameInput)).setText(name);
        dialog.findViewById(R.id.btn_pos).performClick();
        // Returning the dialog lets a caller read its tip view when the name is refused.
        return dialog;
    }

    @Test
    public void subjectsAreCreatedAndRenamed() {
        // Counted before creating, so the list can be expected to grow by exactly one.
        int count = server.list("bookSubjects").size();
        Student.tap(subjects.findViewById(R.id.btnSubjectCreate));
        // the screen gives the buttons no text: they show the layout's words
        for (int button : new int[] {R.id.btn_neg, R.id.btn_pos}) {
            // Each button's hint must be non-empty. That is what shows when, as the comment above
            // says, no text is set.
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(button)).getHint().length() > 0);
        }
        named("物理");
        // The new subject must appear as one more row before its JSON is looked up.
        Book.rows(subjectList, count + 1);
        JsonObject physics = Book.find(server, "bookSubjects", "subjectName", "物理");
        // The new subject's place in the list is searched for rather than assumed. The loop has no
        // bound, so if the name never appears, get throws IndexOutOfBoundsException.
        int row = 0;
        while (!"物理".equals(((SubjectRows) Book.rows(subjectList, count + 1).getData().get(row)).getSubjectName())) {
            row++;
        }
        // the card's settings open the edit menu, whose first entry renames
        Book.row(subjectList, row).findViewById(R.id.subjectSetBtn).performClick();
        // Row 0 of the edit menu's list holds the rename entry.
        Book.row(ShadowDialog.getLatestDialog().findViewById(R.id.editRecycler), 0).findViewById(R.id.editBtn).performClick();
        // a name that already stands is refused before anything is sent
        TextView tip = named("数学").findViewById(R.id.tipText);
        // The refusal must show both the tip's text and a visible tip.
        Student.await(() -> "该学科已存在".equals(tip.getText().toString()) && tip.getVisibility() == View.VISIBLE);
        named("生物");
        // Waits on the server's own JSON object for the created subject, so this passes only once
        // the rename has reached the server.
        Student.await(() -> "生物".equals(physics.get("subjectName").getAsString()));
        // The screen's reloaded adapter data must also carry the new name.
        Student.await(() -> Book.rows(subjectList, count + 1).getData().toString().contains("生物"));
        // Removing the created subject brings bookSubjects back to its size before the test.
        server.list("bookSubjects").remove(physics);
    }

    @Test
    public void offlineTheSubjectsComeFromTheCache() {
        int count = server.list("bookSubjects").size();
        // The real list is taken out and replaced with a plain string, so no subject rows can come
        // from the server. The rows must then come from what the app kept while setUp loaded them.
        JsonElement stored = server.state.remove("bookSubjects");
        server.state.add("bookSubjects", new JsonPrimitive("unreachable"));
        try {
            // With no active network info, the app sees itself as offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            BookSubjectListActivity offline = Robolectric.buildActivity(BookSubjectListActivity.class).setup().get();
            Student.await(() -> offline.findViewById(R.id.offLineView).getVisibility() == View.VISIBLE);
            // Offline, the screen must still show the same number of rows as there were subjects
            // online.
            Book.rows(offline.findViewById(R.id.subjectRvList), count);
        } finally {
            // Puts the original array back under the same key, even if the test fails.
            server.state.add("bookSubjects", stored);
        }
    }

    @Test
    public void theContentScreenReopensOnTheLastBook() {
        // Row 1 is the second subject; this test does not use the wrong-question quick jump.
        Book.click(subjectList, 1);
        BookSubjectContentActivity content = Book.next(BookSubjectContentActivity.class);
        RecyclerView books = content.findViewById(R.id.bookTypeRecycler);
        Book.rows(books, 3);
        // Index 1 of the three book types is the one whose fragment is a BookNoteListFragment.
        Book.click(books, 1);
        Student.await(() -> content.getSwitchHelper().getCurrentFragment() instanceof BookNoteListFragment);
        // A new activity built from the same intent can reopen on the note list only if the choice
        // was kept outside the first activity instance.
        BookSubjectContentActivity again = Robolectric.buildActivity(BookSubjectContentActivity.class, content.getIntent()).setup().get();
        Student.await(() -> again.getSwitchHelper().getCurrentFragment() instanceof BookNoteListFragment);
    }

    @Test
    public void theBookChosenAfterAQuickJumpStaysWhenTheNetworkChanges() {
        BookSubjectContentActivity content = openWrongQuestions();
        RecyclerView books = content.findViewById(R.id.bookTypeRecycler);
        Book.rows(books, 3);
        Book.click(books, 1);
        Student.await(() -> content.getSwitchHelper().getCurrentFragment() instanceof BookNoteListFragment);
        Fragment chosen = content.getSwitchHelper().getCurrentFragment();
        // the screen reloads its book on every connectivity change
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waiting for a different fragment instance shows that the broadcast really reloaded the
        // book. The assertion after it checks that the reload kept the chosen type instead of
        // going back to the view the quick jump opened.
        Student.await(() -> content.getSwitchHelper().getCurrentFragment() != chosen);
        assertTrue(content.getSwitchHelper().getCurrentFragment() instanceof BookNoteListFragment);
    }

    @Test
    public void eachSubjectCardCountsItsNotebooks() {
        // Counts the server's notebooks whose subjectCode is SX. For example, three such notebooks
        // mean row 0's card must read "3".
        int maths = 0;
        for (JsonElement e : server.list("bookNotebooks")) {
            maths += "SX".equals(e.getAsJsonObject().get("subjectCode").getAsString()) ? 1 : 0;
        }
        TextView count = Book.row(subjectList, 0).findViewById(R.id.bookNoteItem).findViewById(R.id.subjectTvTopicNum);
        assertEquals(String.valueOf(maths), count.getText().toString());
    }

    @Test
    public void wrongQuestionsAreFilteredBySourceAndTypicalOnesListed() {
        BookSubjectContentActivity content = openWrongQuestions();
        RecyclerView questions = Book.view(content, R.id.questionListRecycler);
        // The exercise book opened by the quick jump lists two wrong questions.
        Book.rows(questions, 2);
        RecyclerView filters = Book.view(content, R.id.filterRecycler);
        // The filter row is filled asynchronously, so it is waited for before its first entry is
        // tapped.
        Student.await(() -> filters.getAdapter().getItemCount() > 0);
        Book.click(filters, 0);
        // Tapping the first filter opens a popup of sources; it is read as the latest popup
        // window.
        PopupWindow sources = shadowOf(app).getLatestPopupWindow();
        RecyclerView options = sources.getContentView().findViewById(R.id.filterTextRecycler);
        // The option at index 2 is a source that none of the listed questions has. The screen then
        // shows its load-failure view with an empty list.
        Book.row(options, 2).findViewById(R.id.tvFilterName).performClick();
        Student.await(() -> content.findViewById(R.id.loadFailView).getVisibility() == View.VISIBLE);
        assertEquals(0, Book.rows(questions, 0).getData().size());

        // Index 1 of the question types switches the exercise book to its typical-question
        // fragment, which lists one question.
        Book.click(Book.view(content, R.id.questionTypeRecycler), 1);
        TopicalQuestionListFragment typical = shown(content, TopicalQuestionListFragment.class);
        Book.rows(typical.requireView().findViewById(R.id.questionListRecycler), 1);
    }

    @Test
    public void wrongQuestionsAreExportedToAFile() {
        BookSubjectContentActivity content = openWrongQuestions();
        Book.rows(Book.view(content, R.id.questionListRecycler), 2);
        // Counted before the export, so exactly one new export can be expected.
        int exports = server.list("bookExports").size();
        Student.tap(content.findViewById(R.id.btnExportList));
        Dialog asked = ShadowDialog.getLatestDialog();
        // tv_ok answers the dialog that asks about the export.
        asked.findViewById(R.id.tv_ok).performClick();
        // shown once the polled export's file is written to download/galrizo
        Student.await(() -> {
            // While another dialog is the latest, this view is absent and findViewById returns
            // null, so the null is checked before the text.
            TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.loading_tip_tv);
            return tip != null && tip.getText().toString().startsWith("已成功导出");
        });
        // The server must hold exactly one more export record.
        assertEquals(exports + 1, server.list("bookExports").size());
    }

    /**
     * Opens row 0 of the two wrong questions. The tests below take that row to be practice 102 on
     * the server.
     */
    private BookWrongTopicDetailActivity openNewestWrongQuestion() {
        BookSubjectContentActivity content = openWrongQuestions();
        RecyclerView questions = Book.view(content, R.id.questionListRecycler);
        Book.rows(questions, 2);
        Book.row(questions, 0).findViewById(R.id.clickArea).performClick();
        return Book.next(BookWrongTopicDetailActivity.class);
    }

    /**
     * Each call taps the more button again and returns the popup that opens. Callers therefore act
     * on a fresh menu each time.
     */
    private PopupWindow more(BookWrongTopicDetailActivity detail) {
        Student.tap(detail.findViewById(R.id.flMore));
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void aWrongQuestionIsLabelledMarkedMasteredAndDeleted() {
        // The practice's index in bookPractices is found by identity, so that after a deletion it
        // can be put back at the same place.
        JsonObject practice = Book.find(server, "bookPractices", "id", "102");
        int at = 0;
        while (server.list("bookPractices").get(at) != practice) {
            at++;
        }
        BookWrongTopicDetailActivity detail = openNewestWrongQuestion();
        try {
            RecyclerView labels = Book.view(detail, R.id.wrongLableRC);
            // The detail starts with one label slot; tapping it opens the chooser dialog.
            Book.rows(labels, 1);
            Book.click(labels, 0);
            Dialog chooser = ShadowDialog.getLatestDialog();
            RecyclerView all = chooser.findViewById(R.id.labelRc);
            // The chooser lists every label the server holds. The first label is picked and
            // applied with btnSupply.
            Book.rows(all, server.list("bookLabels").size());
            Book.click(all, 0);
            chooser.findViewById(R.id.btnSupply).performClick();
            // The server's own practice object must end up with exactly one label.
            Student.await(() -> practice.getAsJsonArray("labelList").size() == 1);

            more(detail).getContentView().findViewById(R.id.tvIsMasted).performClick();
            Student.await(() -> practice.get("mastered").getAsBoolean());

            more(detail).getContentView().findViewById(R.id.tvRemove).performClick();
            // Deleting must remove practice 102 from the server, and then the detail screen
            // finishes.
            Student.await(() -> Book.find(server, "bookPractices", "id", "102") == null);
            Student.await(detail::isFinishing);
        } finally {
            // Resets mastered to false and labelList to empty, the values this test expects
            // practice 102 to start with.
            practice.addProperty("mastered", false);
            practice.add("labelList", new JsonArray());
            JsonArray all = server.list("bookPractices");
            // Puts a deleted practice back at its old index by moving the tail aside, appending
            // the practice, and then appending the tail. For example, [a,b,102,c] with at=2
            // becomes [a,b,c] after the deletion; the tail [c] is removed, 102 is added, and c is
            // added again, giving [a,b,102,c].
            if (Book.find(server, "bookPractices", "id", "102") == null) {
                List<JsonElement> after = new ArrayList<>();
                while (all.size() > at) {
                    after.add(all.remove(at));
                }
                all.add(practice);
                after.forEach(all::add);
            }
        }
    }

    @Test
    public void aReformedAnswerIsSubmittedAndSelfReviewed() {
        JsonObject practice = Book.find(server, "bookPractices", "id", "102");
        // The answer count before the reform, so the submitted answer is expected at index
        // answers.
        int answers = practice.getAsJsonArray("answers").size();
        BookWrongTopicDetailActivity detail = openNewestWrongQuestion();
        Student.tap(detail.findViewById(R.id.flReFormView));
        BookAndroidReformDetailActivity reform = Book.next(BookAndroidReformDetailActivity.class);
        // The reform screen's view model holds the answer pages; the test waits for them to load.
        BookDetailAnswerViewModel model = (BookDetailAnswerViewModel) reform.mViewModel;
        Student.await(() -> !model.getAnswerData().isEmpty());
        // a pen stroke on the answer pad
        ArrayList<SignaturePath> stroke = new ArrayList<>();
        stroke.add(stroke());
        // The stroke is set as page 0 of the first answer directly, instead of being drawn on the
        // screen.
        model.getAnswerData().get(0).setPath(0, stroke);
        reform.findViewById(R.id.btSubmit).performClick();
        confirm().performClick();
        // The server's practice must gain exactly one answer.
        Student.await(() -> practice.getAsJsonArray("answers").size() == answers + 1);

        // the tablet turned while reviewing: the screen comes back with the redone answer
        StudentReviewActivity review = Book.started(StudentReviewActivity.class).recreate().get();
        assertFalse(review.isFinishing());
        review.findViewById(R.id.tvSubmit).performClick();
        // nothing is marked yet: the student is asked, and confirms
        confirm().performClick();
        // The self-review must reach the server as marks on the practice.
        Student.await(() -> practice.has("marks"));
        // the detail, refreshed, shows the redone answer under 最近作答, titled with the question's type
        JsonObject stem = Book.find(server, "bookQuestions", "id", practice.get("resourceId").getAsString())
                .getAsJsonArray("assignmentQuestionList").get(0).getAsJsonObject().getAsJsonObject("questionContent").getAsJsonObject("content");
        ViewPager pages = detail.findViewById(R.id.tabContainer);
        Student.await(() -> pages.findViewById(R.id.recentAnswerRC) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) pages.findViewById(R.id.recentAnswerRC)).getAdapter()).getData().size() == 1);
        TextView title = Book.row(pages.findViewById(R.id.recentAnswerRC), 0).findViewById(R.id.questionType);
        // The recent answer's title must be the name that BookQuestionType gives for the stem's
        // questionType.
        assertEquals(BookQuestionType.getType(stem.get("questionType").getAsString()).getName(), title.getText().toString());
        // Takes out what this test added: the marks and the answer at the index it was appended
        // to.
        practice.remove("marks");
        practice.getAsJsonArray("answers").remove(answers);
    }

    @Test
    public void aPageAddedUnderAnAnswerPictureOfUnknownSizeLengthensThePad() {
        JsonArray answers = Book.find(server, "bookPractices", "id", "102").getAsJsonArray("answers");
        // an answer given as a picture's link, which holds no size: the pad takes the picture's height
        answers.add(JsonParser.parseString("{\"time\": \"1797200000000\", \"businessId\": \"9102\", \"openAnswer\": true,"
                + " \"questionAnswers\": [{\"id\": \"9102\", \"questionId\": \"5102\", \"stemId\": \"6102\", \"stemAnswered\": true,"
                + " \"answers\": [{\"answer\": \"http://oss.assignment.example/answers/2201-13.png\", \"contentType\": \"URL\"}]}]}"));
        try {
            ViewPager pages = openNewestWrongQuestion().findViewById(R.id.tabContainer);
            Student.await(() -> pages.findViewById(R.id.recentAnswerRC) != null
                    && ((BaseQuickAdapter<?, ?>) ((RecyclerView) pages.findViewById(R.id.recentAnswerRC)).getAdapter()).getData().size() == 1);
            PhotoNoteView pad = Book.row(pages.findViewById(R.id.recentAnswerRC), 0).findViewById(R.id.pnv);
            // Waits for the pad to reach a height of 400 before adding a page, so the growth
            // checked next comes from the new page.
            Student.await(() -> pad.getLayoutParams().height == 400);
            Student.tap(pad.addPageBt);
            assertTrue(pad.getLayoutParams().height > 400);
        } finally {
            // The answer was appended last, so the last element is removed.
            answers.remove(answers.size() - 1);
        }
    }

    /** The app's crashes while practice 102 shows an answer given as a link of unknown size that the server doesn't hold. */
    private List<Throwable> crashesShowingAnAnswerAt(String link) {
        JsonArray answers = Book.find(server, "bookPractices", "id", "102").getAsJsonArray("answers");
        answers.add(JsonParser.parseString("{\"time\": \"1797200000000\", \"businessId\": \"9102\", \"openAnswer\": true,"
                + " \"questionAnswers\": [{\"id\": \"9102\", \"questionId\": \"5102\", \"stemId\": \"6102\", \"stemAnswered\": true,"
                + " \"answers\": [{\"answer\": \"" + link + "\", \"contentType\": \"URL\"}]}]}"));
        // The default handler is saved so it can be put back whatever happens.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A copy-on-write list, because the handler may add to it on other threads while the test
        // thread reads it.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Uncaught exceptions on any thread are recorded instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ViewPager pages = openNewestWrongQuestion().findViewById(R.id.tabContainer);
            Student.await(() -> pages.findViewById(R.id.recentAnswerRC) != null
                    && ((BaseQuickAdapter<?, ?>) ((RecyclerView) pages.findViewById(R.id.recentAnswerRC)).getAdapter()).getData().size() == 1);
            Student.settle();
            // Crashes after this point are not recorded, because the finally block restores the
            // saved handler.
            return crashes;
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            answers.remove(answers.size() - 1);
        }
    }

    @Test
    public void anAnswerPictureThatCannotBeLoadedCrashesNothing() {
        // A link ending in .png goes through the picture path. List.equals compares contents, so
        // an empty ArrayList equals the empty copy-on-write list.
        assertEquals(new ArrayList<>(), crashesShowingAnAnswerAt("http://oss.assignment.example/answers/gone.png"));
    }

    @Test
    public void anAnswerDrawingThatCannotBeLoadedCrashesNothing() {
        // A link ending in .json goes through the drawing path; it too must leave the crash list
        // empty.
        assertEquals(new ArrayList<>(), crashesShowingAnAnswerAt("http://oss.assignment.example/answers/gone.json"));
    }

    /** The threads idle in fixed-size pools: the default factory's "pool-" threads waiting on their queue. */
    private static int idlePoolThreads() {
        int count = 0;
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // Threads from the default Executors thread factory are named "pool-N-thread-M". An
            // idle worker of a fixed pool blocks in LinkedBlockingQueue.take, so both tests
            // together single out idle pool workers.
            if (e.getKey().getName().startsWith("pool-") && java.util.Arrays.toString(e.getValue()).contains("LinkedBlockingQueue.take")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void handwrittenAnswersShownAgainAndAgainKeepFewDrawingThreads() {
        JsonArray answers = Book.find(server, "bookPractices", "id", "102").getAsJsonArray("answers");
        // an answer written on the pad: its strokes are in the handwriting store, drawn into a picture
        ArrayList<SignaturePath> strokes = new ArrayList<>();
        strokes.add(stroke());
        JsonObject handwriting = new JsonObject();
        handwriting.addProperty("id", "hw9102");
        // The strokes are stored as serialized NoteContent with a 600 by 300 container rect. The
        // answer below refers to this record by id with contentType HANDWRITING.
        handwriting.addProperty("content", GsonUtils.INSTANCE.toGsonString(new NoteContent(strokes, new ContainerRect(600, 300))));
        server.list("bookHandwriting").add(handwriting);
        answers.add(JsonParser.parseString("{\"time\": \"1797200000000\", \"businessId\": \"9102\", \"openAnswer\": true,"
                + " \"questionAnswers\": [{\"id\": \"9102\", \"questionId\": \"5102\", \"stemId\": \"6102\", \"stemAnswered\": true,"
                + " \"answers\": [{\"answer\": \"hw9102\", \"contentType\": \"HANDWRITING\"}]}]}"));
        try {
            BookWrongTopicDetailActivity first = openNewestWrongQuestion();
            int before = 0;
            // Seven openings of the same question: the first comes from the list, and the others
            // are new activities built from its intent.
            for (int i = 0; i < 7; i++) {
                // the question opened again and again
                BookWrongTopicDetailActivity detail = i == 0 ? first
                        : Robolectric.buildActivity(BookWrongTopicDetailActivity.class, first.getIntent()).setup().get();
                ViewPager pages = detail.findViewById(R.id.tabContainer);
                Student.await(() -> pages.findViewById(R.id.recentAnswerRC) != null
                        && ((BaseQuickAdapter<?, ?>) ((RecyclerView) pages.findViewById(R.id.recentAnswerRC)).getAdapter()).getData().size() == 1);
                ImageView drawn = Book.row(pages.findViewById(R.id.recentAnswerRC), 0).findViewById(R.id.pnv).findViewById(R.id.ivAnswer);
                // The strokes must have been drawn into the ImageView's picture before the thread
                // count is taken.
                Student.await(() -> drawn.getDrawable() != null);
                // The baseline is taken after the first drawing, so pool threads made for the
                // first pad are not counted.
                before = i == 0 ? idlePoolThreads() : before;
            }
            // the pads share their drawing threads, however many pads were shown
            assertTrue(idlePoolThreads() - before <= 6);
        } finally {
            // Takes out both the added answer and the added handwriting record.
            answers.remove(answers.size() - 1);
            server.list("bookHandwriting").remove(handwriting);
        }
    }

    /**
     * Builds a two-point path from (20,20) to (120,80). It serves as both a submitted reform
     * answer and stored handwriting.
     */
    private static SignaturePath stroke() {
        SignaturePath path = new SignaturePath.SignatureBuilder().build();
        path.add(20, 20, 2000, 0);
        path.add(120, 80, 2000, 16);
        return path;
    }

    @Test
    public void aHandwrittenWrongQuestionIsCreated() {
        BookSubjectContentActivity content = openWrongQuestions();
        // Type 5 is the type this test expects to be stored as FREE_RESPONSE.
        WrongQuestionCreateActivity create = creating(content, 5);
        JsonObject created = saved(create);
        JsonObject resource = Book.find(server, "bookQuestions", "id", created.get("resourceId").getAsString());
        try {
            // The question was made from row 0's exercise book, so it takes that subject's code.
            assertEquals("SX", created.get("subjectCode").getAsString());
            JsonObject stem = resource.getAsJsonArray("assignmentQuestionList").get(0).getAsJsonObject()
                    .getAsJsonObject("questionContent").getAsJsonObject("content");
            assertEquals("FREE_RESPONSE", stem.get("questionType").getAsString());
            // The stroke drawn on the stem area is saved as exactly one png stem image.
            assertEquals(1, stem.getAsJsonObject("stemImage").getAsJsonArray("png").size());
            // the list, opened again, shows it with the others
            BookSubjectContentActivity again = Robolectric.buildActivity(BookSubjectContentActivity.class, content.getIntent()).setup().get();
            // The two earlier wrong questions plus the new one make three rows.
            Book.rows(Book.view(again, R.id.questionListRecycler), 3);
        } finally {
            server.list("bookPractices").remove(created);
            server.list("bookQuestions").remove(resource);
        }
    }

    @Test
    public void anOptionAddedToAChoiceQuestionIsSavedAsItsAnswer() {
        BookSubjectContentActivity content = openWrongQuestions();
        // Type 0 is a choice question, whose answer row starts with options A to D followed by +
        // and -.
        WrongQuestionCreateActivity create = creating(content, 0);
        // A, B, C, D, then + and -: the + adds E before itself, and E is chosen as the answer
        RecyclerView options = Book.row(create.findViewById(R.id.childTypeRC), 0).findViewById(R.id.qsCreateAnswerRC);
        Book.rows(options, 6);
        // Index 4 is +; after the list grows to seven rows, index 4 holds the new option E, which
        // the second click chooses.
        Book.click(options, 4);
        Book.rows(options, 7);
        Book.click(options, 4);
        JsonObject created = saved(create);
        JsonObject resource = Book.find(server, "bookQuestions", "id", created.get("resourceId").getAsString());
        try {
            JsonObject stem = resource.getAsJsonArray("assignmentQuestionList").get(0).getAsJsonObject()
                    .getAsJsonObject("questionContent").getAsJsonObject("content");
            assertEquals("[\"A\",\"B\",\"C\",\"D\",\"E\"]", stem.get("objectiveOption").toString());
            assertEquals("[\"E\"]", stem.get("objectiveAnswerTexts").toString());
        } finally {
            server.list("bookPractices").remove(created);
            server.list("bookQuestions").remove(resource);
        }
    }

    /** Opens the question-creating screen from the wrong-question list and picks the type at that position. */
    private static WrongQuestionCreateActivity creating(BookSubjectContentActivity content, int type) {
        // The list is loaded first, so the create button is tapped on a settled screen.
        Book.rows(Book.view(content, R.id.questionListRecycler), 2);
        Student.tap(content.findViewById(R.id.btnQuestionCreate));
        WrongQuestionCreateActivity create = Book.next(WrongQuestionCreateActivity.class);
        RecyclerView types = create.findViewById(R.id.parentTypeRC);
        // The type picker holds seven types; the caller's position picks one.
        Book.rows(types, 7);
        Book.click(types, type);
        return create;
    }

    /** Writes the stem with the pen on the screen's stem area, saves and confirms: the practice the server stored. */
    private JsonObject saved(WrongQuestionCreateActivity create) {
        draw(create, create.findViewById(R.id.pnv));
        // Saving is attempted only once the pad has recorded paths from the stroke.
        Student.await(() -> !((PhotoNoteView) create.findViewById(R.id.pnv)).pad.getPaths().isEmpty());
        Student.tap(create.findViewById(R.id.qsSaveView));
        // Counted before confirming, so the new practice is expected at index count, the end of
        // the list.
        int count = server.list("bookPractices").size();
        confirm().performClick();
        Student.await(() -> server.list("bookPractices").size() == count + 1);
        // Taking the element at the old size relies on the server appending new practices.
        return server.list("bookPractices").get(count).getAsJsonObject();
    }

    /** A pen stroke across a view, sent to the screen's window where the pen touches it. */
    private static void draw(Activity screen, View area) {
        Rect shown = new Rect();
        // Screen coordinates of the visible part of the area; the events go to the decor view in
        // those coordinates.
        area.getGlobalVisibleRect(shown);
        // The stroke starts a quarter of the way across and halfway down. For example, an area 800
        // wide from x=0 starts at x=200 and ends at 300.
        float x = shown.left + shown.width() / 4f;
        float y = shown.top + shown.height() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(pen(down, MotionEvent.ACTION_DOWN, x, y));
        // Five moves of (20,5) each; the up event comes at the last move's point (x+100, y+25).
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(pen(down, MotionEvent.ACTION_MOVE, x + 20 * i, y + 5 * i));
        }
        window.dispatchTouchEvent(pen(down, MotionEvent.ACTION_UP, x + 100, y + 25));
    }

    private static MotionEvent pen(long down, int action, float x, float y) {
        MotionEvent.PointerProperties tip = new MotionEvent.PointerProperties();
        // The stylus tool type and stylus source, with pressure 1, let the screen take these
        // events as a pen rather than a finger.
        tip.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = x;
        at.y = y;
        at.pressure = 1;
        // Every event shares the down time of the ACTION_DOWN, which makes them one gesture. The
        // arguments after the coords are meta state 0, button state 0, x and y precision 1, device
        // id 0, edge flags 0, the source and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, new MotionEvent.PointerProperties[] {tip},
                new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
    }
}
