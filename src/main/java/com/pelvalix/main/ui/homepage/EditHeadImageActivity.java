/*
 * Abstract base for screens that change the user's head picture. takePicture opens the picture
 * picker, where the user picks or shoots one image and crops it to a circle. The result comes back
 * in onActivityResult as CHOOSE_REQUEST, and the cropped file's path goes to uploadImage.
 * uploadImage uploads the file with UploadManager, then chains updateUserInfo to store the
 * returned access URL as the head picture. On success it loads the local cropped file through
 * Glide with a circle crop and passes the drawable to the subclass's showImage. Subclasses only
 * decide where that drawable is shown.
 */
package com.pelvalix.main.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.db.UserInfo;
import com.pelvalix.lib_common.http.MainRetrofit;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.main.R;
import com.pelvalix.main.api.MainApi;
import com.galrizo.android.filemanager.upload.bean.UploadFileResult;
import com.galrizo.assignment.upload.UploadManager;
import com.galrizo.net.rxapi.BaseResponse;
import com.luck.picture.lib.GalrizoFork;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改个人信息需要的公共activity，例如老师，家长和学生修改头像的部分在这里实现
 */
public abstract class EditHeadImageActivity extends CommBaseActivity {
    private CompositeDisposable uploadFileCD = new CompositeDisposable();   //Rxjava disposable集合
    /**
     * Holds the activity itself, so the anonymous Rx consumers can reach resources for their
     * toasts and dialog text.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // closeCamera runs before super.onDestroy, and the disposable set is cleared after it.
        closeCamera();
        super.onDestroy();
        uploadFileCD.clear();
    }

    /**
     * 关闭相册
     */
    public void closeCamera() {
        GalrizoFork.close();
    }

    /**
     * 打开相册选择或拍摄头像图片，并进行圆形裁剪
     */
    public void takePicture() {
        int White = Color.parseColor("#FFFFFF");
        int Black = Color.parseColor("#000000");
        int Wall = Color.parseColor("#EAE8E8");
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                Wall,
                Wall,
                Wall,
                Black, true);
        // forResult uses PictureConfig.CHOOSE_REQUEST, the same code that onActivityResult
        // switches on. The minimum and maximum are both 1, so exactly one image comes back. Crop
        // is enabled, so the result has a cropped path. The picker opens in landscape.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)// 单选
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setPictureCropStyle(cropParameterStyle)// 动态自定义裁剪主题
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .imageFormat(".png")// 拍照保存图片格式后缀
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(5)// 每行显示个数
                .openClickSound(false)// 是否开启点击声音
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true)
                .hideBottomControls(false)
                .compress(false)// 是否压缩
                .synOrAsy(false)// 开启同步或异步 压缩
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)// 屏幕方向
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick matches nothing and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection is ignored silently.
                    if (selectList.size() > 0) {
                        uploadImage(selectList.get(0).getCutPath());
                    }
                    break;
            }
        }

    }

    /**
     * 首先上传图片到服务器保存，得到返回的WebUrl，随后进行本地展示
     */
    private void uploadImage(String imagePath){
        // A null or empty path shows the failure toast and returns before any loading dialog
        // appears.
        if(TextUtils.isEmpty(imagePath)){
            CusToastUtilI.showShortToast(mContext.getResources().getString(R.string.upload_head_image_fair));
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(imagePath);
        // Both the success consumer and the error consumer below call dismissLoading, so this
        // dialog closes either way.
        showLoading(mContext.getResources().getString(R.string.uploading_head_image), false, false);
        // The upload list holds the single cropped path, together with the app code and the
        // authorization from AppConfig.
        Disposable disposable = UploadManager.Companion.getInstance().uploadLocalFiles(mContext, AppConfig.getAppCode(), AppConfig.getAuthorization(), list)
                //上传成功后用返回的地址更新用户头像
                .flatMap(new Function<List<UploadFileResult>, Observable<BaseResponse<Object>>>() {
                    @Override
                    public Observable<BaseResponse<Object>> apply(List<UploadFileResult> uploadFileResults) throws Exception {
                        // Only the first upload result's access URL is used. A null or empty
                        // result list becomes an error, which sends the flow to the failure toast.
                        if(uploadFileResults != null && uploadFileResults.size() > 0){
                            UserInfo userInfo = new UserInfo();
                            userInfo.setHeadPic(uploadFileResults.get(0).getAccessUrl());
                            // The new UserInfo has only its head picture set, and it is sent for
                            // the user id taken from MainRepository.
                            return MainRetrofit.getInstance().createService(MainApi.class)
                                    .updateUserInfo(MainRepository.getInstance().getUserId(),userInfo);
                        }else{
                            return Observable.error(new Exception("返回结果为null"));
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<Object>>() {
                    @Override
                    public void accept(BaseResponse<Object> response) throws Exception {
                        dismissLoading();
                        // Any response emitted by updateUserInfo counts as success. The image
                        // shown is the local cropped file, not the uploaded URL.
                        showImageByPath(imagePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        CusToastUtilI.showShortToast(mContext.getResources().getString(R.string.upload_head_image_fair));
                        logger.error(throwable.getMessage());
                    }
                });
        // The subscription goes to the inherited rxManager, not to uploadFileCD.
        rxManager.add(disposable);
    }

    /**
     * 上传成功后加载本地图片进行展示
     */
    protected void showImageByPath(String imagePath){
        if (TextUtils.isEmpty(imagePath)) return;
        // circleCrop matches the circular crop. Using SimpleTarget instead of an ImageView hands
        // the drawable to showImage, so each subclass chooses where to put it.
        Glide.with(this).load(imagePath).circleCrop().into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                showImage(resource);
            }
        });
    }

    /**
     * 让子类根据展示的方式和位置实现该方法
     */
    protected abstract void showImage(@NonNull Drawable resource);

}
