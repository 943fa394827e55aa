/*
 * Runs a smart training end to end from the maths subject screen. The train helper opens the
 * exercise tab and the wrong-question list, asks for a two-question correction, answers one
 * question by a stroke and the other by a choice, submits, and returns the review screen's
 * controller. The first test marks the answers, then checks the statistics dialog after a saved
 * and restored instance state. It also checks the server's last training entry and the counts
 * shown on the training list. The second test finishes the review early, reads the confirm text,
 * and removes any trainings it added.
 */
package com.galrizo.book.android;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrizo.android.growth_ui.SimpleConfirmDialog;
import com.galrizo.book.android.remark.BookRemarkActivity;
import com.galrizo.book.android.remark.BookRemarkReviewActivity;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.galrizo.book.lib.model.BookRemarkViewModel;
import com.galrizo.book.lib.remark.BookRemarkReviewDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvalix.wdhb.personal.Student;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A smart training: answered by hand and by the question number dialog, submitted, marked by the student, finished. */
@RunWith(RobolectricTestRunner.class)
public class BookTrainingTest {
    @After
    public void settle() throws InterruptedException {
        Book.settle();
    }


    @Test
    public void aTrainingIsAnsweredSubmittedAndReviewed() {
        StandInServer server = Book.open();
        ActivityController<BookSubjectContentActivity> screen = Book.subject(0);
        BookSubjectContentActivity content = screen.get();

        // the student marks the written answer wrong; the choice is judged by its key
        ActivityController<BookRemarkReviewActivity> reviewing = train(screen);
        BookRemarkReviewActivity review = reviewing.get();
        RecyclerView answers = review.getAcDelegate().getRightList();
        Book.rows(answers, 3);
        // Only the written answer is marked wrong; the choice is judged by its key.
        Student.tap(Book.row(answers, 0).findViewById(R.id.ribWrong));
        Student.tap(review.findViewById(R.id.nextQuestionTV));
        // Submit is tapped only after the index has moved to 1, so both questions have been seen.
        Student.await(() -> review.mViewModel.getIndex() == 1);
        Student.tap(review.findViewById(R.id.btSubmit));
        Student.await(() -> statistics(review) != null);
        // the screen, put away with the statistics shown and its process ended, comes back with them
        Bundle state = new Bundle();
        // The state is saved while the statistics dialog is up. Writing the bundle into a Parcel
        // and reading it back puts it through the same marshalling as a process restart. The
        // bundle then sets up a new activity with the same intent.
        reviewing.pause().stop().saveInstanceState(state).restart().resume();
        Parcel kept = Parcel.obtain();
        kept.writeBundle(state);
        kept.setDataPosition(0);
        ActivityController<BookRemarkReviewActivity> back = Robolectric.buildActivity(BookRemarkReviewActivity.class, review.getIntent())
                .setup(kept.readBundle(review.getClassLoader()));
        kept.recycle();
        // Both the restored statistics fragment and its dialog must exist before their text is
        // compared.
        Student.await(() -> statistics(back.get()) != null && statistics(back.get()).getDialog() != null);
        assertEquals(shown(statistics(review), R.id.tvTotalQuestion), shown(statistics(back.get()), R.id.tvTotalQuestion));
        // The restored copy is destroyed before the original finishes, so only one review screen
        // remains to finish.
        back.pause().stop().destroy();
        statistics(review).getDialog().findViewById(R.id.tv_finish).performClick();
        Student.await(review::isFinishing);

        JsonArray trainings = server.list("bookTrainings");
        // The last training entry is the one this test has just made.
        JsonObject training = trainings.get(trainings.size() - 1).getAsJsonObject();
        assertEquals(2, training.getAsJsonArray("trainingQuestionList").size());
        assertEquals("CHECKED", training.get("submitState").getAsString());
        // Worked example: two questions with one marked wrong gives 1 of 2, a correct rate of 50.
        assertEquals(50f, training.get("correctRate").getAsFloat(), 0f);
        // back on the list, the training tab counts what the review found
        screen.resume();
        RecyclerView types = Book.view(content, R.id.questionTypeRecycler);
        // Type tab 2 is scrolled into view before it is clicked.
        types.scrollToPosition(2);
        Book.click(types, 2);
        RecyclerView rows = Book.view(content, R.id.trainingListRC);
        Book.rows(rows, 1);
        // The list's texts mirror the review: one question mastered and one not.
        Student.await(() -> "掌握 1 题，".equals(shown(rows, R.id.trainingCorrect)));
        assertEquals("未掌握 1 题", shown(rows, R.id.trainingWrong));
    }

