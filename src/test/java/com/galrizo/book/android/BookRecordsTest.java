/*
 * Drives the maths book screens under Robolectric against the server object from Book.open, whose
 * named JSON lists are read and changed directly: notebooks, pages, handwriting, records, record
 * pictures, practices and knowledge trees. setUp opens the server and a BookSubjectContentActivity
 * for subject SX. Each test taps through the screens, uses Student.await to wait until a condition
 * on the views or on the server JSON holds, then asserts. Several tests find the same server
 * objects by id (n1, r1, p1, hw1). So any rows a test adds or removes are undone afterwards, in
 * finally blocks or at the end of the test. The private helpers hold the tap sequences that open a
 * notebook, a class record, its menu or a class exercise.
 */
package com.galrizo.book.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrizo.book.android.appraise.AppraiseActivity;
import com.galrizo.book.android.classrecord.ClassExeDetailActivity;
import com.galrizo.book.android.classrecord.ClassRecordActivity;
import com.galrizo.book.android.notebook.BookNoteDetailActivity;
import com.galrizo.book.android.view.NoteBoardView;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.galrizo.book.lib.datasource.bean.AppraiseContentItem;
import com.galrizo.book.lib.datasource.bean.ExeAnswerBean;
import com.galrizo.book.lib.datasource.bean.NoteBook;
import com.galrizo.book.lib.datasource.bean.NoteContent;
import com.galrizo.book.lib.utils.GsonUtils;
import com.galrizo.svg.ContainerRect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.wdhb.personal.Student;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The school book's notebooks, class records and class exercises. */
@RunWith(RobolectricTestRunner.class)
public class BookRecordsTest {
    @After
    public void settle() throws InterruptedException {
        // Book.settle runs after every test, including one that failed.
        Book.settle();
    }

    private StandInServer server;
    private BookSubjectContentActivity content;
    private RecyclerView tabs;

    @Before
    public void setUp() {
        server = Book.open();
        // The subject screen reads its subject from these two extras.
        Intent maths = new Intent().putExtra("subject_code", "SX").putExtra("subject_name", "数学");
        content = Robolectric.buildActivity(BookSubjectContentActivity.class, maths).setup().get();
        tabs = content.findViewById(R.id.bookTypeRecycler);
        // The helpers below use tab index 1 for the notebook grid and index 2 for the class record
        // list.
        Book.rows(tabs, 3);
    }

    /** The name typed into the input dialog, once it is laid out on the screen, and confirmed with its button. */
    private static void named(String name) {
        // This works on whichever dialog ShadowDialog reported last, so the name dialog must be
        // the most recently shown one. Text is only set once its decor view is laid out.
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
        // a notebook without a name is refused with one toast, and the dialog stays for the name
        int toasts = ShadowToast.shownToastCount();
        named("");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入笔记本名称", ShadowToast.getTextOfLatestToast());
        named("错题整理");
        // Nothing is read until the server holds the new notebook. The object found afterwards is
        // the stored one, and the rename check watches it change in place.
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
        // The check reads the same JsonObject, so it passes only if the rename writes into the
        // stored object.
        Student.await(() -> "函数错题".equals(created.get("name").getAsString()));
        // The notebook is removed so later tests see the original notebook list.
        server.list("bookNotebooks").remove(created);
    }

    /** A notebook of maths with one page the student wrote before: its strokes are in the handwriting store. */
    private JsonObject storedNotebook() {
        // nanoTime gives each call a fresh id. The copy of n1 keeps n1's other fields, with id,
        // name and isDefault overwritten.
        String id = "n" + System.nanoTime();
        JsonObject notebook = Book.find(server, "bookNotebooks", "id", "n1").deepCopy();
        notebook.addProperty("id", id);
        notebook.addProperty("name", "复习笔记");
        notebook.addProperty("isDefault", false);
        ArrayList<SignaturePath> strokes = new ArrayList<>();
        SignaturePath path = new SignaturePath.SignatureBuilder().build();
        // The stroke has two points, (20,20) and (120,80). aNotebookOpensOnItsStoredStrokes checks
        // the second one.
        path.add(20, 20, 2000, 0);
        path.add(120, 80, 2000, 16);
        strokes.add(path);
        JsonObject handwriting = new JsonObject();
        handwriting.addProperty("id", "hw" + id);
        // The handwriting entry holds the strokes and a 600x300 ContainerRect as a Gson string.
        // The page's note points at it through its content field, "hw" + id.
        handwriting.addProperty("content", GsonUtils.INSTANCE.toGsonString(new NoteContent(strokes, new ContainerRect(600, 300))));
        JsonObject note = new JsonObject();
        note.addProperty("content", "hw" + id);
        JsonArray notes = new JsonArray();
        notes.add(note);
        JsonObject page = new JsonObject();
        page.addProperty("id", "np" + id);
        // notebookId ties the page to the new notebook, and forget uses it to find the notebook
        // again.
        page.addProperty("notebookId", id);
        page.addProperty("noteSort", 0);
        page.addProperty("createTime", 1700000000000L);
        page.addProperty("updateTime", 1700000000000L);
        page.add("notes", notes);
        page.add("knowledgeList", new JsonArray());
        // The page object itself is returned. Later tests watch its knowledgeList in place, and
        // forget removes it by identity.
        server.list("bookNotebooks").add(notebook);
        server.list("bookHandwriting").add(handwriting);
        server.list("bookNotePages").add(page);
        return page;
    }

