/*
 * Lets a fragment subclass capture one photo for a test answer and upload it. takePicture stores
 * the target answer view and test id, then opens the picture selector's camera with cropping and
 * compression under request code 188. onActivityResult takes the first returned item and,
 * depending on upLoadType, sends it either as a multipart request to the class server or through
 * the cloud uploader. On success the bean is added to the stored view and the view reference is
 * cleared. onDestroyView closes the camera, dismisses the preview dialog and clears pending
 * uploads.
 */
package com.pelvalix.classing.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.UploadCloudProvide;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.util.RxUtil;
import com.pelvalix.classing.view.TakePicture2AnswerNewView;
import com.pelvalix.classing.view.dialog.ShowBigPictureDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseFragment;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.main.ui.homepage.GlideEngine;
import com.luck.picture.lib.GalrizoFork;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TakePictureFragment extends CommBaseFragment {
    /**
     * 课堂检测日志
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Receives the next upload result. takePicture sets it and a successful upload resets it to
     * null, so each capture needs its own takePicture call.
     */
    private TakePicture2AnswerNewView mTakePictureView;
    /**
     * Set in onAttach; showBigPicture does nothing while it is still null.
     */
    private Context mContext;
    /**
     * Test id that uploadFile places in the class-server URL.
     */
    private String mTestId;
    /**
     * Created lazily on the first preview and reused after that; onDestroyView dismisses it and
     * drops it.
     */
    private ShowBigPictureDialog showBigPictureDialog;
    /**
     * Holds every upload subscription so onDestroyView can cancel them; clear() keeps the
     * container usable if the view is created again.
     */
    private CompositeDisposable uploadFileCD = new CompositeDisposable();
    /**
     * 上传方式 0：上传到课堂服务器 1：腾讯云
     */
    protected int upLoadType = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        // Closes the camera first. After the base teardown it releases the dialog and cancels
        // uploads, so their callbacks no longer touch the destroyed view.
        closeCamera();
        super.onDestroyView();
        if (showBigPictureDialog != null) {
            showBigPictureDialog.dismiss();
            showBigPictureDialog = null;
        }
        uploadFileCD.clear();
    }

    /**
     * 关闭相机
     */
    public void closeCamera() {
        GalrizoFork.close();
    }

    /**
     * 显示大图
     *
     * @param mBean
     */
    public void showBigPicture(PictureBean mBean) {
        if (mContext == null) return;

        if (showBigPictureDialog == null) {
            showBigPictureDialog = new ShowBigPictureDialog(mContext);
        }
        // Prefers the local file path when one is set, so a photo uploaded through uploadImage is
        // shown from disk; otherwise it shows the stored path, which may be a URL.
        showBigPictureDialog.show(TextUtils.isEmpty(mBean.getLocalPath()) ? mBean.getPath() : mBean.getLocalPath());
    }

    /**
     * 拍照上传
     *
     * @param takePictureView
     * @param testId
     */
    public void takePicture(TakePicture2AnswerNewView takePictureView, String testId) {
        // Both fields are read later, when the camera result arrives in onActivityResult.
        mTakePictureView = takePictureView;
        mTestId = testId;
        PictureCropParameterStyle mCropParameterStyle;
        //上半部分按钮背景
        int mTopBgColor = Color.parseColor("#FFFFFF");
        //向上和向下箭头颜色
        int mTopBtnColor = Color.parseColor("#000000");
        //裁剪框架颜色（底部包含）
        int mCropBgColor = Color.parseColor("#EAE8E8");
        // The crop background colour fills the first three colour slots and the arrow colour fills
        // the fourth.
        mCropParameterStyle = new PictureCropParameterStyle(mCropBgColor,//+号颜色
                mCropBgColor,//裁剪框架颜色（底部包含）
                mCropBgColor,//预览的背景色
                mTopBtnColor,//向上和向下箭头颜色
                true);
        // Opens the camera with cropping and compression. The result comes back to this fragment
        // with request code 188, which must match the check in onActivityResult.
        PictureSelector.create(TakePictureFragment.this)
                //打开相机
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                //单选
                .selectionMode(1)
                //是否使用微信图片选择风格
                .isWeChatStyle(true)
                //图片列表点击放大效果
                //设置截图基本风格
                .setPictureCropStyle(mCropParameterStyle)
                //是否使用缩放图片效果
                .isZoomAnim(true)

                //设置拍照保存图片格式后缀,自定义
                .imageFormat(".png")
                //设置图片最大选择数
                .maxSelectNum(2)
                //最少选择数
                .minSelectNum(1)
                //图片列表每行个数
                .imageSpanCount(4)
                //是否开启点击声音
                .openClickSound(false)

                .isAutoRotating(true)
                .previewImage(true)

                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .isDragFrame(true)
                .hideBottomControls(false)

                .compress(true)
                .compressFocusAlpha(true)
                .minimumCompressSize(200)
                .compressQuality(50)
                .synOrAsy(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)

                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (mTakePictureView != null) {
                // Only the first returned item is used, even though up to two may be selected.
                if (localMedia.size() > 0) {
                    LocalMedia media = localMedia.get(0);
                    String path = media.getCutPath();
                    // Keeps the last path segment together with its leading slash, e.g.
                    // /storage/a/b.png gives /b.png. A path with no slash makes substring(-1)
                    // throw.
                    path = path.substring(path.lastIndexOf("/"));

                    // Only the values 0 and 1 start an upload; any other upLoadType drops the
                    // photo.
                    if (upLoadType == 0) uploadFile(new PictureBean(media.getCompressPath(), path), mTestId);
                    else if (upLoadType == 1) uploadImage(new PictureBean(media.getCompressPath(), path));
                }
            }
        }
    }

    /**
     * 调用腾讯云上传单个文件
     *
     * @param bean PictureBean
     */
    private void uploadImage(PictureBean bean) {

        // An empty path fails fast with a toast and never shows the loading dialog.
        if (TextUtils.isEmpty(bean.getPath())) {
            CusToastUtilI.showShortToast(mContext.getResources().getString(R.string.upload_image_fair));
            return;
        }
        // A random id is set before the upload, so each captured photo carries its own id.
        bean.setId(UUID.randomUUID());
        showLoading(mContext.getResources().getString(R.string.uploading_image), false, false);

        // Uploads on the IO scheduler and handles the result on the main thread, where the loading
        // dialog and the view are touched.
        Disposable disposable = UploadCloudProvide.Companion.get().uploadSingleByTencent(mContext, bean.getPath()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadFileResult -> {
            dismissLoading();
            // After success the bean keeps the file path as its local path and takes the returned
            // access URL as its path.
            bean.setLocalPath(bean.getPath());
            bean.setPath(uploadFileResult.getAccessUrl());
            mTakePictureView.addData(bean);
            // Clearing the target means a later result is ignored until takePicture runs again. On
            // failure the target stays set.
            mTakePictureView = null;

        }, throwable -> {
            // On failure the bean is not added; the user sees a toast and only the error message
            // is logged.
            dismissLoading();
            CusToastUtilI.showShortToast(mContext.getResources().getString(R.string.upload_image_fair));
            logger.error(throwable.getMessage());
        });

        // Tracked so onDestroyView can cancel the upload.
        uploadFileCD.add(disposable);

    }

    private void uploadFile(PictureBean bean, String tid) {
        showLoading(mContext.getResources().getString(R.string.upload_picture), false, false);
        File file = new File(bean.getPath());

        // The same UUID serves as the bean id and as the file id at the end of the URL.
        UUID uuid = UUID.randomUUID();
        bean.setId(uuid);

        // Sends the file as a multipart form part named file, with the bean name as its filename.
        RequestBody mBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", bean.getName(), mBody);

        // Host and port both come from the cached server info held by MainRepository.
        String ip = MainRepository.getInstance().getCacheInfoIpBean().getHost();
        int port = MainRepository.getInstance().getCacheInfoIpBean().getPort();
        String url;
        tid = MyTools.removeBigBrackets(tid);
        String fid = uuid.toString();
        // The URL has the shape host:port/classrecord/{tid}/file/{uuid}; for example, port 8080
        // and a processed tid of t1 give :8080/classrecord/t1/file/ followed by the UUID.
        url = " http://" + ip + ":" + port + "/classrecord/" + tid + "/file/" + fid;
        uploadFileCD.add(ClassTestingDataProvide.getInstance().uploadFile(url, body).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleMyResult()).subscribe(o -> {

                    dismissLoading();
                    Context context = mContext;
                    Resources resources = mContext.getResources();
                    CusToastUtilI.showResultToast(context, resources.getString(R.string.upload_success), true);
                    // Success toast, then the bean joins the answer view and the target is
                    // cleared, so one result feeds one view.
                    mTakePictureView.addData(bean);
                    mTakePictureView = null;
                }, new ErrorConsumer() {

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves the target view set and the bean unused, and the toast
                        // asks the user to try again.
                        dismissLoading();
                        e.printStackTrace();
                        Context context = mContext;
                        Resources resources = mContext.getResources();
                        CusToastUtilI.showResultToast(context, resources.getString(R.string.upload_fail_try_again), false);
                        logger.info(e.getLocalizedMessage());
                    }
                }));
    }

}
