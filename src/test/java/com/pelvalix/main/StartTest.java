/*
 * Checks the first start on a new device. SplashActivity, started from the package's launch
 * intent, must hand over to GuideActivity. The guide's jump button must then open LoginActivity
 * and leave MainRepository reporting that the app has been used. Before each test overlays are
 * allowed and every requested permission is granted, so neither blocks the flow.
 */
package com.pelvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pelvalix.blackboard.Start;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.main.ui.guide.GuideActivity;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.main.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The start on a new device: splash, the guide, and its skip to the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // requestedPermissions from GET_PERMISSIONS is the manifest's full list, so the test
        // grants all of them without naming any.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Allows up to 20000 ms for the splash screen to start the guide.
        Intent next = Start.nextStarted(20000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skippingTheGuideShowsTheLoginForm() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.jump).performClick();
        Intent next = Start.nextStarted(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Skipping the guide must also record that the first use is over, not just move on to the
        // login form.
        assertTrue(MainRepository.getInstance().notFirstUse());
        // The form is built from the guide's intent, and only the visibility of its account field
        // and login button is checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.m_edit_account).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.m_login_btn).getVisibility());
    }
}
