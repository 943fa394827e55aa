/*
 * Wraps the downloader library's Global and MultiTransfer behind one eagerly created instance that
 * tracks running transfers by caller tag. request registers a new MultiTransfer and starts it
 * under Global.Lock, and its handler posts progress and completion to the main thread, removing
 * the map entry and disposing the transfer and its FileInfo objects on finish. stop closes one
 * tagged transfer, while finiDownloader closes all of them, polls until their completions have
 * emptied the map, and only then calls Global.Fini. The remaining public methods forward settings
 * to Global.
 */
package com.pelvalix.lib_common.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.downloader.FileInfo;
import com.downloader.Global;
import com.downloader.MultiTransfer;
import com.downloader.MultiTransferHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloaderHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.DOWNLOAD.getName());
    private static DownloaderHandler sDownloaderHandler = new DownloaderHandler();
    private final Handler mMainHandler;
    /**
     * Keyed by the caller's tag. Written while Global.Lock is held in request and onFinished, and
     * read while it is held in stop, stopAll and waitEmpty.
     */
    private Map<Object, MultiTransfer> mMultiMap;

    private DownloaderHandler() {
        mMultiMap = new HashMap<>();
        mMainHandler = new Handler(Looper.getMainLooper());
        logger.info(" hashCode:" + hashCode());
    }

    public synchronized static DownloaderHandler getInstance() {
        return sDownloaderHandler;
    }

    /**
     * Used by FileManageModel in both directions; isDownload only changes log text here, since
     * direction travels in each FileInfo's transfer type. Creating, registering and starting the
     * transfer all happen under Global.Lock, so stop(tag) cannot find the entry before Transfer
     * has been called. A second request with the same tag replaces the earlier entry.
     */
    void request(Object tag, boolean isDownload, List<FileInfo> fileInfos, OnLoadingListener onLoadingListener) {
        logger.info(" tag:" + tag + " isDownLoad:" + isDownload);
        logger.info("Global.Lock begin");
        Global.Lock();//继续下载之前锁住，等待返回锁

        logger.info("Global.Lock in");
        MultiTransfer multi = new MultiTransfer();
        mMultiMap.put(tag, multi);//保存可以停止下载
        logger.info("WLKTApplication multi->" + "开始" + (isDownload ? "下载" : "上传") + " hashCode：" + multi.hashCode());
        multi.Transfer(fileInfos, new MultiTransferHandler() {
            @Override
            public void onProgress(double d) {
                // Posted rather than called directly so the listener runs on the UI thread,
                // whichever thread reports progress.
                mMainHandler.post(() -> {
                            if (onLoadingListener != null)
                                onLoadingListener.onProgress(d);
                        }
                );
            }

            @Override
            public void onFinished(boolean success, boolean async) {
                logger.info("onFinished: " + android.os.Process.myTid() + " success:" + success + " async:" + async);
                List<FileManageDataBean> result = new ArrayList<>();
                for (FileInfo fileInfo : fileInfos) {
                    String localPath = fileInfo.getLocalPath();
                    if (!TextUtils.isEmpty(fileInfo.getLocalPath())) {
                        localPath = fileInfo.getLocalPath();
                    }
                    logger.info("fileInfo fileId:" + fileInfo.getFileId() + " localPath:" + localPath
                            + " fileSize:" + fileInfo.getFileSize() + " transferType:" + fileInfo.getTransferType());
                    // Every bean is marked uploaded and available, whatever the success flag says;
                    // guid and path come from the FileInfo and the name is the file-name part of
                    // the path.
                    FileManageDataBean fileManageDataBean = new FileManageDataBean();
                    fileManageDataBean.setUploaded(true);
                    fileManageDataBean.setGuid(fileInfo.getFileId());
                    fileManageDataBean.setName(ABFileUtil.getFileName(fileInfo.getLocalPath()));
                    fileManageDataBean.setAvailable(true);
                    fileManageDataBean.setPath(fileInfo.getLocalPath());
                    result.add(fileManageDataBean);
                }
                logger.info("WLKTApplication multi->" + "资源释放" + " hashCode：" + multi.hashCode());
                Global.Lock();
                // Removes the entry only if it still belongs to this transfer, so a newer transfer
                // that reused the tag stays registered and stoppable.
                if (mMultiMap.get(tag) == multi) {
                    mMultiMap.remove(tag);
                }
                Global.Unlock();
                // Disposal follows removal from the map under the lock, so stop and stopAll, which
                // close only transfers found in the map, cannot reach a disposed one.
                multi.Dispose();
                for (FileInfo fileInfo : fileInfos) {
                    fileInfo.Dispose();
                }
                // The error message is always null here; failure shows only in the success flag.
                if (onLoadingListener != null)
                    mMainHandler.post(() -> onLoadingListener.onFinished(success, result, null));
            }
        });
        Global.Unlock();
        logger.info("Global.Lock end");
    }

    /**
     * Any exception from Thread.sleep, including interruption, is logged and the method returns
     * early.
     */
    private void sleep(long mls) {
        try {
            Thread.sleep(mls);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * The lock is released between checks so onFinished can take it and remove its entry; the
     * caller stays blocked, rechecking every 10 ms, until the map is empty.
     */
    private void waitEmpty() {
        while (true) {
            Global.Lock();//停止之前锁住，等待返回锁
            boolean empty = mMultiMap.isEmpty();
            Global.Unlock();
            if (empty) {
                return;
            }
            sleep(10);
        }
    }

    /**
     * An unknown tag does nothing; closing leaves the entry in place until that transfer's
     * onFinished removes it.
     */
    public void stop(Object tag) {
        logger.info("Global.Lock begin");
        Global.Lock();//停止之前锁住，等待返回锁
        logger.info("Global.Lock in");
        MultiTransfer multiTransfer = mMultiMap.get(tag);
        if (multiTransfer != null) {
            multiTransfer.Close();
        }
        Global.Unlock();
        logger.info("Global.Lock end");
    }

    private void stopAll() {
        logger.info("Global.Lock begin");
        Global.Lock();//停止之前锁住，等待返回锁
        logger.info("Global.Lock in" + " mMultiMap.values().size:" + mMultiMap.values().size());
        // Closes from a copy of the values, so removals from the map while closing cannot disturb
        // the loop.
        ArrayList<MultiTransfer> multiTransfers = new ArrayList<>(mMultiMap.values());
        for (MultiTransfer multiTransfer : multiTransfers) {
            logger.info("WLKTApplication 关闭：" + multiTransfer.hashCode());
            multiTransfer.Close();
        }
        Global.Unlock();
        logger.info("Global.Lock end");
    }

    /**
     * Passes both directories to Global.Init together with a fixed application code string.
     */
    public void initDownloader(String downloadDir, String servicePath) {
        logger.info("downloadDir:" + downloadDir + "\n servicePath:" + servicePath + "\n AppCode:" + "WDHB-Student-Android");
        Global.Init(downloadDir, servicePath, "WDHB-Student-Android");
        logger.info("WLKTApplication initDownloader");
    }

    public void setClassServerPath(String classServerPath) {
        logger.info("WLKTApplication classServerPath:" + classServerPath);
        Global.SetCache(classServerPath);
        logger.info("WLKTApplication SetCache");
    }

    public void setCacheData(String value) {
        // 令牌属于敏感信息，不写入日志
        logger.info("WLKTApplication SetAuthorization begin");
        Global.SetAuthorization(value);
        logger.info("WLKTApplication SetAuthorization end");
    }

    /**
     * Fini runs only after every registered transfer has been closed, finished and disposed.
     */
    public void finiDownloader() {
        stopAll();
        logger.info("WLKTApplication stop");
        waitEmpty();
        logger.info("WLKTApplication waitEmpty");
        Global.Fini();
        logger.info("WLKTApplication Fini");
    }
}
