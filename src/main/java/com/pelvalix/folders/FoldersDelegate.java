/*
 * Acts as this module's application delegate. onCreate stores the delegate in a static field and
 * keeps the passed context, so getInstance and getContext return null until onCreate has run. The
 * other lifecycle callbacks do nothing. finiDownloaderHandler posts the downloader shutdown to the
 * normal thread pool and returns at once, so the shutdown may finish after the call returns.
 */
package com.pelvalix.folders;

import android.content.Context;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplicationDelegate;
import com.pelvalix.lib_common.filemanager.DownloaderHandler;
import com.pelvalix.lib_dataprovide.utils.ThreadPoolProxyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FoldersDelegate  implements CommonApplicationDelegate {

    private Context context;
    private static FoldersDelegate instance;

    public static FoldersDelegate getInstance() {
        return instance;
    }

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());

    public Context getContext() {
        return context;
    }


    @Override
    public void onCreate(Context context) {
        instance=this;
        this.context = context;
    }

    public void finiDownloaderHandler(){
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(() -> {
            DownloaderHandler.getInstance().finiDownloader();
        });
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void runInBackground(boolean isBackground) {

    }

    @Override
    public void finishApp(boolean isLegal) {

    }
}
