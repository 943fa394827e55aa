/*
 * Runs the app from its manifest's launcher activity. run starts the server, allows overlay
 * drawing, grants every permission the package requests, then builds each activity the current one
 * starts until nextStarted times out. nextStarted is also used alone by other tests to catch the
 * screen a call opens.
 */
package com.pelvalix.blackboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as its host (README): the application from the manifest, the
 * launcher activity, then each screen it opens, until none follows; prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs the main looper and waits for background work until an activity is started or the time is up. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling first lets work posted to the main looper start its activity before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The 50 ms sleep leaves time for background threads to post their results; a null
            // return after the deadline ends the run loop.
            Thread.sleep(50);
        }
        return null;
    }

    /** Launches the launcher activity and follows the screens it opens; returns the last one. */
    public static Activity run(long millisEach) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.start();
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the manifest's requested permissions up front means screens find them already
        // granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Each started intent becomes the current screen; if A opens B and B opens nothing within
        // millisEach, B is returned.
        for (Intent next; (next = nextStarted(millisEach)) != null; ) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return screen;
    }

    @Test
    public void start() throws Exception {
        System.out.println("Reached: " + run(5000).getClass().getName());
    }
}