    /** The subject's two wrong questions trained, answered and submitted; the review screen it opens. */
    private static ActivityController<BookRemarkReviewActivity> train(ActivityController<BookSubjectContentActivity> screen) {
        BookSubjectContentActivity content = screen.get();
        RecyclerView books = content.findViewById(R.id.bookTypeRecycler);
        Book.rows(books, 3);
        // Tab 0 is clicked explicitly because the screen may remember a different tab.
        Book.click(books, 0); // the exercise book, whichever tab the screen remembered
        RecyclerView types = Book.view(content, R.id.questionTypeRecycler);
        Book.rows(types, 3);
        Book.click(types, 0);
        // 多题订正: the training takes the two wrong questions
        Book.rows(Book.view(content, R.id.questionListRecycler), 2);
        Student.tap(content.findViewById(R.id.btnMultipleReForm));
        Dialog asked = ShadowDialog.getLatestDialog();
        // Text is entered only once the count dialog is laid out, and btn_pos confirms it.
        Student.await(() -> asked.getWindow().getDecorView().isLaidOut());
        ((TextView) asked.findViewById(R.id.numInputEdit)).setText("2");
        asked.findViewById(R.id.btn_pos).performClick();
        // The subject screen is paused as it would be when the answer screen covers it.
        screen.pause();

        // question 1 (free response) is written by hand, question 2 (single choice) gets its right option B
        BookRemarkActivity remark = Book.next(BookRemarkActivity.class);
        BookRemarkViewModel model = (BookRemarkViewModel) remark.mViewModel;
        Student.await(() -> model.getCurrentPageData().getValue() != null);
        SignaturePath path = new SignaturePath.SignatureBuilder().build();
        path.add(20, 20, 2000, 0);
        path.add(120, 80, 2000, 16);
        ArrayList<SignaturePath> stroke = new ArrayList<>();
        stroke.add(path);
        // The two-point stroke is set directly as the first question's path in the model's current
        // page data.
        model.getCurrentPageData().getValue().getSecond().get(0).setPath(0, stroke);
        // the question number dialog jumps to question 2
        Student.tap(remark.findViewById(R.id.questionNumTV));
        Dialog numbers = ShadowDialog.getLatestDialog();
        RecyclerView list = numbers.findViewById(R.id.questionRV);
        Student.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        Book.click(list, 1);
        // The wait needs both the index at 1 and the number dialog dismissed before an option is
        // picked.
        Student.await(() -> model.getIndex() == 1 && !numbers.isShowing());
        ViewGroup options = Book.row(remark.getAcDelegate().getRightList(), 0).findViewById(R.id.cqlChoose);
        // Child 1 of the options view is clicked.
        options.getChildAt(1).performClick();
        Student.tap(remark.findViewById(R.id.btSubmit));
        // Book.started gives the controller of the review screen that the submit starts.
        return Book.started(BookRemarkReviewActivity.class);
    }

    @Test
    public void finishingTheReviewEarlyNamesTheQuestionsNotYetJudged() {
        JsonArray trainings = Book.open().list("bookTrainings");
        // The training count is taken first so finally can remove only what this test added.
        int before = trainings.size();
        try {
            BookRemarkReviewActivity review = train(Book.subject(0)).get();
            Book.rows(review.getAcDelegate().getRightList(), 3);
            // the question shown is sent as it stands; question 2, not yet shown, is not judged
            Student.tap(review.findViewById(R.id.btSubmit));
            Student.await(() -> ShadowDialog.getLatestDialog() instanceof SimpleConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("当前第2题未判断正误，确认完成批阅？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        } finally {
            // Pending work is settled before the added trainings are trimmed away.
            Student.settle();
            // the other test counts the trainings on the list
            while (trainings.size() > before) {
                trainings.remove(trainings.size() - 1);
            }
        }
    }

    private static String shown(RecyclerView list, int id) {
        // Reads the text of the view with that id in the first row.
        return ((TextView) Book.row(list, 0).findViewById(id)).getText().toString();
    }

    private static String shown(BookRemarkReviewDialog dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static BookRemarkReviewDialog statistics(BookRemarkReviewActivity review) {
        // Returns the first BookRemarkReviewDialog among the fragments, or null while none is
        // attached; the awaits poll for that.
        for (Fragment f : review.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookRemarkReviewDialog) {
                return (BookRemarkReviewDialog) f;
            }
        }
        return null;
    }
}
