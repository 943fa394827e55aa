/*
 * Covers the login form against the server that StandIn.start returns. setUp clears every user's
 * DeviceKey, runs the splash initialisation and builds LoginActivity. submit fills both fields,
 * gives the password field the focus and clicks login; error reads the hint text where the form
 * reports problems. The tests follow a successful login through its dialog to the home page, a
 * remembered login through the splash screen, and the form's length and wrong-password messages.
 */
package com.pelvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.pelvalix.blackboard.Start;
import com.pelvalix.blackboard.StandIn;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.Md5Util;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.main.ui.splash.SplashActivity;
import com.pelvalix.wdhb.personal.Student;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import standin.StandInServer;

/** Logging in with the stand-in: the form's rules, the device binding and the home page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = StandIn.start();
        // a device not yet bound to the account
        for (JsonElement user : server.list("users")) {
            // JsonNull keeps the DeviceKey property present with a null value rather than removing
            // it.
            user.getAsJsonObject().add("DeviceKey", JsonNull.INSTANCE);
        }
        // what the splash screen does before the login form
        MainDelegate.getInstance().initSth();
        ShadowSettings.setCanDrawOverlays(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.m_edit_account)).setText(account);
        EditText psw = login.findViewById(R.id.m_edit_psw);
        psw.setText(password);
        // the field typed in last has the focus (Robolectric's activity reports it only when told)
        shadowOf(login).setCurrentFocus(psw);
        login.findViewById(R.id.m_login_btn).performClick();
    }

    private String error() {
        return ((TextView) login.findViewById(R.id.hint_text)).getText().toString();
    }

    @Test
    public void loginBindsTheDeviceAndOpensTheHomePage() throws Exception {
        submit("student01", Student.PASSWORD);
        Student.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the password travels in the request's body, not in the request line that clients and servers log
        assertTrue(Student.recorded("api/User/Login"));
        // The endpoint path must be recorded, and the MD5 of the password must appear nowhere in
        // what was recorded.
        assertFalse(Student.recorded(Md5Util.md5(Student.PASSWORD)));
        // Clicking the dialog's right button is what leads on to the home page.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        Intent next = Start.nextStarted(10000);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MainRepository.getInstance().getLoginState());

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        assertEquals("张小明", ((TextView) home.findViewById(R.id.userName)).getText().toString());
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        Student.await(() -> tiles.getAdapter().getItemCount() == 8);
    }

    @Test
    public void rememberedLoginOpensTheHomePageAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the first user to this device's UUID. Together with the stored account, hashed
        // password, login state and auto-login flag, this is what a remembered login leaves
        // behind.
        server.list("users").get(0).getAsJsonObject().addProperty("DeviceKey", ABDensityUtil.getDeviceUUID(app));
        MainRepository.getInstance().setUserName("student01").setPassword(Md5Util.md5(Student.PASSWORD))
                .setLoginState(true).setAutoLogin(true);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Starts the splash from the package's launcher Intent, as a normal app start would.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // the stand-in offers a newer version: "later" goes on to the home page
        Student.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
        assertEquals(HomePageActivity.class.getName(), Start.nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void badInputShowsTheFormsMessages() throws Exception {
        // The three submits reuse one form. A 3-letter account and a 5-character password are
        // rejected as soon as the button is clicked, so their messages are read at once. The
        // well-formed but wrong password is answered later, hence the wait.
        submit("stu", Student.PASSWORD);
        assertEquals(login.getString(R.string.m_acc_length_hint), error());
        submit("student01", "12345");
        assertEquals(login.getString(R.string.m_psw_length_hint), error());
        submit("student01", "654321");
        Student.await(() -> login.getString(R.string.m_err_psw_or_acc).equals(error()));
        // A null result confirms the failed login started no screen.
        assertNull(Start.nextStarted(500));
    }
}