    private void forget(JsonObject page) {
        // Removes the notebook found through the page's notebookId, then the page object itself.
        server.list("bookNotebooks").remove(Book.find(server, "bookNotebooks", "id", page.get("notebookId").getAsString()));
        server.list("bookNotePages").remove(page);
    }

    /** Opens the stored notebook from the maths notebooks, as the student does from the home page. */
    private static BookNoteDetailActivity openStored() {
        // A fresh subject screen is opened rather than setUp's, so the stored notebook added after
        // setUp is loaded in its list.
        BookSubjectContentActivity maths = Book.subject(0).get();
        RecyclerView books = maths.findViewById(R.id.bookTypeRecycler);
        Book.rows(books, 3);
        Book.click(books, 1);
        RecyclerView notebooks = Book.view(maths, R.id.noteGridRecycler);
        Book.rows(notebooks, 2);
        // The click goes to row 1 of the two notebook rows, which this helper relies on being the
        // stored notebook.
        Book.click(notebooks, 1);
        BookNoteDetailActivity detail = Book.next(BookNoteDetailActivity.class);
        NoteBoardView board = detail.findViewById(R.id.noteBoard);
        // The helper returns once the board holds exactly one path, the stored stroke.
        Student.await(() -> board.getPath().size() == 1);
        return detail;
    }

    @Test
    public void aNotebookOpensOnItsStoredStrokes() {
        JsonObject page = storedNotebook();
        try {
            NoteBoardView board = openStored().findViewById(R.id.noteBoard);
            // These are the stored second point's coordinates, read back unchanged from the
            // handwriting content.
            assertEquals(120, board.getPath().get(0).getX(1));
            assertEquals(80, board.getPath().get(0).getY(1));
        } finally {
            forget(page);
        }
    }

