package com.pelvalix.wdhb.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.pelvalix.lib_base.utils.Md5Util;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.wdhb.personal.page.set.PersonalMsgActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The personal centre's tabs: the student's info, password, update check and cache clearing. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    /**
     * Kept so that password() can read the account the server stores after a change.
     */
    private StandInServer server;
    private PersonalMsgActivity activity;

    @After
    public void tearDown() {
        Student.close();
    }

    @Before
    public void setUp() {
        server = Student.signIn();
        activity = Student.launch(PersonalMsgActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudentAndClass() {
        // The name may only appear once queued main-looper work has run, so waiting for it first
        // lets the next two checks read settled text.
        Student.await(() -> "张小明".equals(text(R.id.student_name)));
        assertEquals("七年级一班", text(R.id.student_class));
        assertEquals("实验中学", text(R.id.student_school));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheConfirmation() {
        activity.findViewById(R.id.change_psw).performClick();
        Student.await(() -> activity.findViewById(R.id.sure_change) != null);
        // Correct old password, but the new one and its confirmation differ (654321 vs 654322), so
        // only the mismatch hint can appear.
        type(R.id.old_psw, Student.PASSWORD, R.id.new_psw, "654321", R.id.sure_psw, "654322");
        Student.await(() -> activity.getString(R.string.p_different_in_twice).equals(text(R.id.hint_text)));
        // Matching new passwords but a wrong old one (000000) must give the wrong-password hint
        // instead.
        type(R.id.old_psw, "000000", R.id.new_psw, "654321", R.id.sure_psw, "654321");
        Student.await(() -> activity.getString(R.string.p_wrong_psw).equals(text(R.id.hint_text)));
        type(R.id.old_psw, Student.PASSWORD, R.id.new_psw, "654321", R.id.sure_psw, "654321");
        // The server keeps the MD5 hash, so the change has landed when the stored Password equals
        // md5("654321").
        Student.await(() -> Md5Util.md5("654321").equals(password()));
        // both passwords travel in the request's body, not in the request line that clients and servers log
        Student.await(() -> Student.recorded("api/UserPassword/ChangePassword"));
        // Neither hash may appear in any recorded request line.
        assertFalse(Student.recorded(Md5Util.md5(Student.PASSWORD)) || Student.recorded(Md5Util.md5("654321")));
    }

    /**
     * Fills all three fields and submits. Student.tap sleeps 1.1 s first, so each of this test's
     * three submissions passes the app's repeated-click guard.
     */
    private void type(int oldId, String old, int newId, String fresh, int sureId, String sure) {
        ((EditText) activity.findViewById(oldId)).setText(old);
        ((EditText) activity.findViewById(newId)).setText(fresh);
        ((EditText) activity.findViewById(sureId)).setText(sure);
        Student.tap(activity.findViewById(R.id.sure_change));
    }

    /**
     * Returns null while no user matches Student.ID, which makes the await above simply keep
     * polling.
     */
    private String password() {
        for (JsonElement e : server.list("users")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == Student.ID) {
                return e.getAsJsonObject().get("Password").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() {
        activity.findViewById(R.id.check_version).performClick();
        Student.await(() -> activity.findViewById(R.id.check_update) != null);
        activity.findViewById(R.id.check_update).performClick();
        Student.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure).performClick();
        CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the intent it polled, for the checks after the
        // wait.
        Intent[] install = new Intent[1];
        Student.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // This is the MIME type Android uses for an APK, so the started intent is the install
        // request.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearCacheEmptiesTheDownloads() throws Exception {
        // Puts a three-byte file in the download folder, so that clearing has something to remove.
        File cached = new File(FileConfig.DOWNLOAD.getFileDir(activity), "old.txt");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        activity.findViewById(R.id.clear_cache).performClick();
        Student.await(() -> !cached.exists());
        // Clearing removes the folder's contents but leaves the folder itself in place.
        assertTrue(new File(FileConfig.DOWNLOAD.getFileDir(activity)).isDirectory());
    }
}
