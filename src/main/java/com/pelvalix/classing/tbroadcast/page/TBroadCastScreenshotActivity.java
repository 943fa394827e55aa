/*
 * Lets the user draw over a screenshot image with a pencil or eraser, then saves the marked-up
 * board as a JPEG and uploads it to the classroom server. The launching intent supplies the image
 * path, the board width and height, and a class record id. init builds a WhiteBoardView and loads
 * the image through Glide as its background. uploadFile captures the board to a file next to the
 * original and posts it as multipart data; on success it finishes the activity, starting another
 * activity first when one is passed in. A receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.pelvalix.classing.tbroadcast.page;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.tbroadcast.receiver.OnStopTBroadcastListener;
import com.pelvalix.classing.tbroadcast.receiver.StopTBroadcastReceiver;
import com.pelvalix.classing.tbroadcast.util.DeviceUtils;
import com.pelvalix.classing.util.CaptureScreenUtil;
import com.pelvalix.classing.util.RxUtil;
import com.pelvalix.classing.view.DispatchSelectedStatusRL;
import com.pelvalix.classing.view.PaintSizePopupWindow;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.utils.ActManager;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TBroadCastScreenshotActivity extends CommBaseActivity implements PaintSizePopupWindow.PainSizeChangeCallBack, OnStopTBroadcastListener {

    private DispatchSelectedStatusRL rlPencil;
    private DispatchSelectedStatusRL rlRubber;
    private WhiteBoardView mQuestionWbiv;//画板的类
    private FrameLayout frameLayout;

    /**
     * Board size from the intent, used both as the board's layout size and as its drawing area; 0
     * when the extra is missing.
     */
    private int width;
    private int height;
    private String filePath;

    private PaintSizePopupWindow popupWindow;

    private TextView tvPost;

    /**
     * Becomes the class-record segment of the upload URL.
     */
    String classRecordId;
    private StopTBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_shot);
        rlPencil = (DispatchSelectedStatusRL) findViewById(R.id.rl_pencil);
        rlRubber = (DispatchSelectedStatusRL) findViewById(R.id.rl_rubber);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        findViewById(R.id.iv_back).setOnClickListener(view -> showBackDialog());
        tvPost = (TextView) findViewById(R.id.tv_post_answer);
        tvPost.setOnClickListener(view -> {
            // Returns early when AntiShakeUtil.isPass rejects the tap, so repeated taps do not
            // start overlapping uploads.
            if (!AntiShakeUtil.isPass(view)) {
                return;
            }
            uploadFile(null);
        });

        // Must run after frameLayout and rlPencil are looked up, because initWhiteBoardView adds
        // the board to frameLayout and selects rlPencil.
        init(getIntent());

        rlPencil.setOnClickListener(view -> clickPencil());
        rlRubber.setOnClickListener(view -> clickRubber());

        initReceiver();
    }

    /**
     * Called from onCreate and from onNewIntent, so each call reads fresh extras and builds a new
     * board.
     */
    private void init(Intent intent) {
        classRecordId = intent.getStringExtra("classRecordId");
        logger.info("classRecordId -->" + classRecordId);
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        filePath = intent.getStringExtra("filePath");
        initWhiteBoardView();
    }

    private void initReceiver() {

        receiver = new StopTBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ScreenBroadcastingAction");
        intentFilter.addAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST);

        // The permission argument means only senders holding Constants.BROADCAST_PERMISSION_DISC
        // can deliver these two actions to the receiver.
        registerReceiver(receiver,intentFilter,Constants.BROADCAST_PERMISSION_DISC,null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.info("TBroadCastScreenshotActivity onNewIntent");
        String type = intent.getStringExtra("ScreenBroadcastingKey");
        // For "ScreenBroadcastingStart", the same intent is redirected to TBroadCastActivity and
        // held by uploadFile, which starts it only after the upload succeeds. Any other value,
        // including a missing key, reloads the board from the new extras.
        if ("ScreenBroadcastingStart".equals(type)) {
            // 开始广播
            intent.setClass(this, TBroadCastActivity.class);
            uploadFile(intent);
        } else {
            init(intent);
        }
    }


    private void clickPencil() {

        // A second tap on an already selected pencil opens the size and colour popup instead of
        // resetting the mode. The first tap refreshes the board and switches it back to DRAW.
        if (rlPencil.isSelected()) {
            dealPainSizePPW();
        } else {
            mQuestionWbiv.refresh(getWindow());
            clearTitleBtmState();
            mQuestionWbiv.setEnabledI(true);
            mQuestionWbiv.switchModeI("DRAW");
        }

        rlPencil.setSelected(true);
    }

    private void clickRubber() {
        // Clearing first leaves at most one of pencil or eraser selected, and turns the board off
        // before it is re-enabled in ERASER mode.
        clearTitleBtmState();
        rlRubber.setSelected(true);
        mQuestionWbiv.setEnabledI(true);
        mQuestionWbiv.switchModeI("ERASER");
    }


    private void initWhiteBoardView() {
        // Added here without size parameters; setBoardBg later replaces it with a centred, sized
        // copy once the image has loaded.
        mQuestionWbiv = new WhiteBoardView(this);
        frameLayout.addView(mQuestionWbiv);
        clearTitleBtmState();

        mQuestionWbiv.setEnabledI(true);
        mQuestionWbiv.switchModeI("DRAW");

        rlPencil.setSelected(true);
        setBoardBg();
    }

    private void clearTitleBtmState() {
        rlPencil.setSelected(false);
        rlRubber.setSelected(false);
        mQuestionWbiv.setEnabledI(false);
    }

    /*
       处理笔的属性的 PopupWindow
     */
    private void dealPainSizePPW() {
        // The popup is built once and reused. Its dismiss listener re-enables drawing, which is
        // turned off while the popup is shown below the pencil, so strokes cannot land on the
        // board while the popup is open.
        if (popupWindow == null) {
            popupWindow = new PaintSizePopupWindow(this);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mc_drawable_white));
            popupWindow.setPainSizeChangeCallBack(this);

            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(
                    () -> mQuestionWbiv.setEnabledI(true)
            );

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
            } else {
                popupWindow.showAsDropDown(rlPencil, 0, 0);
                mQuestionWbiv.setEnabledI(false);
            }
        } else {
            popupWindow.showAsDropDown(rlPencil, 0, 0);
            mQuestionWbiv.setEnabledI(false);

        }
    }


    @Override
    public void onSizeChange(float oldSize, float newSize) {
        logger.info("笔的大小  oldSize" + oldSize + ",  newSize" + newSize);
        // newSize is truncated to int, so 4.7 becomes pen width 4.
        if (oldSize != newSize) {
            mQuestionWbiv.setPenWidthI((int) newSize);
        }
    }

    @Override
    public void onColorChange(String oldColor, String newColor) {
        logger.info("笔的颜色  oldColor" + oldColor + ",  newColor" + newColor);
        // oldColor must be non-null, since equals is called on it.
        if (!oldColor.equals(newColor)) {
            mQuestionWbiv.setPenColorI(newColor);
        }
    }


    /**
     * 设置背景板
     */
    private void setBoardBg() {
        File file = new File(filePath);
        // Memory and disk caching are both skipped, so the image is read from the file on every
        // load, even when a later intent reuses the same path.
        Glide.with(this)
                .asBitmap()
                .load(file)
                .skipMemoryCache(true)//禁止内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止磁盘缓存
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        FrameLayout.LayoutParams ppp = new FrameLayout.LayoutParams(
                                width, height
                        );
                        ppp.gravity = Gravity.CENTER;
                        // Removing all views before re-adding the board drops any board added
                        // earlier. The board is then centred at exactly width by height.
                        frameLayout.removeAllViews();
                        frameLayout.addView(mQuestionWbiv, ppp);

                        NoteBean bean = new NoteBean();

                        bean.setInputType("fountain-pen");
                        bean.setContainerRect(new NoteContainerRectBean(width, height));

                        mQuestionWbiv.initI(bean, false, width, height);
                        mQuestionWbiv.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), resource));

                        // Pen width and colour are read from stored settings after initI, so the
                        // user's last choices apply to the new board.
                        int painSize = (int) ClassTestingDataProvide.getInstance().getPainSize(TBroadCastScreenshotActivity.this);
                        String paintColor = ClassTestingDataProvide.getInstance().getPaintColor(TBroadCastScreenshotActivity.this);
                        mQuestionWbiv.setPenWidthI(painSize);
                        mQuestionWbiv.setPenColorI(paintColor);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        CusToastUtilI.showShortToast("加载截图失败");
                    }
                });
    }

    private void savePathFile() {
        // Drops the last four characters, taken as the extension, and appends "_path.jpg". For
        // example, "shot.png" becomes "shot_path.jpg". Because filePath is overwritten, a second
        // call on the same instance turns "shot_path.jpg" into "shot_path_path.jpg".
        filePath = filePath.substring(0, filePath.length() - 4) + "_path.jpg";

        // The board view is captured with its background and strokes, so the saved file holds the
        // screenshot plus the annotations.
        Bitmap bitmap = CaptureScreenUtil.captureView2Bitmap(mQuestionWbiv);
        CaptureScreenUtil.saveBitmapFile(bitmap, filePath);
    }

    /**
     * Cancel only closes the dialog; confirm finishes the activity without uploading anything.
     */
    private void showBackDialog() {
        showDialog(
                getString(R.string.mc_t_broadcast_hint_title),
                getString(R.string.mc_t_broadcast_hint_msg),
                getString(R.string.m_cancel),
                getString(R.string.m_sure),
                (dialogInterface, i) -> dismissNotifyDialog(),
                (dialogInterface, i) -> finish(),
                null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DeviceUtils.hideBottomNav(this);
        }
        logger.info("---onWindowFocusChanged---" + hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for the back key stops the default back handling, so leaving always goes
        // through the confirmation dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showBackDialog();

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void uploadFile(Intent intent) {

        showLoading(getString(R.string.mc_t_broadcast_saveing), false, false);
        // Writes the captured board and updates filePath, so the File built next points at the
        // annotated image and not at the original screenshot.
        savePathFile();
        File file = new File(filePath);
        // The same UUID names the uploaded file part and forms the last path segment of the URL.
        UUID uuid = UUID.randomUUID();
        RequestBody uploadImg = RequestBody
                .create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part picBody = MultipartBody.Part.createFormData("fileData",
                uuid.toString() + ".jpg", uploadImg);

        String host = MainRepository.getInstance().getCacheInfoIpBean().getHost();
        int port = MainRepository.getInstance().getCacheInfoIpBean().getPort();
        String classId = classRecordId;
        int userId = MainRepository.getInstance().getUserId();


        String uuidStr = uuid.toString();

        rxManager.add(
                ClassTestingDataProvide.getInstance()
                        .uploadFile(
                                " http://" + host + ":" + port
                                        + "/broadcast/classrecord/" + classId + "/user/" + userId + "/screenshot/" + uuidStr,
                                picBody
                        )
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleMyResult())
                        .subscribe(t -> {

                            // Success path: hide loading, start the pending TBroadCastActivity
                            // intent when present, show a success toast, then finish.
                            dismissLoading();
                            if (intent != null) {
                                startActivity(intent);
                            }
                            CusToastUtilI.showResultToast(ClassingDelegate.getContext(),
                                    getString(R.string.mc_t_broadcast_save_suc), true);
                            finish();

                        }, new ErrorConsumer() {
                            @Override
                            public void onError(Throwable ex) {
                                // On failure the activity stays open with its board intact, so the
                                // user can tap post again.
                                dismissLoading();
                                ex.printStackTrace();
                                CusToastUtilI.showResultToast(ClassingDelegate.getContext(),
                                        getResources().getString(R.string.mc_t_broadcast_save_failed), false);
                                logger.info(ex.getLocalizedMessage());
                            }
                        }
                        ));
    }

    /**
     * Uploads with no follow-up activity; the activity simply finishes after a successful save.
     */
    public void autoPost() {
        uploadFile(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call in initReceiver.
        unregisterReceiver(receiver);
    }

    @Override
    public void onStopTBroadcast() {
        // Closes any open TBroadCastActivity through ActManager; this screen itself stays open.
        ActManager.getInstance().finishActivity(TBroadCastActivity.class);
    }

}
