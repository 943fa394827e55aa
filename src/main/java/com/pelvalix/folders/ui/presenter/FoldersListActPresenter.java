/*
 * Drives the upload screen: it loads the subject list and the subject labels through FolderModel,
 * uploads local files through FileManageModel, and then registers the uploaded files as resources
 * on the server. uploadFile starts the transfer and relays progress to the view. On success it
 * hands its own bean list to addFileRecord, which builds one record per file under the parent from
 * setParentGuid and the subject from updataClassInfo. Both setters must therefore run before an
 * upload finishes. mTagUuid ties the running transfer to stopUploadFile and onDestroy, and every
 * server subscription is added to mRxManager.
 */
package com.pelvalix.folders.ui.presenter;

import com.pelvalix.folders.base.BasePresenter;
import com.pelvalix.folders.data.file.AddFileResourceParam;
import com.pelvalix.folders.data.file.FileResourceItem;
import com.pelvalix.folders.data.file.FolderNode;
import com.pelvalix.folders.data.file.ResourceSharedLevel;
import com.pelvalix.folders.rx.RxServerError;
import com.pelvalix.folders.ui.bean.FoldersSubjectBean;
import com.pelvalix.folders.ui.model.FolderModel;
import com.pelvalix.folders.ui.view.FoldersListActView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.filemanager.FileManageDataBean;
import com.pelvalix.lib_common.filemanager.FileManageModel;
import com.pelvalix.lib_common.filemanager.OnLoadingListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FoldersListActPresenter extends BasePresenter<FoldersListActView, FolderModel> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.FOLDERS.getName());

    //本地文件管理器
    private FileManageModel mFileManageModel = new FileManageModel();
    //取消上传的唯一码
    private UUID mTagUuid;
    private FolderNode mFolderNode = FolderNode.ROOT_NODE;
    private String mParentGuid = "";
    /**
     * Set only by updataClassInfo; while it is still null, addFileRecord sends no class id and no
     * subject code.
     */
    private FoldersSubjectBean foldersSubjectBean;


    /**
     * 查询学科对应标签
     */
    public void getSubjectLabel(long classId) {
        // The label list goes straight to the view; on error the message is both passed to the
        // view and logged.
        mRxManager.add(mModel.getSubjectLabel(classId).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> bean) throws Exception {
                mView.getSubjectLabelSuccess(bean);
            }
        }, new RxServerError() {
            @Override
            public void onError(Throwable e) {
                mView.getSubjectLabelFail(e.getMessage());
                logger.error(e.getMessage());
            }
        }));
    }

    /**
     * 学科信息
     */
    public void updataClassInfo(FoldersSubjectBean foldersSubjectBean) {
        this.foldersSubjectBean = foldersSubjectBean;
    }

    /**
     * 新建文件夹信息
     */
    public void setParentGuid(String parentGuid) {
        this.mParentGuid = parentGuid;
    }

    /**
     * 上传文件
     */
    public void uploadFile(ArrayList<File> paths) {
        // Each call replaces the tag, so stopUploadFile and onDestroy can only reach the most
        // recent upload.
        mTagUuid = UUID.randomUUID();
        logger.info("开始上传mTagUuid=" + mTagUuid);
        ArrayList<FileManageDataBean> files = new ArrayList<>();
        for (File path : paths) {
            String pathStr = path.getPath();
            String name = ABFileUtil.getFileName(path.getPath());
            // Each file gets its own random guid; addFileRecord later sends it as the resource's
            // fileGuid, which links the stored file to its record.
            UUID guid = UUID.randomUUID();
            FileManageDataBean fileManageDataBean = new FileManageDataBean(guid, name, pathStr, false);
            files.add(fileManageDataBean);
        }
        mFileManageModel.asyncUploadFile(mTagUuid, files, new OnLoadingListener() {
            @Override
            public void onProgress(double progress) {
                // Progress is scaled by 100 and rounded to a whole percent, so 0.456 becomes 46.
                long l = Math.round(progress * 100);
                int mProgress = (int) l;
                logger.info("mProgress=" + mProgress);
                mView.updateUpLoadProgress(mProgress);
            }

            @Override
            public void onFinished(boolean isSuccess, List<FileManageDataBean> data, String message) {
                logger.info("上传文件是否成功:" + (isSuccess ? "成功" : "失败") + " fileDatas:" + data);
                // On success the locally built files list is registered, not the data list from
                // the callback, so the guids are those created above; the view hears of success
                // only when addFileRecord's request succeeds.
                if (isSuccess) {
                    //上传成功，新增记录
                    addFileRecord(files);
                } else {
                    // On failure no record is added, and the manager's message goes to the view.
                    mView.updateUpLoadResult(false, message);

                }
            }
        });
    }

    /**
     * 上传文件列表;
     */
    public void addFileRecord(List<FileManageDataBean> data) {
        // Each record gets a new random guid of its own, while fileGuid keeps the guid under which
        // the file was uploaded.
        List<FileResourceItem> fileResourceItems = new ArrayList<>();
        for (FileManageDataBean item : data) {
            FileResourceItem resourceItem = new FileResourceItem();
            resourceItem.setfileGuid(item.getGuid());
            resourceItem.setguid(UUID.randomUUID());
            resourceItem.setname(item.getName());
            fileResourceItems.add(resourceItem);
        }
        AddFileResourceParam addFileResourceParam = new AddFileResourceParam();

        // mParentGuid must hold a valid UUID string here; otherwise UUID.fromString throws before
        // any request is sent.
        addFileResourceParam.setparentGuid(UUID.fromString(mParentGuid));


        if (foldersSubjectBean != null) {
            addFileResourceParam.setclassId(foldersSubjectBean.getClassId());
            addFileResourceParam.setsubjectCode(foldersSubjectBean.getSubjectCode());
        }
        // The shared level is always SELFANDSTUDENTANDTEACHER, and the owner is always the user
        // currently held by MainRepository.
        addFileResourceParam.setsharedLevel(ResourceSharedLevel.SELFANDSTUDENTANDTEACHER);
        addFileResourceParam.setuserId(MainRepository.getInstance().getUserId());
        addFileResourceParam.setfileResources(fileResourceItems);
        mRxManager.add(mModel.addFile(addFileResourceParam).subscribe(response -> {
            mView.updateUpLoadResult(true, "");
        }, new RxServerError() {
            @Override
            public void onError(Throwable e) {
                logger.error(e.getLocalizedMessage());
                mView.updateUpLoadResult(false, e.getLocalizedMessage());
            }
        }));

    }

    /**
     * 取消所有任务
     */
    public void stopUploadFile() {
        // Stops only the transfer tagged by the latest uploadFile call.
        mFileManageModel.stop(mTagUuid);
    }

    /*
     *获取上传科目
     */
    public void initSubjectInfo() {
        // The request URL is built from the app base URL and the current user's id.
        StringBuilder urlBuilder = new StringBuilder(AppConfig.getBaseUrl())
                .append("api/ShareResourceSync/LoadAppendFolders?userId=")
                .append(MainRepository.getInstance().getUserId())
                .append("&identity=2");
        mRxManager.add(this.mModel.getSubjectInfo(urlBuilder.toString()).subscribe(bean -> {
            FoldersSubjectBean subjectRemove = null;
            for (FoldersSubjectBean foldersSubjectBean : bean) {
                // The first subject whose code is "WDXY" is found, but it is removed only when the
                // current user's getYuhengUser is true; otherwise the full list reaches the view.
                if ("WDXY".equals(foldersSubjectBean.getSubjectCode())) {
                    subjectRemove = foldersSubjectBean;
                    break;
                }
            }
            if (MainRepository.getInstance().queryCurrentUser().getYuhengUser() && subjectRemove != null)
                bean.remove(subjectRemove);
            mView.getSubjectInfoSuccess(bean);
        }, new RxServerError() {
            @Override
            public void onError(Throwable e) {
                mView.getSubjectInfoFail(e.getMessage());
                logger.error(e.getMessage());
            }
        }));
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Stops the tagged transfer first and then drops every loading listener held by the file
        // manager.
        mFileManageModel.stop(mTagUuid);
        mFileManageModel.clearAllOnLoadingListeners();
    }


}
