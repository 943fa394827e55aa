/*
 * Backs the folder list screen with paged folder queries, file status updates, downloads with
 * progress relayed to the view, opening local files, and in-app previews chosen by file extension.
 * getOnLineFileUrl fetches an encoded response, decrypts it with EncryptEx and GetKey, and hands
 * the first file's server plus path to the view. mTagUuid links the latest download to
 * stopUploadFile and onDestroyView. isOpenedFile records whether the last openFile call succeeded.
 * The office and image preview dialogs get listeners that resolve preview links through
 * FolderModel and load pictures with Glide.
 */
package com.pelvalix.folders.ui.presenter;

import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvalix.folders.base.BasePresenter;
import com.pelvalix.folders.bean.FileInvokInfo;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.folders.rx.RxServerError;
import com.pelvalix.folders.ui.bean.FolderQueryInfo;
import com.pelvalix.folders.ui.bean.FoldersListBean;
import com.pelvalix.folders.ui.model.FolderModel;
import com.pelvalix.folders.ui.view.ConfirmDialog;
import com.pelvalix.folders.ui.view.FoldersListView;
import com.pelvalix.folders.utils.FileUtil;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.Md5Util;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.filemanager.FileManageDataBean;
import com.pelvalix.lib_common.filemanager.FileManageLoadBean;
import com.pelvalix.lib_common.filemanager.FileManageModel;
import com.pelvalix.lib_common.filemanager.OnLoadingListener;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.Utils;
import com.galrizo.materialspreview.preview.BasePreviewDialog;
import com.galrizo.materialspreview.preview.OfficePreviewDialog;
import com.galrizo.materialspreview.preview.audio.AudioPreviewDialog;
import com.galrizo.materialspreview.preview.img.ImagePreviewDialog;
import com.galrizo.materialspreview.preview.img.OnLoadImageCallback;
import com.galrizo.materialspreview.preview.img.OnLoadImageListener;
import com.galrizo.materialspreview.preview.pdf.PDFPreviewDialog;
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FoldersListPresenter extends BasePresenter<FoldersListView, FolderModel> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.FOLDERS.getName());

    //本地文件管理器
    private FileManageModel mFileManageModel = new FileManageModel();
    //取消上传的唯一码
    private UUID mTagUuid;

    /**
     * Set to true by openFile after the file opens and the open is logged, and set to false when
     * either step throws a RuntimeException.
     */
    public boolean isOpenedFile = false;

    /**
     * 获取文件夹列表
     */
    public void getFoldersList(long classId, long subjectId, String subjectCode
            , String sharedLevel, String module, String tabType, int pageIndex, int pageRowCount, boolean addToList, FolderQueryInfo folderQueryInfo) {
        // addToList and folderQueryInfo are not sent to the server; they are handed back unchanged
        // with the result for the view to use.
        mRxManager.add(mModel.getFoldersList(classId, subjectId, subjectCode
                , sharedLevel, module, tabType, pageIndex, pageRowCount).subscribe(new Consumer<FoldersListBean>() {

            @Override
            public void accept(FoldersListBean bean) throws Exception {
                mView.getFoldersListSuccess(bean, addToList, folderQueryInfo);
            }
        }, new RxServerError() {
            @Override
            public void onError(Throwable e) {
                mView.getFoldersListFail(e.getMessage());
            }
        }));
    }

    /**
     * 更新文件状态
     */
    public void updateFileStatus(long resourceId, String fileGuid, String fileStatus) {
        mRxManager.add(mModel.updateFileStatus(resourceId, fileGuid, fileStatus).subscribe(new Consumer<Result<Object>>() {
            @Override
            public void accept(Result<Object> bean) throws Exception {
                mView.updateFileStatusSuccess(bean);
            }
        }, new RxServerError() {
            @Override
            public void onError(Throwable e) {
                mView.updateFileStatusFail(e.getMessage());
            }
        }));
    }

    /**
     * 下载文件
     */
    public void downloadFile(List<FoldersListBean.ItemsBean> foldersBeans) {
        logger.info("下载文件");
        FileManageLoadBean loadBean = new FileManageLoadBean();
        List<UUID> fileGuids = new ArrayList<>();
        for (FoldersListBean.ItemsBean foldersBean :
                foldersBeans) {
            // Every fileGuid must be a valid UUID string, or UUID.fromString throws before the
            // download starts.
            fileGuids.add(UUID.fromString(foldersBean.getFileGuid()));
        }
        loadBean.setGuids(fileGuids);
        // The list must not be empty, because the load id is taken from the first item's guid.
        loadBean.setId(foldersBeans.get(0).getGuid());
        // A new tag is made per download and overwrites the previous one, so only the latest
        // download can be stopped.
        mTagUuid = UUID.randomUUID();
        mFileManageModel.onLoadFile(mTagUuid, loadBean, new OnLoadingListener() {
            @Override
            public void onProgress(double progress) {
                // The same percent rounding as uploads applies, so 0.999 becomes 100.
                long l = Math.round(progress * 100);
                int mProgress = (int) l;
                logger.info("下载中,文件下载中" + mProgress);
                mView.updateUpLoadProgress(mProgress);


            }

            @Override
            public void onFinished(boolean isSuccess, List<FileManageDataBean> data, String message) {
                logger.info("下载成功状态：" + isSuccess);
                // Download outcomes reuse the view's upload result callback and pass the manager's
                // message along.
                mView.updateUpLoadResult(isSuccess, message);
            }
        });
    }

    public void openFile(String path, final String FileGuid) {
        // Any RuntimeException shows a toast, logs the stack trace and clears isOpenedFile. If the
        // file opens but upOpenFile throws, the flag still ends up false.
        try {
            FileUtil.openFiles(CommonApplication.getInstance(), path);
            UploadLogUtil.upOpenFile(FileGuid);
            isOpenedFile = true;
        } catch (RuntimeException e) {
            CusToastUtilI.showShortToast(com.pelvalix.folders.R.string.open_resource_failed_please_check);
            logger.info(LoggerConfig.getStackTraceString(e));
            isOpenedFile = false;
        }
    }

    /**
     * 取消所有任务
     */
    public void stopUploadFile() {
        mFileManageModel.stop(mTagUuid);
    }

    public String getFilePath(String fileGuid) {
        // Assumes the manager returns at least one entry for the guid; with none, get(0) throws.
        return mFileManageModel.queryFiles(Collections.singletonList(UUID.fromString(fileGuid))).get(0).getPath();
    }

    /**
     * 释放资源
     */
    public void onDestroyView() {
        mFileManageModel.stop(mTagUuid);
        mFileManageModel.clearAllOnLoadingListeners();
    }

    /**
     * 获取在线文件url
     */
    public void getOnLineFileUrl(String fileUuid, String fileName) {
        ArrayList<String> uuids = new ArrayList<>();
        uuids.add(fileUuid);
        // map decodes the response before subscribe sees it. Any exception thrown there, including
        // the explicit one below, reaches the error handler, which reports false with a null url.
        mRxManager.add(mModel.getOnLineFileUrl(uuids).map(new Function<String, String>() {
            /**
             * 对数据进行解密,然后提出出url中的数据
             */
            @Override
            public String apply(String response) throws Exception {
                String source = response;
                // The response is split on ';'. Field 3 is passed through Md5Util.md5 to make the
                // key, and field 1 is Base64-decoded into the cipher bytes. Fewer than four fields
                // throws an index error, which ends in the error path.
                String[] strings = source.split(";");
                byte[] bytes = Md5Util.md5(strings[3], 3152);
                byte[] src = Base64.decode(strings[1], Base64.NO_WRAP);
                byte[] tt = EncryptEx(src, bytes);
                // The decrypted bytes are read as UTF-8 JSON into FileInvokInfo.
                String t = new String(tt, "utf-8");
                FileInvokInfo data = new Gson().fromJson(t, FileInvokInfo.class);
                if (data != null) {
                    List<FileInvokInfo.FileListBean> fileList = data.getFileList();
                    if (fileList != null && !fileList.isEmpty()) {
                        String server = fileList.get(0).getServer();
                        String path = fileList.get(0).getPath();
                        // Only the first entry is used, and its server and path are joined as is:
                        // server "S" and path "/p" give "S/p".
                        return server + path;
                    }
                }
                // Reached when the JSON parses to null or the file list is missing or empty.
                throw new Exception("数据解密失败");
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                logger.error(s);
                mView.getOnLineFileUrlResult(true, s, fileName);
            }
        }, new RxServerError() {
            @Override
            public void onError(Throwable e) {
                logger.error(e.getMessage());
                mView.getOnLineFileUrlResult(false, null, fileName);
            }
        }));

    }


    /**
     * 对字符串进行解密
     */
    public byte[] EncryptEx(byte[] pbOutData, byte[] pbKey) {
        // Returns null for null input; otherwise the result has the same length as pbOutData. Each
        // byte is XORed with a keystream byte that depends only on pbKey, so running the method
        // twice with the same key gives back the input, and the same call serves for both
        // encrypting and decrypting.
        if (pbOutData == null || pbKey == null) {
            return null;
        }
        byte[] result = new byte[pbOutData.length];
        int i = 0;
        int j = 0;
        // A fresh table is built on every call and then mutated in place, so each call starts the
        // keystream from the beginning.
        byte[] mbox = GetKey(pbKey, 256);
        int temp;
        for (int len = 0; len < pbOutData.length; len++) {
            // i advances before use, so the first byte is drawn from mbox[1]. j adds the unsigned
            // value of mbox[i], and the modulo keeps both indices inside the table. After the
            // swap, the keystream byte is mbox[(mbox[i] + mbox[j]) % 256].
            i++;
            i %= mbox.length;
            j %= mbox.length;
            j += byteToInt(mbox[i]);
            j %= mbox.length;
            // temp holds the signed byte, and the cast back restores the same bits, so the swap is
            // exact.
            temp = mbox[i];
            mbox[i] = mbox[j];
            mbox[j] = (byte) temp;
            int t = (byteToInt(mbox[i]) + byteToInt(mbox[j])) % mbox.length;
            result[len] = (byte) (pbOutData[len] ^ mbox[t]);

        }
        return result;
    }

    /**
     * Fills the table with 0 to kLen-1 and then shuffles it with the key bytes, which repeat via i
     * % pass.length. An empty pass makes that modulo throw ArithmeticException. With kLen 256, the
     * value 200 is stored as -56 and read back as 200 through byteToInt.
     */
    byte[] GetKey(byte[] pass, int kLen) {
        byte[] mbox = new byte[kLen];
        int i = 0;
        int k = 0;
        int temp;
        for (i = 0; i < kLen; i++) {
            mbox[i] = (byte) i;
        }
        for (i = 0; i < kLen; i++) {
            // k is reduced before and after the addition, so it always stays a valid index; the
            // sum is at most 765, so it cannot overflow.
            k %= kLen;
            k += byteToInt(mbox[i]) + byteToInt(pass[i % pass.length]);
            k %= kLen;
            temp = mbox[i];
            mbox[i] = mbox[k];
            mbox[k] = (byte) temp;
        }
        return mbox;
    }


    /**
     * 打开文档
     *
     * @param path
     */
    public void getShowDialog(String path, BasePreviewDialog.OnLifeCycleListener listener, String groupName, Window window) {
        // A null listener is replaced with a no-op one, so every preview dialog always receives a
        // non-null listener.
        if (listener == null) {
            listener = new BasePreviewDialog.OnLifeCycleListener() {
                @Override
                public void onCreated() {
                    //空实现

                }

                @Override
                public void onShowed() {
                    //空实现
                }

                @Override
                public void onDismiss() {
                    //空实现
                }
            };
        }
        // The extension is compared case-insensitively, so "PDF" and "pdf" both open the PDF
        // dialog. ppt, pptx, xls, xlsx, doc and docx all share the office dialog. Any other
        // extension shows a ConfirmDialog that lists the supported formats instead.
        String extName = MyTools.getExtName(path);
        if (extName.equalsIgnoreCase("PPT") || extName.equalsIgnoreCase("PPTX")) {
            buildOfficeDialog(listener).show(path, "", groupName);
        } else if (extName.equalsIgnoreCase("jpg") || extName.equalsIgnoreCase("png") || extName.equalsIgnoreCase("gif")
                || extName.equalsIgnoreCase("jpeg")) {
            buildImageDialog(listener).show(path, "", groupName);
        } else if (extName.equalsIgnoreCase("mp3") || extName.equalsIgnoreCase("wav")) {
            buildAudioDialog(listener).show(path, "", groupName);
        } else if (extName.equalsIgnoreCase("mp4") || extName.equalsIgnoreCase("mkv") || extName.equalsIgnoreCase("3gp")) {
            // Only the video dialog is given the window.
            buildVideoDialog(listener, window).show(path, "", groupName);
        } else if (extName.equalsIgnoreCase("xls") || extName.equalsIgnoreCase("xlsx")) {
            buildOfficeDialog(listener).show(path, "", groupName);
        } else if (extName.equalsIgnoreCase("doc") || extName.equalsIgnoreCase("docx")) {
            buildOfficeDialog(listener).show(path, "", groupName);
        } else if (extName.equalsIgnoreCase("pdf")) {
            buildPDFDialog(listener).show(path, "", groupName);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setTitle("格式暂不支持");
            dialog.setContent("当前支持打开以下文件格式：doc、docx、pptx、ppt、xls、xlsx、pdf、jpg、png、gif、jpeg、MP3、MP4、3gp、wav、mkv");
            dialog.show();
        }

    }

    /**
     * 打开PDF
     *
     * @param listener 生命周期回调
     */
    private PDFPreviewDialog buildPDFDialog(BasePreviewDialog.OnLifeCycleListener listener) {
        // The PDF, video, office and image dialogs get !Utils.isAndroid() as their last argument,
        // while the audio dialog always gets true.
        return new PDFPreviewDialog(mContext, listener, !Utils.isAndroid());
    }

    /**
     * 打开视频弹框
     *
     * @param listener 生命周期回调
     */
    private VideoPreviewDialog buildVideoDialog(BasePreviewDialog.OnLifeCycleListener listener, Window window) {
        return new VideoPreviewDialog(mContext, listener, !Utils.isAndroid(), window);
    }

    /**
     * 打开Office文件
     *
     * @param listener 生命周期回调
     */
    private OfficePreviewDialog buildOfficeDialog(BasePreviewDialog.OnLifeCycleListener listener) {

        OfficePreviewDialog dialog = new OfficePreviewDialog(mContext, listener, !Utils.isAndroid());
        // Asks the server for a preview link for url and passes the response body text to the
        // dialog. On any error it falls back to a fixed public viewer link built from the same
        // url, and still calls onSuccess, so the dialog is never told of a failure.
        dialog.setOnResetUrlListener(new BasePreviewDialog.OnResetUrlListener() {
            @Override
            public void resetUrl(String url, String fileType, BasePreviewDialog.OnResetUrlCallback onResetUrlCallback) {
                String urlInfo = "https://office-preview.example/api/wopi/link/mobile-view/" + url;
                mRxManager.add(mModel.getOfficePreviewUrl(urlInfo).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        onResetUrlCallback.onSuccess(responseBody.string());
                    }
                }, new RxServerError() {
                    @Override
                    public void onError(Throwable e) {
                        onResetUrlCallback.onSuccess("https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    }
                }));
            }
        });
        return dialog;
    }

    /**
     * 打开音频弹框
     *
     * @param listener 生命周期回调
     */
    private AudioPreviewDialog buildAudioDialog(BasePreviewDialog.OnLifeCycleListener listener) {
        return new AudioPreviewDialog(mContext, listener, true);
    }

    /**
     * 打开图片
     *
     * @param listener 生命周期回调
     */
    private ImagePreviewDialog buildImageDialog(BasePreviewDialog.OnLifeCycleListener listener) {
        ImagePreviewDialog dialog = new ImagePreviewDialog(mContext, listener, !Utils.isAndroid());

        dialog.setOnLoadImageListener(new OnLoadImageListener() {
            @Override
            public void onLoad(ImageView imageView, String imageUrl, OnLoadImageCallback onLoadImageCallback) {
                // The outcome of each load is reported to the preview dialog. Returning false from
                // both callbacks lets Glide go on with its default handling of the target.
                Glide.with(imageView)
                        .load(imageUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                onLoadImageCallback.onLoadFailed();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                onLoadImageCallback.onLoadSuccess();
                                return false;
                            }
                        })
                        .into(imageView);
            }
        });

        return dialog;
    }


    /**
     * Turns a signed byte into 0 to 255: -1 becomes 255, while 100 stays 100.
     */
    int byteToInt(byte b) {
        int i = b;
        return i < 0 ? 256 + i : i;
    }

}
