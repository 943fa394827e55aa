package com.galrizo.book.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrizo.book.android.appraise.AppraiseActivity;
import com.galrizo.book.android.classrecord.ClassExeDetailActivity;
import com.galrizo.book.android.classrecord.ClassRecordActivity;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.galrizo.book.lib.datasource.bean.AppraiseContentItem;
import com.galrizo.book.lib.datasource.bean.ExeAnswerBean;
import com.galrizo.book.lib.datasource.bean.NoteBook;
import com.google.gson.JsonObject;
import com.pelvalix.wdhb.personal.Student;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The school book's notebooks, class records and class exercises (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class BookRecordsTest {
    @After
    public void settle() throws InterruptedException {
        Book.settle();
    }

    private StandInServer server;
    private BookSubjectContentActivity content;
    private RecyclerView tabs;

    @Before
    public void setUp() {
        server = Book.open();
        Intent maths = new Intent().putExtra("subject_code", "SX").putExtra("subject_name", "数学");
        content = Robolectric.buildActivity(BookSubjectContentActivity.class, maths).setup().get();
        tabs = content.findViewById(R.id.bookTypeRecycler);
        Book.rows(tabs, 3);
    }

    /** The name typed into the input dialog, once it is laid out on the screen, and confirmed with its button. */
    private static void named(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Student.await(() -> dialog.getWindow().getDecorView().isLaidOut());
        ((TextView) dialog.findViewById(R.id.noteNameInput)).setText(name);
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void aNotebookIsCreatedRenamedAndListed() {
        Book.click(tabs, 1);
        RecyclerView notebooks = Book.view(content, R.id.noteGridRecycler);
        Book.rows(notebooks, 1);
        Student.tap(content.findViewById(R.id.btnNoteCreate));
        named("错题整理");
        Student.await(() -> Book.find(server, "bookNotebooks", "name", "错题整理") != null);
        JsonObject created = Book.find(server, "bookNotebooks", "name", "错题整理");
        Book.rows(notebooks, 2);
        // the notebook's settings open the edit menu, whose first entry renames
        int row = 0;
        while (!"错题整理".equals(((NoteBook) Book.rows(notebooks, 2).getData().get(row)).getBookName())) {
            row++;
        }
        Book.row(notebooks, row).findViewById(R.id.noteSetBtn).performClick();
        Book.row(ShadowDialog.getLatestDialog().findViewById(R.id.editRecycler), 0).findViewById(R.id.editBtn).performClick();
        named("函数错题");
        Student.await(() -> "函数错题".equals(created.get("name").getAsString()));
        server.list("bookNotebooks").remove(created);
    }

    private ClassRecordActivity openRecord() {
        Book.click(tabs, 2);
        RecyclerView records = Book.view(content, R.id.recordListRC);
        Book.rows(records, 1);
        Book.click(records, 0);
        return Book.next(ClassRecordActivity.class);
    }

    /** An entry of the record screen's menu, opened from its title bar. */
    private static void menu(ClassRecordActivity record, int entry) {
        record.findViewById(R.id.btnRecordDelete).performClick();
        RecyclerView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filterTextRecycler);
        Book.row(entries, entry).findViewById(R.id.tvFilterName).performClick();
    }

    @Test
    public void aClassRecordIsCollectedRenamedAndDeleted() {
        ClassRecordActivity record = openRecord();
        JsonObject stored = Book.find(server, "bookRecords", "id", "r1");
        Student.tap(record.findViewById(R.id.collectStatue));
        Student.await(() -> stored.get("collected").getAsBoolean());
        // the menu's first entry adds a note; the screen closes on it
        menu(record, 0);
        named("期中复习");
        Student.await(() -> "期中复习".equals(stored.get("customName").getAsString()));
        Student.await(record::isFinishing);
        // its second entry deletes the record, once confirmed
        menu(openRecord(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Student.await(() -> Book.find(server, "bookRecords", "id", "r1") == null);
        // the other tests open the same record
        stored.addProperty("collected", false);
        server.list("bookRecords").add(stored);
    }

    private ClassExeDetailActivity openExercise() {
        RecyclerView exercises = Book.view(openRecord(), R.id.classRecordRC);
        Book.rows(exercises, 1);
        Book.row(exercises, 0).findViewById(R.id.clickArea).performClick();
        return Book.next(ClassExeDetailActivity.class);
    }

    @Test
    public void aClassExerciseShowsAnswersCommentsAndHandwritingAndIsMarkedTypical() {
        ClassExeDetailActivity detail = openExercise();
        Book.rows(Book.view(detail, R.id.questionStemRC), 1);
        RecyclerView answers = Book.view(detail, R.id.rightAnswerRc);
        ExeAnswerBean answer = (ExeAnswerBean) Book.rows(answers, 1).getData().get(0);
        // the teacher's classroom handwriting is fetched from its address, and the comment is listed below the answers
        assertEquals(Book.find(server, "bookHandwriting", "id", "hw1").get("content").getAsString(),
                answer.getClassExeAnswerResponse().getClassroomRemarkList().get(0).getRemark());
        Book.rows(Book.rows(answers, 1).getFooterLayout().findViewById(R.id.questionStemRC), 1);
        Student.tap(Book.row(answers, 0).findViewById(R.id.typicalStatue));
        Student.await(() -> Book.find(server, "bookPractices", "questionId", "cq1") != null);
        assertEquals("TYPICAL", Book.find(server, "bookPractices", "questionId", "cq1").get("kind").getAsString());
    }

    @Test
    public void theChosenStudentsAppraisalIsShown() {
        ClassExeDetailActivity detail = openExercise();
        View comments = Book.rows(Book.view(detail, R.id.rightAnswerRc), 1).getFooterLayout();
        Student.await(() -> comments.findViewById(R.id.tvAppraise).getVisibility() == View.VISIBLE);
        Student.tap(comments.findViewById(R.id.tvAppraise));
        AppraiseActivity appraise = Book.next(AppraiseActivity.class);
        RecyclerView students = appraise.findViewById(R.id.recyclerViewLeft);
        RecyclerView appraisal = appraise.findViewById(R.id.recyclerViewRight);
        Book.rows(students, 2);
        Book.rows(appraisal, 2);
        assertEquals("B", answerShown(appraisal));
        Book.click(students, 1);
        Student.await(() -> "C".equals(answerShown(appraisal)));
    }

    private static String answerShown(RecyclerView appraisal) {
        return ((AppraiseContentItem) ((BaseQuickAdapter<?, ?>) appraisal.getAdapter()).getData().get(1)).getContentAnswer().getAnswer();
    }
}
