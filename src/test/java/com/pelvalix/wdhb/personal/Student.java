package com.pelvalix.wdhb.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.blackboard.StandIn;
import com.pelvalix.lib_base.utils.Md5Util;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.ClassInfo;
import com.pelvalix.lib_common.db.UserInfo;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.SocketService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import tech.linjiang.pandora.Pandora;

/**
 * The signed-in student (id 1001, class 501) that the stand-in's data files speak of, as the login
 * leaves it in the app's repository, and a wait that runs the main looper.
 */
public final class Student {
    public static final int ID = 1001;
    public static final String PASSWORD = "123456";

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private Student() {
    }

    public static StandInServer signIn() {
        StandInServer server = StandIn.start();
        JsonObject account = null;
        for (JsonElement e : server.list("users")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == ID) {
                account = e.getAsJsonObject();
            }
        }
        if (account == null) {
            account = new JsonObject();
            account.addProperty("Id", ID);
            account.addProperty("UserName", "zhangxm");
            account.addProperty("RealName", "张小明");
            server.list("users").add(account);
        }
        account.addProperty("Password", Md5Util.md5(PASSWORD));
        UserInfo user = new UserInfo();
        user.setId(ID);
        user.setUserName("zhangxm");
        user.setRealName("张小明");
        ClassInfo classInfo = new ClassInfo();
        classInfo.setId(501);
        classInfo.setName("七年级一班");
        classInfo.setGradeName("七年级");
        classInfo.setSchoolName("实验中学");
        MainRepository.getInstance().setUserId(ID).setUserName("zhangxm").setPassword(Md5Util.md5(PASSWORD))
                .setLoginState(true).insertUserInfo(user)
                .deleteAllAndInsertClasses(Collections.singletonList(classInfo)).setCurrentClassId(501)
                .deleteAllAndInsertTeachings(Arrays.asList(teaching(1, "MATH", "数学"), teaching(2, "CHINESE", "语文")));
        return server;
    }

    private static UserSubjectClassInfoBean teaching(int id, String code, String name) {
        UserSubjectClassInfoBean teaching = new UserSubjectClassInfoBean();
        teaching.setId(id);
        teaching.setUserId(ID);
        teaching.setClassId(501);
        teaching.setSubjectCode(code);
        teaching.setSubjectName(name);
        return teaching;
    }

    /** Starts the screen as the app would and keeps it, so that close() can end it. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Ends the screens the test started, so that none lives on into the next test. */
    public static void close() {
        for (ActivityController<?> controller : SCREENS) {
            controller.pause().stop().destroy();
        }
        SCREENS.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view once the app's one-second guard against repeated clicks has passed. */
    public static void tap(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Whether a request line that the app's HTTP client records (its debug panel's log) holds the text. */
    public static boolean recorded(String text) {
        Pandora.get().open();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pandora")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        if (!poll(condition, true)) {
            throw new AssertionError("condition not reached");
        }
    }

    private static boolean poll(BooleanSupplier condition, boolean runMainLooper) {
        for (int i = 0; i < 200; i++) {
            if (runMainLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The threads of the app's background work: RxJava, coroutines, OkHttp, ARouter, Glide, the class socket's loop. */
    private static final String[] WORKERS = {"Rx", "DefaultDispatcher-worker", "OkHttp", "ARouter", "glide", "nioEventLoopGroup"};

    /**
     * Waits until the app's background work has ended (no request or reply on its way, nothing
     * queued for the teacher's device), running the main looper so that the replies land in this
     * test; fails after ten seconds.
     */
    public static void settle() {
        String[] busy = new String[1];
        if (!end(true, busy)) {
            throw new AssertionError("still busy: " + busy[0]);
        }
    }

    /**
     * The same wait without running the main looper, for the end of each test's app
     * (TestWdhbApplication): what is then still queued on it is dropped with the test.
     */
    public static void end() {
        String[] busy = new String[1];
        if (!end(false, busy)) {
            System.err.println("still busy at the end of the test: " + busy[0]);
        }
    }

    /** True once no worker is busy twice in a row. */
    private static boolean end(boolean runMainLooper, String[] busy) {
        int[] quiet = {0};
        return poll(() -> {
            busy[0] = busy();
            quiet[0] = busy[0] == null && (!runMainLooper || shadowOf(Looper.getMainLooper()).isIdle()) ? quiet[0] + 1 : 0;
            return quiet[0] == 2;
        }, runMainLooper);
    }

    private static String busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (String worker : WORKERS) {
                if (t.getKey().getName().startsWith(worker) && t.getKey().getState() == Thread.State.RUNNABLE && !selecting(t.getValue())) {
                    return t.getKey().getName() + (t.getValue().length > 0 ? " at " + t.getValue()[0] : "");
                }
            }
        }
        Queue<?> toTeacher = ReflectionHelpers.getStaticField(SocketService.class, "sendQueue");
        // without the socket service (Robolectric only records its start) the queue waits for none
        return SocketService.getInstance() != null && toTeacher != null && !toTeacher.isEmpty() ? "the queue to the teacher's device" : null;
    }

    /** A socket loop waiting for its channels is idle. */
    private static boolean selecting(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().startsWith("sun.nio.ch.") && frame.getMethodName().contains("select")) {
                return true;
            }
        }
        return false;
    }
}
