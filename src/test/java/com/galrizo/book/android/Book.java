/*
 * Shared steps for the school book tests. open signs the student in through Student, sets the
 * token address, runs MainDelegate's init, grants overlays and waits for the home page tiles.
 * subject goes as a student does: home page, school book tile, subject list, then the next started
 * BookSubjectContentActivity. The remaining helpers wait through Student.await for started
 * screens, views and list rows, then click them or look up rows in the server's lists.
 */
package com.galrizo.book.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrizo.book.android.schoolbook.BookSubjectListActivity;
import com.galrizo.book.android.subject.BookSubjectContentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.main.MainDelegate;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.wdhb.personal.Student;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import standin.StandInServer;

/** The signed-in student with the school book set up as the splash and home page leave it. */
final class Book {
    private Book() {
    }

    /** Lets replies still on their way land in this test rather than in the next test's set-up. */
    static void settle() throws InterruptedException {
        Student.settle();
    }

    static StandInServer open() {
        StandInServer server = Student.signIn();
        MainRepository.getInstance().setTokenAddress("token-1001");
        MainDelegate.getInstance().initSth();
        // Code that checks whether overlays may be drawn finds it granted.
        ShadowSettings.setCanDrawOverlays(true);
        home(Robolectric.buildActivity(HomePageActivity.class).setup().get());
        return server;
    }

    /** A subject's screen as the student opens it: the home page's school book tile, then the subject's card. */
    static ActivityController<BookSubjectContentActivity> subject(int row) {
        Application app = RuntimeEnvironment.getApplication();
        HomePageActivity home = home(Robolectric.buildActivity(HomePageActivity.class).setup().get());
        // Sticky, so receivers that register after this still get the connectivity broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UserFunctionInfo entry = new UserFunctionInfo();
        // The tile is found by its function code alone; no other field of the entry is set.
        entry.code = "And-SchoolBook";
        home.onItemClick(entry);
        RecyclerView subjects = next(BookSubjectListActivity.class).findViewById(R.id.subjectRvList);
        // More than row items, so row is a valid index before clicking.
        Student.await(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() > row);
        click(subjects, row);
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        Student.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<BookSubjectContentActivity> screen = Robolectric.buildActivity(BookSubjectContentActivity.class, started[0]).setup();
        // the screen reopens on the book last chosen before it takes a tap
        Student.await(() -> screen.get().getSwitchHelper().getCurrentFragment() != null);
        return screen;
    }

    /** The home page once its tiles show, so the platform's settings (the log service's among them) are stored. */
    static HomePageActivity home(HomePageActivity home) {
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        Student.await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        return home;
    }

    /** The next screen the app started, built and shown. */
    static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        Student.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Each call consumes the next started intent; a screen of another class fails with its
        // component named.
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent());
        }
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** A view of the screen once it is shown (fragments are added after the looper runs). */
    static <V extends View> V view(Activity screen, int id) {
        Student.await(() -> screen.findViewById(id) != null);
        return screen.findViewById(id);
    }

    /** The rows of a list once it holds the given number. */
    static BaseQuickAdapter<?, ?> rows(RecyclerView list, int count) {
        try {
            // A failed wait is turned into a message listing what the adapter actually held.
            Student.await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + (list.getAdapter() == null ? "no adapter" : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()));
        }
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    static View row(RecyclerView list, int row) {
        // Headers are added in front, so row indexes the data rather than the adapter.
        int position = row + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        Student.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(RecyclerView list, int row) {
        row(list, row).performClick();
    }

    /**
     * First row whose value under key reads as value; rows without the key are skipped and null
     * means none matched.
     */
    static JsonObject find(StandInServer server, String list, String key, String value) {
        for (JsonElement e : server.list(list)) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