    @Test
    public void aLabelIsPickedByItsName() {
        JsonObject page = storedNotebook();
        try {
            BookNoteDetailActivity detail = openStored();
            Student.tap(detail.findViewById(R.id.flLabel));
            Student.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.leftSystemLableTree) != null);
            Dialog labels = ShadowDialog.getLatestDialog();
            // the notebook offers the system labels only
            assertEquals(View.GONE, labels.findViewById(R.id.radio_self).getVisibility());
            assertEquals(View.GONE, labels.findViewById(R.id.tv_add_tag).getVisibility());
            assertTrue(((RadioButton) labels.findViewById(R.id.radio_system)).isChecked());
            RecyclerView tree = labels.findViewById(R.id.leftSystemLableTree);
            // The tree must hold one row per entry in the server's knowledge tree list before a
            // row is touched.
            Student.await(() -> tree.getAdapter().getItemCount() == server.list("bookKnowledgeTrees").size());
            Student.await(() -> tree.findViewHolderForAdapterPosition(0) != null);
            View row = tree.findViewHolderForAdapterPosition(0).itemView;
            View name = row.findViewById(R.id.lableName);
            // A width above zero means the name view has been laid out, so its position can be
            // measured.
            Student.await(() -> name.getWidth() > 0);
            // a finger on the label's name
            int[] at = new int[2];
            int[] rowAt = new int[2];
            name.getLocationInWindow(at);
            row.getLocationInWindow(rowAt);
            // dispatchTouchEvent on the row takes row-local coordinates. So the name's window
            // position minus the row's, plus half its size, gives its centre. Example: name at
            // window (300,120), row at (280,100), name 40x20 gives (40,30).
            float x = at[0] - rowAt[0] + name.getWidth() / 2f;
            float y = at[1] - rowAt[1] + name.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // The DOWN and UP are 80 ms apart at the same point, making a tap on the name.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
            // After confirming, the page's own knowledgeList gains one entry, which shows the
            // server writes into the stored object.
            Student.tap(labels.findViewById(R.id.lableSuplly));
            Student.await(() -> page.getAsJsonArray("knowledgeList").size() == 1);
            assertEquals("函数", page.getAsJsonArray("knowledgeList").get(0).getAsJsonObject().get("knowledgeName").getAsString());
        } finally {
            forget(page);
        }
    }

    @Test
    public void aBlackboardPictureIsSavedIntoTheNotebook() {
        // The page count is taken first; finally drops every page added beyond it.
        int pages = server.list("bookNotePages").size();
        try {
            // Record pictures are read when the screen opens, so this goes through a fresh subject
            // screen.
            ClassRecordActivity record = openRecord(Book.subject(0).get());
            ViewPager kinds = record.findViewById(R.id.tabContainer);
            // The pager has five kinds, and index 1 holds the blackboard fragment whose view is
            // searched.
            Student.await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 5);
            kinds.setCurrentItem(1);
            View blackboard = ((FragmentPagerAdapter) kinds.getAdapter()).getItem(1).requireView();
            ImageView picture = blackboard.findViewById(R.id.picDetail);
            // The import is tapped only once the picture is shown as a BitmapDrawable.
            Student.await(() -> picture.getDrawable() instanceof BitmapDrawable);
            Student.tap(blackboard.findViewById(R.id.btnNotePicImport));

            // the notebook opens on a page with the picture to import
            BookNoteDetailActivity detail = Book.next(BookNoteDetailActivity.class);
            // The import button is found by its text anywhere under the board, and it appears only
            // after a while, hence the wait.
            Student.await(() -> button(detail.findViewById(R.id.noteBoard), "导入") != null);
            button(detail.findViewById(R.id.noteBoard), "导入").performClick();
            Student.tap(detail.findViewById(R.id.bookFlBack));
            // The save is checked on the server through savedPicture, after leaving the notebook
            // with its back button.
            Student.await(() -> savedPicture() != null);
        } finally {
            while (server.list("bookNotePages").size() > pages) {
                // JsonArray.remove(int) shifts later entries down, so removing index pages
                // repeatedly strips the tail until the original count is back.
                server.list("bookNotePages").remove(pages);
            }
        }
    }

    @Test
    public void theBigPictureClosesOnThePictureItShowed() {
        // A copy of p1 with a new id and creation time gives the picture list two rows.
        JsonObject second = Book.find(server, "bookRecordPictures", "id", "p1").deepCopy();
        second.addProperty("id", "p9");
        second.addProperty("realCreateTime", "1700200000000");
        server.list("bookRecordPictures").add(second);
        try {
            ViewPager kinds = openRecord().findViewById(R.id.tabContainer);
            Student.await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 5);
            kinds.setCurrentItem(1);
            View blackboard = ((FragmentPagerAdapter) kinds.getAdapter()).getItem(1).requireView();
            RecyclerView pictures = blackboard.findViewById(R.id.leftPicListRC);
            TextView time = blackboard.findViewById(R.id.pushTime);
            Book.rows(pictures, 2);
            String first = time.getText().toString();
            Book.click(pictures, 1);
            String chosen = time.getText().toString();
            // Clicking row 1 must change the shown push time; otherwise the later check could not
            // tell the pictures apart.
            assertNotEquals(first, chosen);
            // the large view opens on the chosen picture and, closed, leaves it chosen
            Student.tap(blackboard.findViewById(R.id.picDetail));
            // The large view opens on tapping the picture and is closed with its close button; the
            // chosen picture's time must still be shown.
            Student.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose));
            assertEquals(chosen, time.getText().toString());
        } finally {
            // Only the added picture is removed; p1 stays for the other tests.
            server.list("bookRecordPictures").remove(second);
        }
    }

    /** The picture path stored with a page of the default notebook, if any. */
    private String savedPicture() {
        // Looks only at pages of notebook n1 that have at least one note. It follows the first
        // note's content id into the handwriting list, and returns imageContent only when that
        // contains "http"; otherwise it returns null, which keeps the caller's await polling.
        for (JsonElement e : server.list("bookNotePages")) {
            JsonObject page = e.getAsJsonObject();
            if ("n1".equals(page.get("notebookId").getAsString()) && page.has("notes") && page.getAsJsonArray("notes").size() > 0) {
                JsonObject note = Book.find(server, "bookHandwriting", "id", page.getAsJsonArray("notes").get(0).getAsJsonObject().get("content").getAsString());
                if (note != null && note.has("imageContent") && note.get("imageContent").getAsString().contains("http")) {
                    return note.get("imageContent").getAsString();
                }
            }
        }
        return null;
    }

    private static Button button(View view, String text) {
        // The search is depth-first in child order and returns the first match. contentEquals
        // compares the label as a CharSequence, so styled text still matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ClassRecordActivity openRecord() {
        // Uses the subject screen opened in setUp.
        return openRecord(content);
    }

    private static ClassRecordActivity openRecord(BookSubjectContentActivity content) {
        RecyclerView tabs = content.findViewById(R.id.bookTypeRecycler);
        Book.rows(tabs, 3);
        // Tab 2 leads to the record list, and its first record opens ClassRecordActivity.
        Book.click(tabs, 2);
        RecyclerView records = Book.view(content, R.id.recordListRC);
        Book.rows(records, 1);
        Book.click(records, 0);
        return Book.next(ClassRecordActivity.class);
    }

    /** An entry of the record screen's menu, opened from its title bar. */
    private static void menu(ClassRecordActivity record, int entry) {
        // The title bar button opens a popup. Its list is taken from the latest popup window the
        // shadow application recorded, and entry picks the row to click.
        record.findViewById(R.id.btnRecordDelete).performClick();
        RecyclerView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filterTextRecycler);
        Book.row(entries, entry).findViewById(R.id.tvFilterName).performClick();
    }

    @Test
    public void aClassRecordIsCollectedRenamedAndDeleted() {
        ClassRecordActivity record = openRecord();
        // stored is the live server object, so the later checks see the collect and rename changes
        // as they are written.
        JsonObject stored = Book.find(server, "bookRecords", "id", "r1");
        Student.tap(record.findViewById(R.id.collectStatue));
        Student.await(() -> stored.get("collected").getAsBoolean());
        // the menu's first entry adds a note; the screen closes on it
        menu(record, 0);
        named("期中复习");
        Student.await(() -> "期中复习".equals(stored.get("customName").getAsString()));
        // Adding the note closes the record screen, so the delete step needs a newly opened
        // record.
        Student.await(record::isFinishing);
        // its second entry deletes the record, once confirmed
        menu(openRecord(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Once the delete is confirmed, the record is gone from the server list.
        Student.await(() -> Book.find(server, "bookRecords", "id", "r1") == null);
        // the other tests open the same record
        stored.addProperty("collected", false);
        server.list("bookRecords").add(stored);
    }

    private ClassExeDetailActivity openExercise() {
        RecyclerView exercises = Book.view(openRecord(), R.id.classRecordRC);
        Book.rows(exercises, 1);
        // The click goes to the row's clickArea view rather than the row itself.
        Book.row(exercises, 0).findViewById(R.id.clickArea).performClick();
        return Book.next(ClassExeDetailActivity.class);
    }

    @Test
    public void aClassExerciseShowsAnswersCommentsAndHandwritingAndIsMarkedTypical() {
        ClassExeDetailActivity detail = openExercise();
        Book.rows(Book.view(detail, R.id.questionStemRC), 1);
        RecyclerView answers = Book.view(detail, R.id.rightAnswerRc);
        // The first answer row's data carries the classroom remarks that are compared below.
        ExeAnswerBean answer = (ExeAnswerBean) Book.rows(answers, 1).getData().get(0);
        // the teacher's classroom handwriting is fetched from its address, and the comment is listed below the answers
        assertEquals(Book.find(server, "bookHandwriting", "id", "hw1").get("content").getAsString(),
                answer.getClassExeAnswerResponse().getClassroomRemarkList().get(0).getRemark());
        // The footer has its own question stem list, which must also show one row.
        Book.rows(Book.rows(answers, 1).getFooterLayout().findViewById(R.id.questionStemRC), 1);
        Student.tap(Book.row(answers, 0).findViewById(R.id.typicalStatue));
        // Marking the question typical adds a practice entry for cq1 on the server, with kind
        // TYPICAL.
        Student.await(() -> Book.find(server, "bookPractices", "questionId", "cq1") != null);
        assertEquals("TYPICAL", Book.find(server, "bookPractices", "questionId", "cq1").get("kind").getAsString());
    }

    @Test
    public void theChosenStudentsAppraisalIsShown() {
        ClassExeDetailActivity detail = openExercise();
        View comments = Book.rows(Book.view(detail, R.id.rightAnswerRc), 1).getFooterLayout();
        // The appraise link is tapped only once it has become visible.
        Student.await(() -> comments.findViewById(R.id.tvAppraise).getVisibility() == View.VISIBLE);
        Student.tap(comments.findViewById(R.id.tvAppraise));
        AppraiseActivity appraise = Book.next(AppraiseActivity.class);
        RecyclerView students = appraise.findViewById(R.id.recyclerViewLeft);
        RecyclerView appraisal = appraise.findViewById(R.id.recyclerViewRight);
        Book.rows(students, 2);
        Book.rows(appraisal, 2);
        // The first student's answer is B; after clicking the second student, the await polls
        // until it reads C.
        assertEquals("B", answerShown(appraisal));
        Book.click(students, 1);
        Student.await(() -> "C".equals(answerShown(appraisal)));
    }

    private static String answerShown(RecyclerView appraisal) {
        // Index 1 of the appraisal adapter's data is read as the AppraiseContentItem whose answer
        // is compared.
        return ((AppraiseContentItem) ((BaseQuickAdapter<?, ?>) appraisal.getAdapter()).getData().get(1)).getContentAnswer().getAnswer();
    }
}
