package com.galrizo.book.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galrizo.book.android.appraise.AppraiseActivity;
import com.galrizo.book.android.classrecord.ClassExeDetailActivity;
import com.galrizo.book.android.classrecord.ClassRecordActivity;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.galrizo.book.android.subject.fragment.note.BookNoteListFragment;
import com.google.gson.JsonObject;
import com.pelvalix.wdhb.personal.Student;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The school book's notebooks, class records and class exercises (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class BookRecordsTest {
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

    @Test
    public void aNotebookIsCreatedAndListed() {
        Book.click(tabs, 1);
        RecyclerView notebooks = Book.view(content, R.id.noteGridRecycler);
        Book.rows(notebooks, 1);
        BookNoteListFragment fragment = (BookNoteListFragment) content.getSwitchHelper().getCurrentFragment();
        fragment.mViewModel.createNewNote(fragment, "错题整理", "SX", "GZ", "NORMAL_LINE");
        Student.await(() -> Book.find(server, "bookNotebooks", "name", "错题整理") != null);
        fragment.onResume();
        Book.rows(notebooks, 2);
    }

    private ClassRecordActivity openRecord() {
        Book.click(tabs, 2);
        RecyclerView records = Book.view(content, R.id.recordListRC);
        Book.rows(records, 1);
        Book.click(records, 0);
        return Book.next(ClassRecordActivity.class);
    }

    @Test
    public void aClassRecordIsCollectedRenamedAndDeleted() {
        ClassRecordActivity record = openRecord();
        JsonObject stored = Book.find(server, "bookRecords", "id", "r1");
        record.mViewModel.doRecordCollect(record, "r1", true);
        Student.await(() -> stored.get("collected").getAsBoolean());
        record.mViewModel.addNote("r1", true, "期中复习");
        Student.await(() -> "期中复习".equals(stored.get("customName").getAsString()));
        record.mViewModel.doRecordDelete("r1");
        Student.await(() -> Book.find(server, "bookRecords", "id", "r1") == null);
        // the other tests open the same record
        stored.addProperty("collected", false);
        server.list("bookRecords").add(stored);
    }

}
