/*
 * Runs doInBackground on whichever thread calls run, then posts onPostExecute to the main thread
 * through TaskManager.main; if doInBackground throws, onPostExecute receives null and the
 * throwable is rethrown.
 */
package com.pelvalix.lib_common.filemanager;

import com.pelvalix.lib_base.utils.TaskManager;

/**
 * 描述:  后台执行任务，在UI线程回调结果<br>
 */
public abstract class Task<Result> implements Runnable {
    @Override
    public final void run() {

        Result result;
        try {
            result = doInBackground();
        } catch (Throwable throwable) {
            TaskManager.main(() -> onPostExecute(null));
            throw throwable;
        }
        TaskManager.main(() -> onPostExecute(result));
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {

    }
}
