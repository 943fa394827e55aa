/*
 * Shows a pushed screen-share image as the background of a drawable whiteboard so the user can
 * write notes on it, then uploads or stores those notes. onCreate reads the test id from the
 * intent and loads the cached test info, protocol buffers and any earlier note on an IO thread.
 * dealData then scales the stem image to fit the screen and binds the shared noteBean to the
 * whiteboard. The pencil and rubber buttons switch drawing modes, and the save button or a close
 * broadcast zips noteBean, uploads it under a remark id from the local database and then submits
 * the remark's metadata; a cancel broadcast instead stores the note locally and exits.
 */
package com.pelvalix.classing.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ScreenShareDataBean;
import com.pelvalix.classing.bean.ScreenShareInfoContent;
import com.pelvalix.classing.bean.ScreenShareSubmitBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.util.RxUtil;
import com.pelvalix.classing.view.DispatchSelectedStatusRL;
import com.pelvalix.classing.view.PaintSizePopupWindow;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.classing.view.dialog.RemarkSubmitDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.ScreenShareRemarkIdBean;
import com.pelvalix.lib_common.db.dao.ScreenShareRemarkIdDao;
import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.utils.ZipUtil;
import com.zennevo.base.notepad.SignaturePath;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class ClassingScreenShareActivity extends CommBaseActivity implements View.OnClickListener, PaintSizePopupWindow.PainSizeChangeCallBack {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private WhiteBoardView mQuestionWbiv;
    private FrameLayout frameLayout;
    private DispatchSelectedStatusRL mPencilRl;
    private DispatchSelectedStatusRL mRubberRl;
    private TextView mPostQuestionTv;
    private PaintSizePopupWindow popupWindow;
    private Context mContext;
    /**
     * Holds every subscription this screen starts, so onDestroy can clear them all at once.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Comes from the "testId" intent extra and keys the cache lookups, the remark id query and the
     * remark submission.
     */
    private String mCurrentTestId;
    private ScreenShareReceiver mClassTestReceiver;
    private ClickCancelReceiver mDialogReceiver;
    /**
     * Holds the test's record id with its first and last characters removed by dealData; it is the
     * key passed to the note upload.
     */
    private String class_record_id;
    private ScreenShareInfoContent infoContent;
    /**
     * Holds the strokes shared with the whiteboard. It stays null until dealData runs, and it is
     * what getAnswerNotePathsData serializes and saveNote stores.
     */
    private NoteBean<SignaturePath> noteBean;

    public ClassingScreenShareActivity() {
        // The disposable container is created in the constructor because initData adds to it from
        // onCreate.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classing_screen_share);
        mContext = this;

        mCurrentTestId = getIntent().getStringExtra("testId");
        // initView must run before initData, because dealData later uses the whiteboard and frame
        // layout that initView creates.
        initView();
        initData(mCurrentTestId);

        registerClassTest();
        registerDialogReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.info("----onStart 页面开始---------");
    }

    private void initData(String testId) {
        mCurrentTestId = testId;
        mCompositeDisposable.add(getInitData());
    }

    /**
     * Reads the three cached parts on the IO scheduler, wraps them in one ScreenShareDataBean and
     * passes them to dealData on the main thread; errors are only logged.
     */
    public Disposable getInitData() {
        return Observable.create((ObservableOnSubscribe<ScreenShareDataBean>) emitter -> {

            ClassTestInfo classTestInfo = ClassTestData.getsClassTestInfo(mCurrentTestId);
            // When no test info is cached, an empty bean is emitted, and dealData then sees null
            // fields and closes the screen.
            if (classTestInfo == null) {
                emitter.onNext(new ScreenShareDataBean());
                emitter.onComplete();
            }
            SparseArray<Buffer> bufferSparseArray = ClassTestData.getsProtocol(mCurrentTestId);
            NoteBean<SignaturePath> noteBean = ClassTestData.getNoteData(mCurrentTestId);
            logger.info("获取缓存的数据", noteBean == null ? "缓存数据为空" : noteBean.getContent().size() + "");
            ScreenShareDataBean filterBean = new ScreenShareDataBean(bufferSparseArray, classTestInfo, noteBean);
            emitter.onNext(filterBean);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(screenShareDataBean -> {
                    dealData(screenShareDataBean.getBufferSparseArray(), screenShareDataBean.getClassTestInfo(), screenShareDataBean.getRemarkDataBean());
                }, e -> {
                    logger.info(e.getLocalizedMessage());
                });
    }


    /**
     * Binds cached data to the screen. If the buffers or the test info are missing, the activity
     * finishes; otherwise it decodes the stem image and sets up the whiteboard inside the Glide
     * callback.
     */
    public void dealData(SparseArray<Buffer> sparseArray, ClassTestInfo classTestInfo, NoteBean<SignaturePath> remarkDataBean) {

        if (sparseArray == null || classTestInfo == null) {
            logger.info("数据为空");
            finish();
            return;
        }
        class_record_id = classTestInfo.getClass_record_id();
        // Strips the first and last characters of the stored record id, so a value "abcd" becomes
        // "bc".
        StringBuilder sb = new StringBuilder(class_record_id);
        sb.deleteCharAt(sb.length() - 1);
        sb.deleteCharAt(0);
        class_record_id = sb.toString();
        infoContent = (ScreenShareInfoContent) classTestInfo.getTestInfoContent();
        // An earlier cached note is reused so that its strokes reappear; otherwise a new empty
        // note starts.
        if (remarkDataBean == null) {
            noteBean = new NoteBean<>();
        } else {
            noteBean = remarkDataBean;
        }
        if (infoContent != null) {
            logger.info("infoContent开始加载图片");
            // The stem image bytes are found in the sparse array by the buffer id named in the
            // content, and Glide decodes them to a bitmap asynchronously before calling
            // onResourceReady.
            Buffer buffer = sparseArray.get(infoContent.getStem_image().getBuffer_id());
            Glide.with(this).asBitmap().load(buffer.data()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    float scale = 1;
                    int x = resource.getWidth();
                    int y = resource.getHeight();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    // The usable height is the screen height minus 60dp, while the width is the
                    // full screen width.
                    int screenHeight = displayMetrics.heightPixels - MyTools.dp2px(60, mContext);
                    int targetWidth = screenWidth;
                    int targetHeight = screenHeight;
                    // An image smaller than the area in both directions keeps its own size, with a
                    // scale of 1.
                    if (x < screenWidth && y < screenHeight) {
                        targetWidth = x;
                        targetHeight = y;
                    } else {
                        // Example: with a 1000x800 area and a 2000x1000 image, defaultTargetHeight
                        // is 500 and defaultTargetWidth is 1600. Because 1600 >= 1000, scale
                        // becomes 0.5 and the width stays 1000; because 500 < 800, the height
                        // becomes 500, giving a 1000x500 target.
                        int defaultTargetHeight = screenWidth * y / x;
                        int defaultTargetWidth = screenHeight * x / y;

                        if (defaultTargetWidth >= targetWidth) {
                            scale = (float) targetWidth / x;
                        } else {
                            targetWidth = defaultTargetWidth;
                        }
                        // When the height limits the image, this branch overwrites the scale set
                        // by the width check.
                        if (defaultTargetHeight >= targetHeight) {
                            scale = (float) targetHeight / y;
                        } else {
                            targetHeight = defaultTargetHeight;
                        }
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // scaledBitmap is the whole source image resized by scale, keeping the aspect
                    // ratio because both axes use the same factor.
                    Bitmap scaledBitmap = Bitmap.createBitmap(resource, 0, 0, x, y, matrix, true);

                    // A blank target-size bitmap is created, and the scaled image is drawn at its
                    // top-left, so any part outside the scaled image stays transparent.
                    Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawBitmap(scaledBitmap, 0, 0, paint);
                    logger.info("开始绘制图片");
                    // The whiteboard gets exactly the target size and is centered in the frame
                    // layout.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetWidth, targetHeight);
                    params.gravity = Gravity.CENTER;
                    // When Utils.isAndroid() is false, the whiteboard waits for its ready callback
                    // and sets the scaled image as its background. After 600 ms it re-initializes
                    // with noteBean and becomes active once the strokes finish drawing.
                    if (!Utils.isAndroid()) {
                        mQuestionWbiv.setOnReadyListenerI(() -> {
                            mQuestionWbiv.setBackgroundI(scaledBitmap);
                            Utils.runOnUiThreadDelayed(() -> {
                                mQuestionWbiv.setOnDrawStrokeFinishedI(() -> Utils.runOnUiThread(() -> {
                                    mQuestionWbiv.setActivate(true);
                                }));
                                mQuestionWbiv.initI(noteBean, false);
                            }, 600L);
                        });
                    }
                    // Existing children are removed first, because a view that already has a
                    // parent cannot be added again.
                    frameLayout.removeAllViews();
                    frameLayout.addView(mQuestionWbiv, params);
                    // The input type and canvas size are stored in the note, so they are
                    // serialized together with the strokes.
                    noteBean.setInputType("fountain-pen");
                    noteBean.setContainerRect(new NoteContainerRectBean(targetWidth, targetHeight));
                    // Initializes the whiteboard with the note and the target size, then sets the
                    // composed bitmap as its background.
                    mQuestionWbiv.initI(noteBean, false, targetWidth, targetHeight);
                    mQuestionWbiv.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
                    logger.info("图片绘制完成");
                    // The saved pen size and color are applied after init, so the user's last pen
                    // settings carry over.
                    int painSize = (int) ClassTestingDataProvide.getInstance().getPainSize(mContext);
                    String paintColor = ClassTestingDataProvide.getInstance().getPaintColor(mContext);
                    mQuestionWbiv.setPenWidthI(painSize);
                    mQuestionWbiv.setPenColorI(paintColor);


                }
            });

        }


    }


    /**
     * Hides the back, hand and add-paper controls and relabels the submit button as save-and-exit.
     * initWhiteBoardView must follow the pencil lookup because it selects that button.
     */
    private void initView() {
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView classStatusTv = findViewById(R.id.tv_class_status);
        findViewById(R.id.rl_hand).setVisibility(View.GONE);
        mPencilRl = findViewById(R.id.rl_pencil);
        mRubberRl = findViewById(R.id.rl_rubber);
        findViewById(R.id.rl_add_paper).setVisibility(View.GONE);
        mPostQuestionTv = findViewById(R.id.tv_post_answer);
        frameLayout = findViewById(R.id.frameLayout);
        mPostQuestionTv.setText(R.string.saveAndExit);
        classStatusTv.setText(R.string.screenSharing);
        initWhiteBoardView();

        mPencilRl.setOnClickListener(this);
        mRubberRl.setOnClickListener(this);
        mPostQuestionTv.setOnClickListener(this);

        mPencilRl.setVisibility(View.VISIBLE);
        mRubberRl.setVisibility(View.VISIBLE);
    }

    /**
     * The whiteboard starts inactive in DRAW mode with the pencil selected; only the dealData path
     * calls setActivate(true) later.
     */
    private void initWhiteBoardView() {
        mQuestionWbiv = new WhiteBoardView(mContext);
        mQuestionWbiv.setActivate(false);
        clearTitleBtmState();
        mQuestionWbiv.setEnabledI(true);
        mQuestionWbiv.switchModeI("DRAW");
        mPencilRl.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_pencil) {
            // Tapping the pencil while it is already selected opens the size and color popup;
            // tapping it from eraser mode refreshes the canvas and returns to drawing.
            if (mPencilRl.isSelected()) {
                dealPainSizePPW();
            } else {
                //重置画布
                mQuestionWbiv.refresh(getWindow());
                clearTitleBtmState();
                mQuestionWbiv.setEnabledI(true);
                mQuestionWbiv.switchModeI("DRAW");
            }

            mPencilRl.setSelected(true);

        } else if (i == R.id.rl_rubber) {
            clearTitleBtmState();
            mRubberRl.setSelected(true);
            mQuestionWbiv.setEnabledI(true);
            mQuestionWbiv.switchModeI("ERASER");
        } else if (i == R.id.tv_post_answer) {
            uploadNote();

        }

    }

    /**
     * Uploads the zipped note and then, only if that call succeeds, submits the remark metadata. A
     * network-type error offers a retry dialog, while any other error shows a failure toast and
     * keeps the screen open.
     */
    private void uploadNote() {
        // A null or empty note skips the network entirely: the screen shows the same toast as a
        // successful submit and closes.
        if (noteBean == null || noteBean.getContent() == null || noteBean.getContent().size() == 0) {
            CusToastUtilI.showToast(ClassingDelegate.getContext(), getString(R.string.submitNoteSuccess));
            finish();
            return;
        }
        showLoading(mContext.getResources().getString(R.string.save_data), false, false);

        Disposable disposable = ClassTestingDataProvide.getInstance().uploadNote(class_record_id, getPathsMap()).flatMap(baseResponse -> {
            return ClassTestingDataProvide.getInstance().submitScreenShareRemarks(mCurrentTestId, MainRepository.getInstance().getUserId(), parseSubmitRemarks(mCurrentTestId));
        }).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleMyResult())
                .subscribe(s -> {
                    dismissLoading();
                    submitRemarksResult(true, false, mCurrentTestId);
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Connection, HTTP, timeout and unknown-host failures count as network
                        // errors that can be retried.
                        if (e instanceof ConnectException || e instanceof HttpException || e instanceof SocketTimeoutException || e instanceof TimeoutException || e instanceof UnknownHostException) {
                            showRemarkSubmitDialog();
                        } else {
                            submitRemarksResult(false, false, mCurrentTestId);
                        }
                        e.printStackTrace();
                        logger.info(e.getLocalizedMessage());
                    }
                });
        // The subscription is tracked so onDestroy can cancel it if the screen closes mid-upload.
        mCompositeDisposable.add(disposable);

    }


    /**
     * Builds a single entry whose key is the type-1 remark id and whose value is the zipped JSON
     * note; parseSubmitRemarks uses the same id, so the upload and the metadata refer to one
     * remark.
     */
    private HashMap<String, byte[]> getPathsMap() {
        HashMap<String, byte[]> imgMap = new HashMap<>();
        imgMap.put(getTestRemarkId(mCurrentTestId, 1), getAnswerNotePathsData());
        return imgMap;
    }


    /**
     * 弹框 网络错误，提醒进行续传，和取消
     */
    private void showRemarkSubmitDialog() {
        // Retry runs the whole upload chain again from the start, and cancel closes the screen
        // without saving.
        RemarkSubmitDialog netErrorDialog = new RemarkSubmitDialog(mContext, new RemarkSubmitDialog.OnRetryClickListener() {
            @Override
            public void onRetry() {
                uploadNote();
            }

            @Override
            public void onCancel() {
                finish();

            }
        });
        netErrorDialog.show();
    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
    }


    /**
     * @param isSuccess  提交是否成功
     * @param isNetError 是否是网络错误
     */
    public void submitRemarksResult(boolean isSuccess, boolean isNetError, String testId) {
        // On success, or on failure flagged as a network error, a toast is shown and the screen
        // closes; any other failure shows only a toast.
        if (isSuccess) {
            logger.info("提交成功");
            CusToastUtilI.showToast(ClassingDelegate.getContext(), getString(R.string.submitNoteSuccess));
            finish();
        } else {
            logger.info("提交失败");
            if (isNetError) {
                CusToastUtilI.showToast(ClassingDelegate.getContext(), getString(R.string.netErrorSaveRemark));
                finish();
            } else {
                CusToastUtilI.showToast(ClassingDelegate.getContext(), getString(R.string.submitNoteFail));
            }
        }


    }


    /**
     * Describes the note as a type-1 remark with content and zero use time, keyed by the same
     * remark id as the upload.
     */
    private ScreenShareSubmitBean parseSubmitRemarks(String testId) {
        ScreenShareSubmitBean bean = new ScreenShareSubmitBean();

        bean.setRemarkId(getTestRemarkId(testId, 1));
        bean.setRemarkType(1);
        bean.setUseTime(0L);
        bean.setHasContent(true);
        return bean;
    }


    /**
     * Looks up the stored remark id for this test, current user and type through the Room DAO. If
     * the query throws, the error is logged and an empty string is returned.
     */
    private String getTestRemarkId(String testId, int type) {
        logger.info("获取笔记Guid");
        ScreenShareRemarkIdDao screenShareRemarkIdDao = AppDataBase.getInstance(this).screenShareRemarkIdDao();
        ScreenShareRemarkIdBean bean = new ScreenShareRemarkIdBean();
        bean.setUuid(testId);
        bean.setUserId(MainRepository.getInstance().getUserId());
        bean.setRemarkType(type);
        try {
            return screenShareRemarkIdDao.getOneScreenShareRemarkId(bean).toString();
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Returns null when there is no note; otherwise the note is serialized with Gson and
     * compressed by ZipUtil without Base64.
     */
    private byte[] getAnswerNotePathsData() {
        logger.info("笔记转换");
        if (noteBean == null) {
            return null;
        }
        logger.info("序列化笔记");
        String note = new Gson().toJson(noteBean);
        logger.info("序列化完成");

        byte[] zipData = ZipUtil.compressWithoutBase64(note);
        logger.info("笔记压缩结束");
        return zipData;

    }


    /**
     * Deselects both tool buttons and disables the whiteboard, so each caller must re-enable it
     * and select its own button.
     */
    private void clearTitleBtmState() {
        mPencilRl.setSelected(false);
        mRubberRl.setSelected(false);
        mQuestionWbiv.setEnabledI(false);
    }


    /**
     * Creates the popup once and then reuses it. While the popup shows, the whiteboard is
     * disabled, and dismissing it re-enables the whiteboard.
     */
    private void dealPainSizePPW() {
        if (popupWindow == null) {
            popupWindow = new PaintSizePopupWindow(mContext);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mc_drawable_white));
            popupWindow.setPainSizeChangeCallBack(this);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(() -> mQuestionWbiv.setEnabledI(true));

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
            } else {
                popupWindow.showAsDropDown(mPencilRl, 0, 0);
                mQuestionWbiv.setEnabledI(false);
            }
        } else {
            popupWindow.showAsDropDown(mPencilRl, 0, 0);
            mQuestionWbiv.setEnabledI(false);
        }
    }


    @Override
    public void onSizeChange(float oldSize, float newSize) {
        logger.info("笔的大小  oldSize" + oldSize + ",  newSize" + newSize);
        if (oldSize != newSize) {
            // The float size is cut down to an int and applied only when it actually changed.
            mQuestionWbiv.setPenWidthI((int) newSize);
        }
    }

    @Override
    public void onColorChange(String oldColor, String newColor) {
        logger.info("笔的颜色  oldColor" + oldColor + ",  newColor" + newColor);
        // The color is applied only when the new value differs from the old one.
        if (!oldColor.equals(newColor)) {
            mQuestionWbiv.setPenColorI(newColor);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Swallows the back key, both press and release, so this screen closes only through save,
        // cancel or a broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.info("--onPause 页面暂停---");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.info("--onStop 页面停止---");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Receivers are unregistered only if registration created them, which happens in onCreate.
        if (mClassTestReceiver != null) {
            unregisterReceiver(mClassTestReceiver);
        }
        if (mDialogReceiver != null) {
            unregisterReceiver(mDialogReceiver);
        }
        // Clearing disposes any pending load, upload or save, so their callbacks do not act on a
        // destroyed activity.
        mCompositeDisposable.clear();
        logger.info("--onDestroy 页面销毁---");
    }

    /**
     * Listens for "action.get.dilog.event"; because of the permission argument, only senders
     * holding BROADCAST_PERMISSION_DISC can deliver it.
     */
    private void registerDialogReceiver() {
        mDialogReceiver = new ClickCancelReceiver();
        logger.info(" 注册老师下线广播");
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.get.dilog.event");
        //注册广播
        registerReceiver(mDialogReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }


    /**
     * One receiver handles both actions, and it decides what to do from the intent extra rather
     * than from the action.
     */
    public void registerClassTest() {
        mClassTestReceiver = new ScreenShareReceiver();
        logger.info(" 注册推屏关闭广播");
        IntentFilter filter = new IntentFilter();
        filter.addAction("class_screen_share_action");
        filter.addAction("have.class.test.action");
        //注册广播
        registerReceiver(mClassTestReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    /**
     * Writes the question content and the note to the file cache on the IO thread, then finishes
     * the screen if isExit is true; errors are only logged.
     */
    private void saveNote(boolean isExit) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            ClassTestData.setQuestionInfoAndNoteInfo(mCurrentTestId, infoContent, noteBean);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (isExit) {
                        finish();
                    }

                }, e -> {
                    logger.info(e.getLocalizedMessage());
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Reacts only when the "type" extra equals the save-cancel dialog constant; the missing
     * default of 0 or any other value is ignored.
     */
    class ClickCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.info(" 断开链接，用户点击了 取消测试按钮");
            int type = intent.getIntExtra("type", 0);
            if (type == Constants.ACTION_TYPE_SAVE_CANCLE_DIOLOG) {
                logger.info(" 断开链接，用户点击了 取消测试按钮，去保存笔记");
                saveNote(true);
            }

        }
    }


    /**
     * Ignores broadcasts while the screen is finishing. When "class_screen_share_close" is true it
     * uploads the note as the save button would; otherwise it does nothing.
     */
    public class ScreenShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if (intent != null) {
                boolean shouldSave = intent.getBooleanExtra("class_screen_share_close", false);
                if (shouldSave) {
                    logger.info("课中测试开始，关闭推屏");
                    uploadNote();
                    return;
                }
            }
        }
    }

}
