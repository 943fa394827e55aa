/*
 * Gives each Robolectric test a process of its own while the JVM and its static fields live on.
 * onCreate runs the app's own startup first, then points ARouter's two static context fields at
 * this test's application. onTerminate closes the class socket if one is open, calls Student.end,
 * and nulls the EventBus default instance and every static dialog and popup the receivers and
 * homework utilities keep. Together they make a test start and end with no static state from the
 * test before it.
 */
package com.pelvalix.blackboard;

import com.galrizo.assignment.assignmentdetail.AnswerSolutionPopupWindowUtil;
import com.galrizo.assignment.assignmentdetail.DraftPopWindowUtil;
import com.galrizo.assignment.assignmentdetail.IntegralPopWindowUtil;
import com.pelvalix.classing.receiver.LostConnReceiver;
import com.pelvalix.classing.receiver.ScreenLockReceiver;
import com.pelvalix.classing.receiver.VoteReceiver;
import com.pelvalix.lib_common.receiver.TokenExpiredReceiver;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.wdhb.personal.Student;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test runs it: Robolectric takes this class, by its name ("Test" and the
 * manifest's application), in place of WdhbApplication. One JVM hosts the app's process once per
 * test, while the classes' static state lives on for all of them; this ends each test's process as
 * a device would, so that nothing of one test reaches the next.
 */
public class TestWdhbApplication extends WdhbApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter.init runs once per JVM and keeps the first test's application, on which
        // navigation that passes no context would start its screens
        try {
            // The launcher and the logistics center each hold their own static context, so both
            // are reset by name through reflection once super.onCreate has run.
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", this);
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.core.LogisticsCenter"), "mContext", this);
        } catch (ClassNotFoundException e) {
            // If either class cannot be found, the test's application fails to start instead of
            // keeping the earlier test's context.
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric ends each test's application here. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // getInstance is null when the test never ran the socket service, so the close is guarded.
        if (SocketService.getInstance() != null) {
            SocketService.getInstance().closeSocket();
        }
        // what is still on its way is dropped with the main looper's queue once no thread adds to it
        Student.end();
        // what the process kept dies with it: the event bus with its subscribers, the class dialogs,
        // the homework's popups
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Each of these static fields would otherwise carry an instance made under this test's
        // application into the next test.
        ReflectionHelpers.setStaticField(ScreenLockReceiver.class, "lockDialog", null);
        ReflectionHelpers.setStaticField(LostConnReceiver.class, "lostConnDialog", null);
        ReflectionHelpers.setStaticField(VoteReceiver.class, "voteDialog", null);
        ReflectionHelpers.setStaticField(TokenExpiredReceiver.class, "reLoginDialog", null);
        ReflectionHelpers.setStaticField(IntegralPopWindowUtil.class, "pop", null);
        ReflectionHelpers.setStaticField(AnswerSolutionPopupWindowUtil.class, "answerSolutionPopupWindow", null);
        ReflectionHelpers.setStaticField(DraftPopWindowUtil.class, "pop", null);
    }
}
