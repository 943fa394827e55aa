/*
 * Tests FoldersListActivity's folder list against a StandInServer's folderItems. setUp signs in,
 * launches the activity, and waits until row 1 of the root list shows 课堂资料; every test starts from
 * that root. Two helpers read state from both sides: item finds a file record on the server by
 * fileName, while nameAt reads the name a laid-out row shows. A test can therefore check what the
 * server stored and what the screen shows. settled treats a closed or absent latest dialog as the
 * sign that no list request is still pending.
 */
package com.pelvalix.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.folders.ui.FoldersListActivity;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.ShadowMountedStorage;
import com.pelvalix.wdhb.personal.Student;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Shared class files: browsing a subject's folders, opening a file and uploading one. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    /**
     * Filled by setUp before each test, together with activity and list.
     */
    private StandInServer server;
    private FoldersListActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        Student.close();
    }

    @Before
    public void setUp() {
        server = Student.signIn();
        activity = Student.launch(FoldersListActivity.class);
        // list is assigned inside the awaited condition, so the field is set as soon as the
        // recycler exists. nameAt depends on list being non-null.
        Student.await(() -> (list = activity.findViewById(R.id.folder_container).findViewById(R.id.recyclerView)) != null
                && "课堂资料".equals(nameAt(1)));
    }

    /**
     * Scans folderItems in order and returns the first record whose fileName matches. It returns
     * null when none matches, so await conditions can poll for a file to appear.
     */
    private JsonObject item(String name) {
        for (JsonElement e : server.list("folderItems")) {
            if (e.getAsJsonObject().get("fileName").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The file name the row at the position shows, once it is laid out. */
    private String nameAt(int position) {
        // A row not yet laid out gives a null holder here. Polling callers therefore get null
        // rather than an exception.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.item_fileName)).getText().toString();
    }

    @Test
    public void aFileIsDownloadedOpenedAndMarkedSeen() {
        // Row 1 of the root is a folder. Once it opens, the file shows at the same position and is
        // clicked in turn.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Student.await(() -> "第四章讲义.txt".equals(nameAt(1)));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        // The intent is stored in a one-element array because the lambda can assign into an array
        // but not into a local variable.
        Student.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("第四章讲义.txt", opened[0].getData().getLastPathSegment());
        // Opening the file is also recorded on the server: the student's id must appear in the
        // file's viewedBy array.
        assertTrue(item("第四章讲义.txt").getAsJsonArray("viewedBy").toString().contains(String.valueOf(Student.ID)));
    }

    /** The loading dialog that each list request shows is closed: no request is on its way. */
    private static boolean settled() {
        // Counts as settled both when no dialog has ever been shown and when the latest one is
        // closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        return loading == null || !loading.isShowing();
    }

    @Test
    public void aSearchIsLeftByItsPathAndByBack() {
        // The search box only appears after search_expand is clicked. The query must narrow the
        // list to the single file 第四章讲义.txt.
        activity.findViewById(R.id.search_expand).performClick();
        ((EditText) activity.findViewById(R.id.folder_search_box)).setText("讲义");
        activity.findViewById(R.id.folder_search_btn).performClick();
        Student.await(() -> settled() && list.getAdapter().getItemCount() == 1 && "第四章讲义.txt".equals(nameAt(0)));
        // Tapping the result's file_path leaves the search for the folder that holds the file,
        // where 函数图像.png and 第四章讲义.txt are listed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_path).performClick();
        Student.await(() -> settled() && "函数图像.png".equals(nameAt(0)) && "第四章讲义.txt".equals(nameAt(1)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back returns to the one-row search result, and the second back returns to the
        // root list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Student.await(() -> settled() && list.getAdapter().getItemCount() == 1);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Student.await(() -> settled() && "课堂资料".equals(nameAt(1)));
    }

    @Test
    public void anUploadedFileJoinsTheFolder() throws Exception {
        // Written into external storage, where the picker dialog is expected to list it by name.
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(notes.toPath(), "my notes".getBytes(StandardCharsets.UTF_8));
        // Row 0 of the root is the folder opened for uploading. The upload button only becomes
        // visible once it is open, hence the wait.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View upload = activity.findViewById(R.id.folder_top_uploadFile);
        Student.await(() -> upload.getVisibility() == View.VISIBLE);
        upload.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView files = picker.findViewById(R.id.listview_file_window);
        // Each picker row is a Map with a name key. The row named notes.txt is clicked, with its
        // position also passed as its id.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("notes.txt".equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
                files.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.tv_upload).performClick();
        // Waits for both the server record and the refreshed folder list showing one row.
        Student.await(() -> item("notes.txt") != null && list.getAdapter().getItemCount() == 1);
        // The new file's parentId must be the guid of the folder 学生上传, which is the folder opened
        // from row 0.
        assertEquals(item("学生上传").get("guid"), item("notes.txt").get("parentId"));
    }

    @Test
    public void thePickerOpensEmptyWithTheStorageTakenOut() {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View upload = activity.findViewById(R.id.folder_top_uploadFile);
        Student.await(() -> upload.getVisibility() == View.VISIBLE);
        // The removed state covers only the click. finally restores MEDIA_MOUNTED so the static
        // field cannot leak into later tests even if the click throws.
        ShadowMountedStorage.state = Environment.MEDIA_REMOVED;
        try {
            upload.performClick();
        } finally {
            ShadowMountedStorage.state = Environment.MEDIA_MOUNTED;
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        // With storage removed, the picker still opens, but it lists no files and its upload
        // button stays disabled.
        assertTrue(picker.isShowing());
        assertEquals(0, ((ListView) picker.findViewById(R.id.listview_file_window)).getAdapter().getCount());
        assertFalse(picker.findViewById(R.id.tv_upload).isEnabled());
    }
}
