package com.pelvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.pelvalix.blackboard.Start;
import com.pelvalix.blackboard.StandIn;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.wdhb.personal.Student;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
            user.getAsJsonObject().add("DeviceKey", JsonNull.INSTANCE);
        }
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.m_edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.m_edit_psw)).setText(password);
        login.findViewById(R.id.m_login_btn).performClick();
    }

    private String error() {
        return ((TextView) login.findViewById(R.id.hint_text)).getText().toString();
    }

    @Test
    public void loginBindsTheDeviceAndOpensTheHomePage() throws Exception {
        submit("student01", Student.PASSWORD);
        Student.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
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
    public void badInputShowsTheFormsMessages() throws Exception {
        submit("stu", Student.PASSWORD);
        assertEquals(login.getString(R.string.m_acc_length_hint), error());
        submit("student01", "12345");
        assertEquals(login.getString(R.string.m_psw_length_hint), error());
        submit("student01", "654321");
        Student.await(() -> login.getString(R.string.m_err_psw_or_acc).equals(error()));
        assertNull(Start.nextStarted(500));
    }
}
