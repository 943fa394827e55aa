/*
 * Runs Runnables on one of four targets: the main looper, a single background HandlerThread, a
 * fixed pool of three threads, or a fresh thread. The first submission creates the handlers,
 * thread and pool, and quit() tears them all down together. After quit(), the next submission
 * creates them again.
 */
package com.pelvalix.lib_base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pelvalix.lib_base.LoggerConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskManager {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());

    /**
     * Volatile and assigned last in init, so a non-null value seen on the fast path means the
     * other fields were already set.
     */
    private static volatile Handler sMainHandler;
    private static Handler sAsyncHandler;
    private static HandlerThread sHandlerThread;
    private static ExecutorService sExecutorService; //   3 threads

    private TaskManager() {

    }

    private static void init() {
        if ( sMainHandler != null ) {
            return;
        }

        synchronized (TaskManager.class) {
            if ( sMainHandler != null ) {
                return;
            }
            sHandlerThread = new HandlerThread(TaskManager.class.getSimpleName());
            sHandlerThread.start();
            sAsyncHandler = new Handler(sHandlerThread.getLooper());
            // Core and maximum are both three threads with an unbounded queue, so extra tasks wait
            // instead of spawning threads or being rejected.
            sExecutorService = new ThreadPoolExecutor(3,3,60,TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void quit() {
        logger.info(" quit() start");

        synchronized (TaskManager.class) {
            if ( sMainHandler == null ) {
                return;
            }
            sMainHandler.removeCallbacksAndMessages(null);
            sMainHandler = null;
            sAsyncHandler.removeCallbacksAndMessages(null);
            sAsyncHandler = null;
            sHandlerThread.quit();
            sHandlerThread = null;
            // shutdownNow interrupts running pool tasks and discards queued ones; pending handler
            // posts were removed above.
            sExecutorService.shutdownNow();
            sExecutorService = null;
        }

        logger.info(" quit() end");
    }

    //run in main thread

    //main thread execute in order
    public static void main(Runnable task) {
        init();
        postToHandler(sMainHandler, task);
    }

    // no order
    public static void async(Runnable task) {
        init();
        // Reads the field once, so a concurrent quit() cannot null it between the check and
        // submit. If it is already null, the task is dropped without notice.
        ExecutorService executorService = sExecutorService;
        if ( executorService != null ) {
            executorService.submit(task);
        }
    }

    // single thread in order
    public static void asyncSingle(Runnable task) {
        init();
        postToHandler(sAsyncHandler, task);
    }

    // create a new thread
    public static void asyncNewThread(Runnable task) {
        init();
        new Thread(task).start();
    }


    private static void postToHandler(Handler handler, Runnable task) {
        if ( handler != null ) {
            handler.post(task);
        }
    }
}
