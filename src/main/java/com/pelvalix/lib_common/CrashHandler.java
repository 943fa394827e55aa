/*
 * Logs the full stack trace of an uncaught exception, shows a styled toast on a new looper thread,
 * waits two seconds so the toast can appear, then ends the process. The constructor is
 * package-private, so only code in this package can create the handler.
 */
package com.pelvalix.lib_common;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalix.lib_base.LoggerConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * One logger, named from LoggerConfig.CRASH, shared by every instance.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CRASH.getName());


    CrashHandler() {

    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {

        String info;

        info = getStackTraceInfo(e);

        // An empty trace means getStackTraceInfo failed; the handler then returns without logging,
        // toasting or ending the process.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        logger.info("程序崩溃：" + info);

        // A Toast needs a Looper on the thread that makes it, so this thread prepares its own and
        // then loops until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                showToast();
                Looper.loop();
            }
        }.start();

        // Gives the toast about 2000 ms on screen; an interrupt only prints and still falls
        // through to exit.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        System.exit(1);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showToast() {
        Toast toast = Toast.makeText(CommonApplication.getInstance(), "由于发生了一个未知错误，应用已关闭，我们对此引起的不便表示抱歉！我们会尽快解决该问题，谢谢！",
                Toast.LENGTH_SHORT);
        View view = toast.getView();
        TextView messageView = view.findViewById(android.R.id.message);
        view.setBackgroundResource(R.drawable.comm_corners_gary);
        messageView.setTextSize(14);
        messageView.setTextColor(CommonApplication.getInstance().getResources().getColor(R.color.black));
        toast.setGravity(Gravity.TOP, 0, 20);
        toast.setText("由于发生了一个未知错误，应用已关闭，我们对此引起的不便表示抱歉！我们会尽快解决该问题，谢谢！");
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Prints the throwable, with its causes, into a StringWriter and returns the text, or "" if
     * printing throws; finally always closes the PrintWriter.
     */
    private String getStackTraceInfo(final Throwable throwable) {

        PrintWriter pw = null;
        Writer writer = new StringWriter();
        try {
            pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
        } catch (Exception e) {
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return writer.toString();
    }
}
