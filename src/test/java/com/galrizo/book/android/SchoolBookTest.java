package com.galrizo.book.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galrizo.book.android.schoolbook.BookSubjectListActivity;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.galrizo.book.android.subject.fragment.note.BookNoteListFragment;
import com.galrizo.book.android.wrongtopic.BookWrongTopicDetailActivity;
import com.galrizo.book.lib.model.BookSubjectListViewModel;
import com.google.gson.JsonObject;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.wdhb.personal.Student;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The school book's subjects, its exercise book and a wrong question's detail (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class SchoolBookTest {
    private StandInServer server;
    private BookSubjectListActivity subjects;
    private RecyclerView subjectList;

    @Before
    public void setUp() {
        server = Book.open();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        UserFunctionInfo entry = new UserFunctionInfo();
        entry.code = "And-SchoolBook";
        home.onItemClick(entry);
        subjects = Book.next(BookSubjectListActivity.class);
        subjectList = subjects.findViewById(R.id.subjectRvList);
    }

    /** Opens the content screen of the first subject (数学), as a tap on its card does. */
    private BookSubjectContentActivity openMaths() {
        Book.rows(subjectList, server.list("bookSubjects").size());
        Book.click(subjectList, 0);
        return Book.next(BookSubjectContentActivity.class);
    }

    @Test
    public void subjectsArePagedAndANewOneIsCreated() {
        assertEquals(2, Book.rows(subjectList, 2).getData().size());
        BookSubjectListViewModel model = subjects.mViewModel;
        model.doSubjectCreate(subjects, "物理");
        Book.rows(subjectList, 3);
        assertNotNull(Book.find(server, "bookSubjects", "subjectName", "物理"));
    }

    @Test
    public void theContentScreenReopensOnTheLastTab() {
        BookSubjectContentActivity content = openMaths();
        RecyclerView tabs = content.findViewById(R.id.bookTypeRecycler);
        Book.rows(tabs, 3);
        Book.click(tabs, 1);
        Student.await(() -> content.getSwitchHelper().getCurrentFragment() instanceof BookNoteListFragment);
        content.finish();
        Activity again = Robolectric.buildActivity(BookSubjectContentActivity.class, content.getIntent()).setup().get();
        Student.await(() -> ((BookSubjectContentActivity) again).getSwitchHelper().getCurrentFragment() instanceof BookNoteListFragment);
    }

    @Test
    public void aWrongQuestionIsListedOpenedAndMarkedMastered() {
        BookSubjectContentActivity content = openMaths();
        RecyclerView questions = Book.view(content, R.id.questionListRecycler);
        Book.rows(questions, 2);
        Book.row(questions, 0).findViewById(R.id.clickArea).performClick();
        BookWrongTopicDetailActivity detail = Book.next(BookWrongTopicDetailActivity.class);
        // the newest wrong question comes first
        JsonObject practice = Book.find(server, "bookPractices", "id", "w2");
        assertFalse(practice.get("mastered").getAsBoolean());
        Student.tap(detail.findViewById(R.id.flMore));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tvIsMasted).performClick();
        Student.await(() -> practice.get("mastered").getAsBoolean());
    }

    @Test
    public void wrongQuestionsAreExportedToAFile() {
        BookSubjectContentActivity content = openMaths();
        Book.rows(Book.view(content, R.id.questionListRecycler), 2);
        content.exerciseListFragment.exportList();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.galrizo.scholl_book_library.R.id.tv_ok).performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "galrizo");
        Student.await(() -> folder.list() != null && folder.list().length == 1);
        assertEquals(1, server.list("bookExports").size());
    }
}
