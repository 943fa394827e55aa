/*
 * Each test starts from a signed-in student. setUp gets the server from Student.signIn, stores a
 * token, runs the splash-time initialisation, opens HomePageActivity and waits for its eight
 * tiles. Tiles are triggered through onItemClick with a UserFunctionInfo that carries only a code.
 * Start.nextStarted returns the Intent that was started, or null when none was, and tests compare
 * its component class name. Other tests change repository data or the server's JSON records first,
 * to cover class switching, avatar upload, logout, empty web addresses and blank log settings.
 */
package com.pelvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvalix.blackboard.Start;
import com.pelvalix.classing.ui.activity.ClassGroupActivity;
import com.pelvalix.folders.ui.FoldersListActivity;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.RouterConfig;
import com.pelvalix.lib_common.db.ClassInfo;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.main.ui.splash.SplashActivity;
import com.pelvalix.main.web.WebPublicActivity;
import com.pelvalix.micro.ui.MicroListActivity;
import com.pelvalix.wdhb.personal.Student;
import com.pelvalix.wdhb.personal.page.msg.MsgActivity;
import com.pelvalix.wdhb.personal.page.points.PointsDetailActivity;
import com.pelvalix.wdhb.personal.page.set.PersonalMsgActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.StandInServer;

/** The home page: its function tiles from the stand-in, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private StandInServer server;
    private HomePageActivity home;
    private RecyclerView tiles;

    @Before
    public void setUp() {
        server = Student.signIn();
        MainRepository.getInstance().setTokenAddress("token-1001");
        // what the splash screen does before any later screen
        MainDelegate.getInstance().initSth();
        // Makes canDrawOverlays report true for every screen opened afterwards.
        ShadowSettings.setCanDrawOverlays(true);
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        tiles = home.findViewById(R.id.recyclerView);
        // Waiting for eight tiles also means the function list has arrived before any test clicks.
        Student.await(() -> tiles.getAdapter().getItemCount() == 8);
    }

    /**
     * Only the code is filled in; it is the one field the entries below need to choose their
     * screen.
     */
    private UserFunctionInfo function(String code) {
        UserFunctionInfo function = new UserFunctionInfo();
        function.code = code;
        return function;
    }

    /**
     * A null return means the click started nothing, which webPagesWithoutAnAddressStayClosed
     * relies on.
     */
    private Intent open(String code) throws Exception {
        home.onItemClick(function(code));
        return Start.nextStarted(2000);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        assertEquals(FoldersListActivity.class.getName(), open("And-ShareFile").getComponent().getClassName());
        assertEquals(MicroListActivity.class.getName(), open("And-MicroClass").getComponent().getClassName());
        Intent memoir = open("And-MicroBook");
        assertEquals(WebPublicActivity.class.getName(), memoir.getComponent().getClassName());
        // Only the start of the URL is compared, so any further query parameters after UserId=1001
        // don't matter.
        assertTrue(memoir.getStringExtra("web_url").startsWith("http://gateway.edu-platform.example/micro-memoir/index.html?UserId=1001"));
        // Each pair maps an ARouter path to the activity that navigating from home must start.
        Object[][] routes = {{RouterConfig.MSG_ACTIVITY, MsgActivity.class}, {RouterConfig.PERSONAL_CENTER, PersonalMsgActivity.class},
                {RouterConfig.PERSONAL_POINTS, PointsDetailActivity.class}, {RouterConfig.CLASSING_CLASSGROUPACTIVITY, ClassGroupActivity.class}};
        for (Object[] route : routes) {
            ARouter.getInstance().build((String) route[0]).navigation(home);
            assertEquals(((Class<?>) route[1]).getName(), Start.nextStarted(2000).getComponent().getClassName());
        }
    }

    @Test
    public void aStudentInNoClassStillGetsTheHomePage() {
        // what the login leaves when the server lists no class for the student
        MainRepository.getInstance().deleteAllAndInsertClasses(Collections.emptyList());
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // isFinishing would be true if the page had called finish() during setup with no classes
        // stored.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCroppedPictureBecomesTheAvatar() throws Exception {
        // The header tap has to start PictureSelectorActivity. No picker actually runs, so its
        // result is delivered by hand below.
        home.findViewById(R.id.userHeader).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), Start.nextStarted(2000).getComponent().getClassName());
        File picture = new File(home.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCutPath(picture.getPath());
        // The result list holds one item whose path and crop path both point at the 8x8 PNG
        // written above.
        home.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        JsonObject user = server.list("users").get(0).getAsJsonObject();
        // The upload is confirmed on the server side: the first user's HeadPic field must stop
        // being empty.
        Student.await(() -> !user.get("HeadPic").getAsString().isEmpty());
    }

    @Test
    public void loggingOutRestartsAtTheLoginForm() throws Exception {
        MainRepository.getInstance().setNotFirstUse();
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the package requests, as listed by GET_PERMISSIONS.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        PersonalMsgActivity personal = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        Student.await(() -> personal.findViewById(com.pelvalix.wdhb.personal.R.id.exit) != null);
        personal.findViewById(com.pelvalix.wdhb.personal.R.id.exit).performClick();
        // Logout must restart at SplashActivity with the login state cleared. Building the splash
        // from that same Intent must then lead to LoginActivity.
        Intent restart = Start.nextStarted(2000);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(MainRepository.getInstance().getLoginState());
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        assertEquals(LoginActivity.class.getName(), Start.nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void learningSituationLoadsItsPage() throws Exception {
        Intent situation = open("And-LearningSituation");
        WebPublicActivity web = Robolectric.buildActivity(WebPublicActivity.class, situation).setup().get();
        Student.await(() -> web.findViewById(R.id.frame_root) != null);
        // The page's WebView is expected as the first child of frame_root.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.frame_root)).getChildAt(0);
        // Only the prefix is compared, so the token value after token= is left open.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://gateway.edu-platform.example/learning-situation/student?userId=1001&token="));
    }

    @Test
    public void webPagesWithoutAnAddressStayClosed() throws Exception {
        // With both stored addresses empty, neither web tile may start any screen.
        MainRepository.getInstance().setLearningSituationUrl("");
        MainRepository.getInstance().setMicroMemUrl("");
        assertNull(open("And-LearningSituation"));
        assertNull(open("And-MicroBook"));
    }

    @Test
    public void pickingAnotherClassMakesItTheCurrentClass() {
        ClassInfo second = new ClassInfo();
        // A second class, id 502, is added next to the stored ones, so the class popup lists two
        // rows.
        second.setId(502);
        second.setName("七年级二班");
        second.setGradeName("七年级");
        List<ClassInfo> classes = new ArrayList<>(MainRepository.getInstance().findAllClasses());
        classes.add(second);
        MainRepository.getInstance().deleteAllAndInsertClasses(classes);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View changeClass = page.findViewById(R.id.changeClass);
        // the control lets one tap through every two seconds
        Student.await(() -> {
            // Each evaluation clicks again and then checks for a popup, so taps swallowed by the
            // two-second window are simply repeated.
            changeClass.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popRecyclerView);
        Student.await(() -> list.getChildCount() == 2);
        // Row 1 is the added class. Picking it must set the header to the grade, then the class
        // name in brackets, and store 502 as the current class.
        list.getChildAt(1).performClick();
        assertEquals("七年级 (七年级二班)", ((TextView) page.findViewById(R.id.userClass)).getText().toString());
        assertEquals(502, (int) MainRepository.getInstance().getCurrentClass().getId());
        // the class servers of the picked class are the ones stored
        Student.await(() -> MainRepository.getInstance().getSessionIpBean().getPort() == 9200);
    }

    @Test
    public void sharedFilesOpenAfterTheServerDropsTheLogSettings() throws Exception {
        JsonObject logSettings = null;
        // Finds the upload_log_config entry by key. If no entry matches, logSettings stays null
        // and the next line throws.
        for (JsonElement config : server.list("studentAppConfig")) {
            if ("upload_log_config".equals(config.getAsJsonObject().get("key").getAsString())) {
                logSettings = config.getAsJsonObject();
            }
        }
        String stored = logSettings.get("value").getAsString();
        // The original value is kept in stored and restored in finally, so later tests see it
        // again.
        logSettings.addProperty("value", "");
        try {
            // the home page opened again starts the log client from the settings stored last time
            HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            RecyclerView againTiles = again.findViewById(R.id.recyclerView);
            Student.await(() -> againTiles.getAdapter().getItemCount() == 8);
            // The shared-files screen, launched from the Intent its tile started, must stay open
            // with the log settings blanked.
            FoldersListActivity files = Student.launch(FoldersListActivity.class, open("And-ShareFile"));
            assertFalse(files.isFinishing());
        } finally {
            logSettings.addProperty("value", stored);
            Student.close();
        }
    }
}
