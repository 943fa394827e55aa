/*
 * Turns upload and download requests, given as FileManageDataBean lists or a FileManageLoadBean,
 * into FileInfo batches and hands them to the shared DownloaderHandler under a caller tag. Uploads
 * first run getUpLoadFileInfos in a background Task, which consults the downloader's stored
 * records through queryFiles and drops files already marked valid; the transfer then starts from
 * onPostExecute on the main thread. Downloads are validated and started directly on the calling
 * thread. Caller listeners live in a concurrent map keyed by hashCode, and callbacks mostly look
 * them up again when they fire, so removing or clearing listeners silences later results.
 */
package com.pelvalix.lib_common.filemanager;

import android.content.res.Resources;
import android.text.TextUtils;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_base.utils.TaskManager;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.utils.ABFileManager;
import com.downloader.FileInfo;
import com.downloader.Global;
import com.downloader.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManageModel {
    //默认优先级
    private static final int PRIORITY_DEFAULT = 1;
    //班级文件的优先级
    private static final int PRIORITY_CLASS = 10;
    protected static final Logger logger = LoggerFactory.getLogger(LoggerConfig.FOLDERS.getName());

    /**
     * Keyed by listener hashCode, so two listeners with equal hash codes overwrite each other; an
     * entry is removed once a transfer's onFinished reaches it.
     */
    private final Map<Integer, OnLoadingListener> listenerConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Read once when the model is created; every upload FileInfo built later carries this id.
     */
    private int mUserId = MainRepository.getInstance().getUserId();
    private DownloaderHandler mDownloaderHandler;

    public FileManageModel() {
        mDownloaderHandler = DownloaderHandler.getInstance();
    }

    /**
     * 上传文件之前做个文件是否存在，可用性的判断
     *
     * @param uploadFileGuids 需要上传的文件
     */
    public <T> void asyncUploadFile(T tag, List<FileManageDataBean> uploadFileGuids, OnLoadingListener onLoadingListener) {

        int hashCode = -1;
        if (onLoadingListener != null) {
            hashCode = onLoadingListener.hashCode();
            listenerConcurrentHashMap.put(hashCode, onLoadingListener);
        }
        //如果Guid为空 返回true
        if (uploadFileGuids.size() == 0) {
            if (onLoadingListener != null)
                onLoadingListener.onFinished(true, new ArrayList<FileManageDataBean>(), " uploadFileGuids is empty! return");
            return;
        }
        logger.info("fileManageDataBeanList:" + uploadFileGuids.toString());

        final int finalHashCode = hashCode;
        TaskManager.async(new Task<List<FileInfo>>() {

            @Override
            protected List<FileInfo> doInBackground() {
                // On failure this posts onFinished(false) with the exception message to the main
                // thread and returns null; onPostExecute then sees null and stops, so the listener
                // hears of the failure once.
                try {
                    return getUpLoadFileInfos(uploadFileGuids);
                } catch (Exception ex) {
                    logger.info(" getUpLoadFileInfos:" + ex.getMessage());
                    OnLoadingListener loadingListener = listenerConcurrentHashMap.get(finalHashCode);
                    if (loadingListener != null)
                        TaskManager.main(() -> {
                            loadingListener.onFinished(false, new ArrayList<FileManageDataBean>(), ex.getMessage());
                        });
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<FileInfo> fileInfos) {
                super.onPostExecute(fileInfos);

                if (fileInfos == null) {
                    return;
                }
                logger.info("uploadFileGuids:" + uploadFileGuids + "\n fileInfos.size:" + fileInfos.size());

                // Read from the map at this point, so a listener cleared during the background
                // work gets nothing; from here on it is captured directly.
                OnLoadingListener onLoadingListener = listenerConcurrentHashMap.get(finalHashCode);
                //如果GuidsNoData为空 返回true 数据未发生需要上传的
                if (fileInfos.size() == 0) {
                    logger.info(" fileInfos.size is empty! return");
                    if (onLoadingListener != null)
                        onLoadingListener.onFinished(true, new ArrayList<FileManageDataBean>(), null);
                    return;
                }
                // false only selects DownloaderHandler's upload log wording; the direction itself
                // is TRANSFER_TYPE_UPLOAD on each FileInfo.
                onDownloadInternetResources(tag, false, fileInfos, new OnLoadingListener() {
                    @Override
                    public void onProgress(double progress) {

                        if (onLoadingListener != null)
                            onLoadingListener.onProgress(progress);
                    }

                    @Override
                    public void onFinished(boolean success, List<FileManageDataBean> list, String errorMsg) {

                        if (onLoadingListener != null) {
                            onLoadingListener.onFinished(success, list, errorMsg);
                            removeOnLoadingListeners(onLoadingListener);
                        }
                    }
                });
            }
        });
    }

    /**
     * Relays callbacks after logging them; they already arrive on the main thread because
     * DownloaderHandler posts them there.
     */
    private void onDownloadInternetResources(Object tag, boolean isDownLoad, List<FileInfo> fileInfos
            , com.pelvalix.lib_common.filemanager.OnLoadingListener onLoadingListener) {

        mDownloaderHandler.request(tag, isDownLoad, fileInfos, new com.pelvalix.lib_common.filemanager.OnLoadingListener() {
            @Override
            public void onProgress(double progress) {

                if (onLoadingListener != null)
                    onLoadingListener.onProgress(progress);
                // Logs whole percent: progress 0.4567 gives Math.round(456.7) = 457, and the
                // integer division 457 / 10 logs 45.
                logger.info("progress:" + (Math.round(progress * 1000) / 10));
            }

            @Override
            public void onFinished(boolean success, List<FileManageDataBean> result, String errorMsg) {

                logger.info("success:" + success + " result:" + result);
                if (onLoadingListener != null) {
                    onLoadingListener.onFinished(success, result, errorMsg);
                }
            }
        });
    }

    /**
     * Walks each bean in order. A bean with no usable record is queued for upload. A bean with a
     * valid record must still exist at its own path, or the whole batch aborts with
     * NotFoundException. Because queryFiles sets isUploaded from the same valid flag as Available,
     * a valid record always counts as already uploaded and that bean is skipped, so only beans
     * without a valid record become upload FileInfos.
     */
    private List<FileInfo> getUpLoadFileInfos(List<FileManageDataBean> fileManageDataBeanList) throws Exception {

        List<FileInfo> fileInfos = new ArrayList<>();

        List<FileManageDataBean> queryFileGuids = new ArrayList<>();
        for (FileManageDataBean fileManageDataBean : fileManageDataBeanList) {

            FileManageDataBean downDatabaseFileData = getDownDatabaseFileData(fileManageDataBean.getGuid());
            //如果数据库不存在或数据库存在但不可用时，需要重新添加这个新的文件数据
            if (downDatabaseFileData == null || !downDatabaseFileData.isAvailable()) {
                queryFileGuids.add(fileManageDataBean);
            } else {
                //当该文件在下载记录表中时，查看其文件是否存在，不存在直接抛出无数据异常
                if (!ABFileUtil.isFileExist(fileManageDataBean.getPath())) {
                    throw new Resources.NotFoundException(" 资源文件不存在：" + fileManageDataBean.getPath());
                }
            }

            //downDatabase不为空，说明这个已经存在数据库，并且上传了,不需要重新上传
            if (downDatabaseFileData != null && downDatabaseFileData.isUploaded() && downDatabaseFileData.isAvailable()) {
                logger.info("当前文件已上传 fileManageDataBean:" + fileManageDataBean.toString());
            } else {
                UUID guid = fileManageDataBean.getGuid();
                // A bean that needs uploading but has no guid aborts the whole batch with
                // NullPointerException.
                if (guid == null) {
                    logger.info(" fileItem.getGuid() is empty!");
                    throw new NullPointerException(" fileItem.getGuid() is empty!");
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setUserId(mUserId);
                fileInfo.setTransferType(FileInfo.TRANSFER_TYPE_UPLOAD);
                fileInfo.setFileId(fileManageDataBean.getGuid());
                fileInfo.setLocalPath(fileManageDataBean.getPath());
                fileInfos.add(fileInfo);
                logger.info("xxxxx fileInfo fileId:" + fileInfo.getFileId() + " localPath:" + fileInfo.getLocalPath()
                        + " fileSize:" + fileInfo.getFileSize() + " transferType:" + fileInfo.getTransferType());
            }
        }
        return fileInfos;
    }

    /**
     * 先在数据库查询是否有这个GUID，保证一个GUID只有一个文件可用状态，防止重复上传下载数据
     * 如果已经在数据库找到这个Guid， size 一般>0 ，
     * = 1 ，说明本文件在表里面 已经存在，后续文件可用性 只对这一个数据做判断
     * > 1, 返回第一个
     *
     * @param guid 文件GUID
     * @return 数据库中的文件信息，不存在时为null
     */
    public FileManageDataBean getDownDatabaseFileData(UUID guid) {
        List<FileManageDataBean> downDatabaseFileLists = queryFiles(Collections.singletonList(guid));

        if (downDatabaseFileLists != null && downDatabaseFileLists.size() > 0) {

            if (downDatabaseFileLists.size() != 1) {
                return downDatabaseFileLists.get(0);
            } else {

                FileManageDataBean downDatabaseFile = downDatabaseFileLists.get(0);
                if (!downDatabaseFile.isAvailable() && TextUtils.isEmpty(downDatabaseFile.getPath())) {
                    return null;
                }
                return downDatabaseFile;
            }
        }
        return null;
    }

    /**
     * 从数据库查询是否有这个Guid数据
     */
    public List<FileManageDataBean> queryFiles(List<UUID> guids) {
        List<FileManageDataBean> resultList = new ArrayList<>();
        List<Record> result = new ArrayList<>();
        for (UUID guid : guids) {
            Record record = new Record();
            record.setId(guid);
            result.add(record);
        }
        Global.Lock();
        Global.Query(result);
        Global.Unlock();

        for (Record record : result) {

            String recordLocalPath = record.getPath();

            String path = record.getPath();
            if (!TextUtils.isEmpty(record.getPath())) {
                // Stored paths are relative: a record path a/b.png becomes the download directory,
                // a separator, then a/b.png; an empty path is kept unchanged.
                recordLocalPath = ABFileManager.getFileDownloadDir() + File.separator + record.getPath();
                path = recordLocalPath;
            }
            FileManageDataBean fileManageDataBean = new FileManageDataBean();
            fileManageDataBean.setPath(path);
            // The name is taken from the stored relative path, not the prefixed one.
            fileManageDataBean.setName(ABFileUtil.getFileName(record.getPath()));
            fileManageDataBean.setGuid(record.getId());
            fileManageDataBean.setAvailable(record.getValid());
            // Uploaded mirrors the record's valid flag, the same value as Available.
            fileManageDataBean.setUploaded(record.getValid());
            fileManageDataBean.setCurrentSize(record.getSize());
            resultList.add(fileManageDataBean);
            record.Dispose();
        }
        return resultList;
    }

    /**
     * 资源文件下载<br>
     */
    public <T> void onLoadFile(T tag, FileManageLoadBean fileManageResDownBean, OnLoadingListener listener) throws
            NullPointerException, IllegalArgumentException {
        //当前文件key
        int hashCode = -1;
        //监听
        if (listener != null) {
            hashCode = listener.hashCode();
            listenerConcurrentHashMap.put(hashCode, listener);
        }

        // Checks run on the calling thread and throw before any transfer starts: ClassroomTest
        // needs a non-empty details list and Other a non-empty UUID set; getType never returns
        // null, so one branch always applies.
        if (fileManageResDownBean.getType() == FileManageLoadBean.FileType.ClassroomTest) {
            if (fileManageResDownBean.getFileDownloadDetailsBeen() == null) {
                throw new NullPointerException(" fileDownloadDetailsBeen is empty!");
            }
            if (fileManageResDownBean.getFileDownloadDetailsBeen().size() < 1) {
                throw new IllegalArgumentException("fileDownloadDetailsBeen().size()<1 ");
            }
        } else if (fileManageResDownBean.getType() == FileManageLoadBean.FileType.Other) {
            if (fileManageResDownBean.getGuids() == null) {
                throw new NullPointerException("fileManageResDownBean.getGuids() is empty!");
            }
            if (fileManageResDownBean.getGuids().size() < 1) {
                throw new IllegalArgumentException("fileManageResDownBean.getGuids().size()<1");
            }
        }

        String key = fileManageResDownBean.getId();
        //监听下载回调
        int finalHashCode = hashCode;
        // The batch is built from the UUID set alone, whatever the type, and started with
        // isDownload true.
        onDownloadInternetResources(tag, true, getFileInfo(fileManageResDownBean), new OnLoadingListener() {
            @Override
            public void onProgress(double progress) {

                // Looked up on every callback, so removing or clearing the listener silences the
                // rest of this download.
                OnLoadingListener onLoadingListener = listenerConcurrentHashMap.get(finalHashCode);
                if (onLoadingListener != null)
                    onLoadingListener.onProgress(progress);
            }

            @Override
            public void onFinished(boolean success, List<FileManageDataBean> fileNames, String errorMsg) {

                OnLoadingListener onLoadingListener = listenerConcurrentHashMap.get(finalHashCode);

                if (onLoadingListener != null) {
                    onLoadingListener.onFinished(success, fileNames, errorMsg);

                    removeOnLoadingListeners(onLoadingListener);
                }

            }
        });
    }

    /**
     * 把需要下载的文件信息包装上
     */
    private List<FileInfo> getFileInfo(FileManageLoadBean fileManageLoadBean) {
        List<FileInfo> fileInfos = new ArrayList<>();
        for (UUID guid : fileManageLoadBean.getGuids()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setPriority(PRIORITY_DEFAULT);
            fileInfo.setTransferType(FileInfo.TRANSFER_TYPE_DOWNLOAD);
            fileInfo.setFileId(guid);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    /**
     * 删除所有的监听，防止内存泄漏
     */
    public void clearAllOnLoadingListeners() {

        // Only callbacks that look the listener up in the map are silenced; an upload already past
        // onPostExecute holds its listener directly.
        listenerConcurrentHashMap.clear();
    }

    public void removeOnLoadingListeners(OnLoadingListener listener) {
        // Removes by hashCode, so any other listener registered under the same hash is dropped
        // too.
        listenerConcurrentHashMap.remove(listener.hashCode());
    }


    /**
     * 停止指定tag的传输
     */
    public void stop(Object object) {
        logger.info(" stop tag:" + object);
        if (mDownloaderHandler == null) {
            logger.info(" stop mDownloaderHandler is empty");
        } else {
            mDownloaderHandler.stop(object);
        }
    }
}
