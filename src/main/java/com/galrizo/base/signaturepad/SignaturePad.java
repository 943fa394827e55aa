/*
 * Captures handwriting into an off-screen bitmap and keeps every finished stroke in a path manager
 * so it can be replayed, undone, exported or erased. Touch events pass through dispatchTouchEvent
 * and onTouchEvent into handleDrawPoint, which collects TimedPoints in mCachePath, draws them
 * through mPointController onto mCanvas (backed by mSignatureBitmap) and hands the stroke to
 * mPathManager via addPath when it ends; in erase mode the events go to mErase instead. Stored
 * strokes are redrawn asynchronously by ResumePointController: reDraw starts the job, and a
 * main-looper handler swaps the finished bitmap in and sets resumeState back to STATE_RESUMED.
 * Touch input and undo/redo are refused until init or resume has built the path manager, initView
 * has run, and no replay is in progress. Static helpers render a path list to a bitmap off-screen,
 * either blocking or through a callback.
 */
package com.galrizo.base.signaturepad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zennevo.base.notepad.CanvasSettings;
import com.zennevo.base.notepad.HandWritingListener;
import com.zennevo.base.notepad.INotePadView;
import com.zennevo.base.notepad.IonSizeChangedListener;
import com.zennevo.base.notepad.NotePadMode;
import com.zennevo.base.notepad.PadConfig;
import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.SvgUtil;
import com.zennevo.base.notepad.TimedPoint;
import com.zennevo.base.notepad.operating.OnOperateListener;
import com.zennevo.base.notepad.operating.OperatePathManager;
import com.zennevo.base.notepad.operating.OperateWrapper;
import com.zennevo.base.notepad.operating.SignaturePathManager;
import com.zennevo.base.notepad.path.IPathManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * 手写绘图区
 */
public class SignaturePad extends View implements INotePadView, PathMaxAndMinChangeListener {

    private static final String TAG = "SignaturePad";

    /** 恢复状态值：恢复成功 */
    private static final int STATE_RESUMED = 0;
    /** 恢复状态值：正在恢复 */
    private static final int STATE_RESUMING = 1;
    /** 是否使用过手写笔，使用过后手指不可书写 */
    private static boolean isUsedPen;
    /** 1 像素的透明位图，手写画布不可用时绘制 */
    private static Bitmap _1PxTransparentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    static {
        // Makes sure the single pixel is fully transparent; onDraw draws this bitmap whenever
        // mSignatureBitmap is null or recycled.
        _1PxTransparentBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * Snapshot written by savePreviousBitmap and read by restorePreviousStep, which recycles it
     * after scaling a copy into place.
     */
    private Bitmap mCacheBitmap;

    /**
     * Passed to mPathManager.setPaths in resumePath; set by init or updatePadConfig, so call
     * updatePadConfig before resume for it to apply.
     */
    private PadConfig mPadConfig;

    /** 缓存驱动绘制路径，同时用于抬笔时添加笔迹使用。 */
    private ArrayList<TimedPoint> mCachePath = new ArrayList<>();
    /** 绘制点工具 */
    private IDrawPointController mPointController;
    /** 是否关闭手指书写 */
    private boolean isCloseFingerWrite = false;
    /** 当前模式 */
    private NotePadMode mMode = NotePadMode.DRAW;
    /**
     * Created by initErase; it receives touch events in erase mode and region erases from undo and
     * redo.
     */
    private IErase mErase;
    /**
     * Cleared at the start of every handleDrawPoint call and set only when several pointers are
     * down and none is a stylus; ACTION_MOVE then returns false.
     */
    boolean isMultiFinger = false;
    /** 是否显示状态 */
    private boolean isVisibility = false;
    /** 是否可以书写 */
    boolean isCanDraw = true;
    /** 标记初始化状态 */
    private boolean isInit = false;
    /** 是否关闭压感 */
    private boolean closePressure = false;
    /** 标记画板接触点是否已移出绘制区域，超出绘制区域后的 {@link MotionEvent#ACTION_MOVE}数据将被抛弃 */
    boolean isOut = false;
    /**
     * Set to STATE_RESUMING by reDraw and back to STATE_RESUMED by the handler from
     * buildTargetHandler, on hide, or when reDraw skips replay; onTouchEvent and
     * checkOperateCondition refuse work while it is STATE_RESUMING.
     */
    private int resumeState = STATE_RESUMED;
    /** 手写板 id，用于笔迹恢复 */
    private long padId = -1;
    /** 笔迹缓存管理器 */
    private IPathManager mPathManager;
    /** 是否修改过笔记 */
    private boolean pathChanged = false;
    /** 笔迹恢复工具类 */
    private final ResumePointController resumePointHelper = new ResumePointController();
    /**
     * Shared pen state (colour string, width, cap, input type, input tool), pad size, last touch,
     * dirty rect and stroke bounds; the point controller and the eraser are built around this same
     * instance.
     */
    private final PointHelper mPointHelper = new PointHelper();
    private OnOperateListener onOperateListener;
    /**
     * Receives the vertical extent of the strokes, with separate callbacks for growth from touch,
     * for values pushed by updatePathRectBottom, and for values reported during replay.
     */
    private PathRectChangeListener pathRectChangeListener;
    /** 手写板笔迹最大Y值 */
    private float maxY = 0;
    /** 手写板笔迹最小Y值 */
    private float minY = 0;
    private IonSizeChangedListener mListener;
    /**
     * The same Paint is used to blit the bitmap in onDraw and is handed to
     * DrawBezierPointController, so colour and width set here shape new strokes; recoverPath
     * changes it temporarily and resetPaint restores it from mPointHelper.
     */
    private Paint mPaint = new Paint();
    /** 手写画布 */
    private Bitmap mSignatureBitmap = null;
    /** {@link #mSignatureBitmap} 对应的画布，重新设置 {@link #mSignatureBitmap}后需同步更新 */
    private Canvas mCanvas = null;
    private OnSwitchModeListener onSwitchModeListener;
    private IPathResumeListener onPathResumeListener;
    private HandWritingListener mHandWritingListener;
    private OnPathChangeListener onPathChangeListener;
    /** 初始化里数据的 UUID */
    private String mInitDataUUid;
    /** 笔迹版本号 */
    private int curVersion = 0;
    /** 强制恢复所有笔迹，默认情况下，若手写板不可见，将不恢复笔迹 */
    private boolean forceResumePath = false;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null AttributeSet (the one-argument constructor) every read falls back to its
        // default: black pen, finger writing allowed, width 7.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SignaturePad, 0, 0);
        // The colour is stored as a hex string because resetPaint and addPath work from
        // mPointHelper.penColor and parse it with Color.parseColor.
        mPointHelper.penColor = PadUtil.colorToHex(
                array.getColor(R.styleable.SignaturePad_penColor, Color.BLACK));
        isCloseFingerWrite = array.getBoolean(R.styleable.SignaturePad_closeFingerWrite, false);
        mPointHelper.penWidth = (int) array.getDimension(R.styleable.SignaturePad_penWidth, 7F);
        // A TypedArray must be recycled once its values are read.
        array.recycle();
        resumeState = STATE_RESUMED;
    }

    /**
     * 恢复笔迹时的最大、最小Y值回调，仅处理当前初始化数据的回调
     */
    @Override
    public void onMaxYAndMinYChange(final float max, final float min, final String initDataUUid) {
        // Only bounds that belong to the current data set are used; mInitDataUUid changes on every
        // resumePath, so callbacks from an earlier replay are dropped here.
        if (!TextUtils.isEmpty(initDataUUid) && initDataUUid.equalsIgnoreCase(mInitDataUUid)) {
            // post moves the field updates and listener calls onto the view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because another resumePath may have replaced mInitDataUUid
                    // between posting and running.
                    if (!TextUtils.isEmpty(initDataUUid) && initDataUUid.equalsIgnoreCase(mInitDataUUid)) {
                        // Bounds only widen: with maxY 300, a reported max of 250 leaves 300,
                        // while 350 raises it to 350 before both values go to the listener.
                        if (max > maxY) {
                            maxY = max;
                        }
                        if (min < minY) {
                            minY = min;
                        }
                        if (pathRectChangeListener != null) {
                            pathRectChangeListener.onMaxYChangeByInit(maxY);
                            pathRectChangeListener.onMinYChangeByInit(minY);
                        }
                    }
                }
            });
        }
    }

    /**
     * 重置是否使用过手写笔的状态
     */
    public static void resetPenStatus() {
        // The flag is static, so this re-enables finger writing on every pad in the process, not
        // just one.
        isUsedPen = false;
    }

    public SignaturePad(Context context) {
        this(context, null);
    }

    /**设置笔迹变化监听*/
    public void setOnPathChangeListener(OnPathChangeListener onPathChangeListener) {
        this.onPathChangeListener = onPathChangeListener;
    }

    public void setHandWritingListener(HandWritingListener handWritingListener) {
        this.mHandWritingListener = handWritingListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // reDraw reads this flag to decide whether replay is worth starting.
        this.isVisibility = visibility == VISIBLE;
        int windowsVisibility = getWindowVisibility();
        Log.d(TAG, String.format("padId【%s】onWindowVisibilityChanged，visibility = %s，windowsVisibility = %s",
                padId, visibility, windowsVisibility));
        // Becoming visible takes a fresh padId and replays the strokes, because the bitmap was
        // recycled when the window was hidden; a replay that is still running is left alone.
        if (visibility == VISIBLE) {
            // 从无到有要重画
            if (resumeState == STATE_RESUMING) {
                // 正在恢复笔迹时不需要重画
                return;
            }
            padId = IdGenerator.getInstance().nextId();
            reDraw();
        } else {
            // When hidden, the pixels are released but the strokes stay in mPathManager, so reDraw
            // can rebuild the image on the next VISIBLE.
            if (this.mCanvas != null) {
                recycleSignatureBitmap();
            }
            // The replay registered under the old padId is destroyed, and the state is reset so
            // the next VISIBLE is not skipped by the STATE_RESUMING check.
            resumePointHelper.destroy(padId);
            resumeState = STATE_RESUMED;
        }
    }

    /**
     * 强制恢复所有笔迹，默认情况下，若手写板不可见，将不恢复笔迹，因此可能导致不会有回调
     * @param forceResumePath 是否需要强制恢复所有笔迹
     */
    public void setForceResumePath(boolean forceResumePath) {
        this.forceResumePath = forceResumePath;
    }

    /**
     * @deprecated 手写板 id 在 {@link #onWindowVisibilityChanged(int)} 中生成
     */
    @Deprecated
    public void setPadId(long padId) {
        // Any value set here is replaced the next time the window becomes visible.
        this.padId = padId;
    }

    /**
     * 压感
     * @param closePressure true 关闭压感，false 打开压感
     */
    public void closePressure(boolean closePressure) {
        // When true, handleDrawPoint feeds a constant pressure of 1 instead of the event pressure.
        this.closePressure = closePressure;
    }

    /**
     * 手写板区域是否在屏幕上
     * @return true 可见，false 手写板完全在屏幕外或被挡住
     */
    private boolean isInScreen() {
        // Off-screen when the window is not visible or VisibilityCheckUtil returns 0; it is read
        // only for the log line in onTouchEvent.
        return isVisibility && VisibilityCheckUtil.checkVisibility(this) != 0;
    }

    /**
     * 初始化view
     */
    private void initView(boolean needCheckViewSize) {
        // Called with true from the runnable posted by onFinishInflate, where the size comes from
        // layout and a zero size aborts, and with false from init, where mPointHelper already
        // holds the requested size.
        if (needCheckViewSize) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                Log.e(TAG, "获取宽高失败，w = " + getWidth() + ", h = " + getHeight());
                return;
            }
            mPointHelper.width = getWidth();
            mPointHelper.height = getHeight();
            Log.d(TAG, "initView, initWidth = " + getWidth() + ", initHeight = " + getHeight());
        }
        resetPaint();
        clearView();
        initErase();
        // generateBackground below replaces the bitmap with one of the helper's size and rebinds
        // the controller again, so both end up on the final canvas.
        mPointController.updateCanvas(mCanvas);
        // 保证back为 ColorDrawable，否则设置 windowDrawable时可能无法生成透明背景
        generateBackground(mPointHelper.width, mPointHelper.height, true);
        // Replay starts only on the init path, and only when strokes exist; the inflate path has
        // no data to draw yet.
        if (!cacheIsEmpty() && !needCheckViewSize) {
            // 有笔迹数据时恢复笔迹
            reDraw();
        }
        // onTouchEvent accepts input only after this flag is set.
        isInit = true;
        if (!cacheIsEmpty() || needCheckViewSize) {
            resumeState = STATE_RESUMED;
        }
    }

    /**
     * 更新配置项
     */
    public void updatePadConfig(PadConfig padConfig) {
        this.mPadConfig = padConfig;
    }

    /**
     * Returns false when mPathManager is null, so "empty" here means a manager exists and its
     * container list is null or has no items.
     */
    private boolean cacheIsEmpty() {
        return mPathManager != null
                && (mPathManager.getContainerPath() == null || mPathManager.getContainerPath().isEmpty());
    }

    @Override
    public void setPenColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; Paint and
        // helper are updated together so resetPaint reproduces the same colour later.
        mPaint.setColor(Color.parseColor(color));
        mPointHelper.penColor = color;
    }

    @Override
    public void setPenWidth(int width) {
        mPaint.setStrokeWidth(width);
        mPointHelper.penWidth = width;
        // The Bezier controller also takes the width as its maximum, so pressure-scaled strokes
        // respect the new pen width.
        if (mPointController instanceof DrawBezierPointController) {
            ((DrawBezierPointController) mPointController).setMaxWidth(width);
        }
    }

    @Override
    public void resume(ArrayList<SignaturePath> data) {
        // Only null is rejected; an empty list still goes through the steps below and results in
        // an empty pad.
        if (data == null) {
            Log.e(TAG, "恢复数据失败，数组为空");
            return;
        }
        // Steps run in a fixed order: reuse or rebuild the manager by version, wipe the pixels,
        // make sure a bitmap exists, load the paths under a new UUID, then start the asynchronous
        // replay.
        initPathManager(data);
        // 重置画布
        clearView();
        // 初始化画布
        if (!cacheBmIsAvailability()) {
            ensureSignatureBitmap();
        }
        resumePath(data);
        this.reDraw();
    }

    public boolean visiblePathIsEmpty() {
        // Assumes init or resume has already created mPathManager.
        return mPathManager.getContainerPath() == null || mPathManager.getContainerPath().isEmpty();
    }

    @Override
    public ArrayList<SignaturePath> getPaths() {
        // 返回副本，不直接返回 mPathManager.getAllPaths()
        return new ArrayList<>(mPathManager.getAllPaths());
    }

    /**
     * 初始化操作
     */
    private synchronized void initPathManager(ArrayList<SignaturePath> data) {
        // The version is read from the first path and defaults to 1 for an empty list; for
        // example, a manager built for version 2 data is replaced when version 3 data arrives,
        // while same-version data reuses it and setPaths replaces its content.
        int version = 1;
        if (data != null && !data.isEmpty()) {
            version = data.get(0).getVersion();
        }
        // 仅在初始化或版本更改时，创建笔迹管理器
        if (mPathManager == null || curVersion != version) {
            mPathManager = OperatePathManager.createPathManager(data);
            curVersion = version;
        }
    }

    /**
     * Every check logs and refuses; only after all pass is a missing or recycled bitmap rebuilt,
     * so undo and redo always draw onto a live canvas.
     */
    private boolean checkOperateCondition() {
        if (mPathManager == null) {
            Log.e(TAG, "PathManager is null");
            return false;
        }
        if (mPathManager instanceof SignaturePathManager) {
            Log.e(TAG, "旧版本笔迹结构不支持undo redo");
            return false;
        }
        if (mErase == null) {
            Log.e(TAG, "erase helper is null");
            return false;
        }
        if (mPointController == null) {
            Log.e(TAG, "mPointController is null");
            return false;
        }
        if (resumeState == STATE_RESUMING) {
            Log.w(TAG, "手写板正在恢复笔迹");
            return false;
        }
        if (!cacheBmIsAvailability()) {
            generateBackground(mPointHelper.width, mPointHelper.height, true);
        }
        return true;
    }

    @Override
    public boolean undo() {
        // Every exit path calls sendOperateMsg, so listeners get fresh canUndo and canRedo values
        // even when nothing was undone.
        if (!checkOperateCondition()) {
            sendOperateMsg();
            return false;
        }
        OperateWrapper wrapper = mPathManager.undo();
        if (wrapper == null) {
            Log.w(TAG, "没有undo队列");
            sendOperateMsg();
            return false;
        }
        // Action 1 erases the region covered by operatePath, and actions 2 and 3 redraw those
        // paths; redo below applies the opposite drawing step for the same values.
        switch (wrapper.action) {
            case 1: {
                if (wrapper.operatePath == null || wrapper.operatePath.isEmpty()) {
                    Log.d(TAG, "没有需要undo的操作");
                    sendOperateMsg();
                    return false;
                }
                mErase.eraseRegion(wrapper.operatePath);
                sendOperateMsg();
                return true;
            }
            case 2:
            case 3: {
                mPointController.drawPaths(wrapper.operatePath);
                // Only the redraw branch invalidates here; the erase branch relies on
                // mErase.eraseRegion.
                invalidate();
                sendOperateMsg();
                return true;
            }
            default: {
                sendOperateMsg();
                return false;
            }
        }
    }

    @Override
    public boolean redo() {
        // Mirrors undo: action 1 redraws the paths and actions 2 and 3 erase their region.
        if (!checkOperateCondition()) {
            sendOperateMsg();
            return false;
        }
        OperateWrapper wrapper = mPathManager.redo();
        if (wrapper == null) {
            Log.w(TAG, "没有redo队列");
            sendOperateMsg();
            return false;
        }
        switch (wrapper.action) {
            case 1: {
                if (wrapper.operatePath == null || wrapper.operatePath.isEmpty()) {
                    Log.d(TAG, "没有需要redo的操作");
                    sendOperateMsg();
                    return false;
                }
                mPointController.drawPaths(wrapper.operatePath);
                invalidate();
                sendOperateMsg();
                return true;
            }
            case 2:
            case 3: {
                mErase.eraseRegion(wrapper.operatePath);
                sendOperateMsg();
                return true;
            }
            default: {
                sendOperateMsg();
                return false;
            }
        }
    }

    private void sendOperateMsg() {
        // The operate listener is skipped until a path manager exists.
        if (onOperateListener != null && mPathManager != null) {
            onOperateListener.onOperateListener(mPathManager.canUndo(), mPathManager.canRedo());
        }
        if (onPathChangeListener != null) {
            // Always reports true, whether or not any path remains.
            onPathChangeListener.onPathCHanged(true);
        }
    }

    @Override
    public void switchMode(NotePadMode mode) {
        // Drawing resets the paint and the point controller; any other mode lazily creates the
        // eraser and resets it.
        mMode = mode;
        if (mMode == NotePadMode.DRAW) {
            resetPaint();
        } else {
            if (mErase == null) {
                initErase();
            }
            mErase.reset();
        }
    }

    /**
     * 切换模式监听
     */
    public void switchMode(OnSwitchModeListener onSwitchModeListener) {
        // When this listener is set, onTouchEvent asks it for the mode on every event and ignores
        // mMode.
        this.onSwitchModeListener = onSwitchModeListener;
    }

    private void initErase() {
        // Each call builds a new FrameErase, so any state held by the previous eraser is lost.
        mErase = new FrameErase(this, mPointHelper);
        mErase.setHandWritingListener(new HandWritingListener() {
            @Override
            public void release(NotePadMode mode) {
                // Release events from the eraser are always forwarded as NotePadMode.ERASER,
                // whatever mode the eraser reported.
                if (mHandWritingListener != null) {
                    mHandWritingListener.release(NotePadMode.ERASER);
                }
            };
        });
    }

    Canvas getCanvas() {
        return mCanvas;
    }

    /**
     * 设置要恢复的笔迹数据
     */
    private void resumePath(ArrayList<SignaturePath> data) {
        // The new UUID marks this data set; onMaxYAndMinYChange ignores callbacks tagged with any
        // other value.
        mInitDataUUid = UUID.randomUUID().toString();
        mPointHelper.inputTool = MotionEvent.TOOL_TYPE_STYLUS;
        // Bounds go back to 0 before loading, so replay callbacks can only widen them from there.
        resetMaxYAndMinY();
        // Only loads data; the caller (resume or initView) starts the drawing through reDraw.
        mPathManager.setPaths(data, mPadConfig);

        sendOperateMsg();
    }

    public int getInputTool() {
        return mPointHelper.inputTool;
    }

    /**
     * 重置画笔
     */
    private void resetPaint() {
        // Rebuilds every paint setting from mPointHelper, so changes made by recoverPath or touch
        // handling do not persist.
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mPointHelper.penWidth);
        mPaint.setColor(Color.parseColor(mPointHelper.penColor));
        // The controller may still be null when this runs before onFinishInflate or init has
        // created it.
        if (mPointController != null) mPointController.reset();
    }

    @Override
    public void clearView() {
        // 不能调用 generateBackground()
        if (cacheBmIsAvailability()) {
            // Only pixels are cleared; mPathManager still holds every stroke, so a later reDraw
            // brings them back.
            mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public void clear() {
        // Unlike clearView, this also drops the stroke in progress and the stored strokes.
        clearView();
        mCachePath.clear();
        // The manager is cleared only when it exists and holds paths.
        if (mPathManager != null && !cacheIsEmpty()) {
            mPathManager.clear();
        }
        if (cacheBmIsAvailability()) {
            mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    public boolean isResumed() {
        // False while a replay runs; callers can use this to wait before undo, redo or drawing.
        return resumeState == STATE_RESUMED;
    }

    public void setPathRectChangeListener(PathRectChangeListener pathRectChangeListener) {
        this.pathRectChangeListener = pathRectChangeListener;
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public void setOnPathResumeListener(IPathResumeListener onPathResumeListener) {
        this.onPathResumeListener = onPathResumeListener;
    }

    /**
     * 重置最大Y和最小Y的值，在resume方法调用时，会重置最大Y值，若业务不需要resume，可在合适的时间调用此方法
     */
    public void resetMaxYAndMinY() {
        // Bounds are not recomputed from the stored strokes; they simply start again from 0.
        maxY = 0;
        minY = 0;
    }

    public void updatePathRectBottom(float minY, float maxY) {
        // Both bounds are replaced outright rather than widened, and reported through the delete
        // callbacks.
        this.maxY = maxY;
        this.minY = minY;
        if (pathRectChangeListener != null) {
            pathRectChangeListener.onMaxYChangeByDelete(this.maxY);
            pathRectChangeListener.onMinYChangeByDelete(this.minY);
        }
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinY() {
        return minY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once a stroke has left the pad, the rest of the gesture is rejected here before
        // onTouchEvent; only a new down clears the flag.
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            isOut = false;
        }
        if (isOut) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input is refused until a manager exists, the view is enabled and drawable, initView has
        // run and no replay is in progress; returning false for a down means Android sends no
        // further events of that gesture to this view.
        if (mPathManager == null || !isEnabled() || !isCanDraw || !isInit
                || resumeState != STATE_RESUMED || mPathManager.getContainerPath() == null) {
            Log.i(TAG, String.format("isEnable = %s, isInScreen = %s, isCanDraw = %s, isInit = %s, isResumed = %s, cacheList = %s",
                    isEnabled(), isInScreen(), isCanDraw,  isInit,
                    resumeState, (mPathManager == null ? "笔迹缓存列表为空" : "cache not null")));
            return false;
        }
        if (!cacheBmIsAvailability()) {
            // 位图可能已被回收，需要重建
            ensureSignatureBitmap();
        }
        // The mode listener, when present, takes priority over mMode.
        if (onSwitchModeListener != null) {
            if ((onSwitchModeListener.onSwitch() == NotePadMode.DRAW)) {
                return handleDrawPoint(event);
            }
            if (mErase == null) {
                initErase();
            }
            return mErase.onTouchEvent(event);
        } else {
            if (mMode == NotePadMode.DRAW) {
                return handleDrawPoint(event);
            }
            return mErase.onTouchEvent(event);
        }
    }

    /**
     * Runs on the main looper; a FLAG_SUCCESS message carries the replayed bitmap, which replaces
     * the current one and is rebound to the canvas and the point controller before invalidating.
     */
    private Handler buildTargetHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ResumePointController.FLAG_SUCCESS) {
                    recycleSignatureBitmap();
                    mSignatureBitmap = (Bitmap) msg.obj;
                    if (mCanvas == null) {
                        mCanvas = new Canvas(mSignatureBitmap);
                    } else {
                        mCanvas.setBitmap(mSignatureBitmap);
                    }
                    mPointController.updateCanvas(mCanvas);
                    invalidate();
                    Log.d(TAG, String.format("padId【%s】恢复笔迹成功，pathSize = %s", padId, mPathManager.getContainerPath().size()));
                    // The resume listener receives STATE_RESUMED (0) on success and -1 on any
                    // other message.
                    if (onPathResumeListener != null) {
                        onPathResumeListener.onResume(STATE_RESUMED);
                    }
                } else {
                    Log.e(TAG, String.format("padId【%s】恢复笔迹失败", padId));
                    if (onPathResumeListener != null) {
                        onPathResumeListener.onResume(-1);
                    }
                }
                // Set in both branches, so a failed replay still lets touch input and undo/redo
                // continue.
                resumeState = STATE_RESUMED;
            }
        };
    }

    void reDraw() {
        if (mPathManager == null) {
            Log.w(TAG, "PathManager 尚未初始化");
            return;
        }
        // An id is assigned here if visibility has not produced one yet, because the replay
        // handler is keyed by padId.
        if (padId == -1) {
            padId = IdGenerator.getInstance().nextId();
        }
        Log.d(TAG, String.format("reDraw，padId【%s】，isVisible【%s】", padId, isVisibility));
        resumeState = STATE_RESUMING;
        // Replay is skipped, and the state returns straight to STATE_RESUMED with no resume
        // callback, when the pad is hidden or has no strokes, unless forceResumePath is set; for
        // example, a hidden pad with five strokes replays on its next VISIBLE.
        if (!forceResumePath && (cacheIsEmpty() || !isVisibility)) {
            resumeState = STATE_RESUMED;
        } else {
            resumePointHelper.setTargetHandler(padId, buildTargetHandler());
            // The pad is passed as the PathMaxAndMinChangeListener together with the current UUID,
            // so the bounds found during replay flow back into onMaxYAndMinYChange.
            resumePointHelper.startDraw(mPathManager.getContainerPath(), mPointHelper.width,
                    mPointHelper.height, this, mInitDataUUid);
        }
    }

    List<SignaturePath> getContainerPath() {
        return mPathManager.getContainerPath();
    }

    private boolean handleDrawPoint(MotionEvent event) {
        final int action = event.getActionMasked();
        float x = 0;
        float y = 0;
        float pressure = 1;
        isMultiFinger = false;
        // Pointers are checked in index order and the first stylus wins; a finger met before it
        // while finger writing is off rejects the whole event.
        if (event.getPointerCount() > 1) {
            boolean hasFoundStylus = false;
            int index = 0;
            for (index = 0; index < event.getPointerCount(); index++) {
                // inputTool is left at the last tool type examined, which becomes the tool
                // recorded by addPath.
                mPointHelper.inputTool = event.getToolType(index);
                if (mPointHelper.inputTool == MotionEvent.TOOL_TYPE_STYLUS) {
                    isUsedPen = true;
                    hasFoundStylus = true;
                    break;
                } else if (mPointHelper.inputTool == MotionEvent.TOOL_TYPE_FINGER
                        && (isCloseFingerWrite || isUsedPen)) {
                    Log.d(TAG, String.format("手指不可写，isCloseFingerWrite=%s, isUsedPen=%s",
                            isCloseFingerWrite,
                            isUsedPen));
                    return false;
                }
            }
            // Several pointers without a stylus count as a multi-finger gesture and are never
            // drawn.
            if (hasFoundStylus == false) {
                // 多个手指
                isMultiFinger = true;
                return false;
            } else {
                x = event.getX(index);
                y = event.getY(index);
                pressure = closePressure ? 1 : event.getPressure(index);
            }
        } else {
            // A stylus sets the static isUsedPen; a finger is rejected when finger writing is
            // closed or any pad has seen a pen; other tool types draw normally.
            mPointHelper.inputTool = event.getToolType(0);
            if (mPointHelper.inputTool == MotionEvent.TOOL_TYPE_STYLUS) {
                isUsedPen = true;
            } else if (mPointHelper.inputTool == MotionEvent.TOOL_TYPE_FINGER
                    && (isCloseFingerWrite || isUsedPen)) {
                Log.d(TAG, String.format("手指不可写，isCloseFingerWrite=%s, isUsedPen=%s",
                        isCloseFingerWrite,
                        isUsedPen));
                return false;
            }
            x = event.getX();
            y = event.getY();
            pressure = closePressure ? 1 : event.getPressure();
        }
        switch (action) {
            // The first point is drawn here and the case falls through, so ACTION_MOVE adds and
            // draws a point at the same coordinates.
            case MotionEvent.ACTION_DOWN: {
                isOut = false;
                mPointHelper.lastTouchX = x;
                mPointHelper.lastTouchY = y;

                TimedPoint point = mPointHelper.getNewPoint(x, y, pressure, true);
                mCachePath.add(point);
                mPointController.drawPoint(point);
                // 不 break，继续按 ACTION_MOVE 处理
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isMultiFinger) {
                    // Leaving the pad ends the stroke at once; isOut then makes dispatchTouchEvent
                    // drop the rest of the gesture.
                    if (isOut(event)) {
                        isOut = true;
                        // 将结束的那一笔画上
                        completePath();
                    } else {
                        // Only one bound can change per point: for example, with maxY 120 a move
                        // to y 150 sets maxY to 150 and calls onMaxYChangeByAdd(150).
                        if (y > maxY) {
                            maxY = y;
                            if (pathRectChangeListener != null) {
                                pathRectChangeListener.onMaxYChangeByAdd(maxY);
                            }
                        } else if (y < minY) {
                            minY = y;
                            if (pathRectChangeListener != null) {
                                pathRectChangeListener.onMinYChangeByAdd(minY);
                            }
                        }
                        // The dirty rect grows to cover this point so invalidatePoint repaints
                        // only the touched area.
                        mPointHelper.resetDirtyRect(x, y);
                        TimedPoint point = mPointHelper.getNewPoint(x, y, pressure, true);
                        mCachePath.add(point);
                        mPointController.drawPoint(point);
                    }
                } else {
                    return false;
                }
                break;
            }
            // ACTION_OUTSIDE has no break and is handled like lifting the pen, which finishes the
            // stroke.
            case MotionEvent.ACTION_OUTSIDE: {
                Log.d(TAG, "OUTSIDE");
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mPointHelper.resetDirtyRect(x, y);
                Log.d(TAG, "up, action = " + event.getAction());
                completePath();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second pointer discards the points of the stroke in progress and resets the
                // paint and controller, so that stroke is never stored.
                isOut = false;
                mCachePath.clear();
                resetPaint();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // 多触控中间手指抬起回调
                Log.d(TAG, "point up");
                break;
            }
            // Unhandled actions return before invalidatePoint, so nothing is repainted for them.
            default: {
                Log.d(TAG, "other action = " + action);
                return false;
            }
        }
        invalidatePoint();
        return true;
    }

    /** 完成一个笔迹 */
    private void completePath() {
        // 在手覆盖pad上时，让父viewGroup不拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // A copy is handed over because mCachePath is cleared right after; the controller and path
        // rect are reset so the next stroke starts fresh.
        addPath(new ArrayList<>(mCachePath));
        mCachePath.clear();
        mPointController.reset();
        mPointHelper.resetPathRect();
    }

    /**
     * 使区域无效，最终回调 {@link #onDraw(Canvas)}方法
     */
    private void invalidatePoint() {
        // The dirty rect is widened by the pen width on each side; for example, rect (100, 50,
        // 140, 80) with width 7 invalidates (93, 43, 147, 87).
        invalidate((int)(mPointHelper.dirtyRect.left - mPointHelper.penWidth),
                (int) (mPointHelper.dirtyRect.top - mPointHelper.penWidth),
                (int) (mPointHelper.dirtyRect.right + mPointHelper.penWidth),
                (int) (mPointHelper.dirtyRect.bottom + mPointHelper.penWidth));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only forwards the new size; the bitmap is resized by resetSize, not here.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onSizeChanged(w, h);
        }
    }

    /**
     * 判断移动是否超出界线
     *
     * @return true 超出线外，false 没有
     */
    private boolean isOut(MotionEvent event) {
        // Uses the first pointer's coordinates; a point exactly on the right or bottom edge (x ==
        // width) still counts as inside.
        return event.getX() > getWidth() || event.getY() > getHeight() || event.getX() < 0
                || event.getY() < 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBmIsAvailability()) {
            // The stroke bitmap is blitted with mPaint, which has bitmap filtering and
            // antialiasing set by resetPaint.
            canvas.drawBitmap(mSignatureBitmap, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(_1PxTransparentBitmap, 0, 0, mPaint);
            Log.w(TAG, String.format("padId【%s】draw SignatureBitmap == null or recycled", padId));
        }
    }

    /**
     * 获取手写画布，背景为白色
     *
     * @return Bitmap
     */
    private Bitmap getSignatureBitmap() {
        // Returns a new bitmap each call, with white first and the transparent strokes drawn over
        // it; ensureSignatureBitmap runs first so the source always exists.
        Bitmap btp = getTransparentSignatureBitmap();
        Bitmap whiteBackgroundBitmap = Bitmap.createBitmap(
                btp.getWidth(), btp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBackgroundBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(btp, 0, 0, null);
        return whiteBackgroundBitmap;
    }

    /**
     * 获取透明背景的手写图片
     */
    public Bitmap getTransparentSignatureBitmap() {
        // The bitmap returned is the live canvas bitmap, so later strokes, clears and recycling
        // affect it.
        ensureSignatureBitmap();
        return mSignatureBitmap;
    }

    /**
     * 根据传入参数获取指定宽高的正常位图
     * @param paths 笔迹
     * @param outWidth 宽
     * @param outHeight 高
     * @return 位图
     */
    public static Bitmap getBitmapFromPaths(List<SignaturePath> paths,
            int outWidth, int outHeight) {
        // Invalid input returns null before any thread check or drawing starts.
        if (paths == null || paths.isEmpty()) {
            Log.e(TAG, "笔迹为空");
            return null;
        }
        if (outWidth <= 0 || outHeight <= 0) {
            Log.e(TAG, "宽高为0");
            return null;
        }
        // This call blocks on a latch until the result message arrives on the main looper, and
        // leaves the calling thread's own looper, if any, alone. On the main thread the check
        // below throws instead of blocking the UI.
        // 为目标 bitmap生成 Handler
        final Looper looper = Looper.getMainLooper();
        if (Looper.myLooper() == looper) {
            throw new IllegalThreadStateException("耗时任务，不能在主线程中调用");
        }

        // Each call uses its own controller and a fresh session id, so concurrent calls do not
        // share handlers.
        ResumePointController controller = new ResumePointController();
        final BitmapWrapper bitmapWrapper = new BitmapWrapper();
        final CountDownLatch done = new CountDownLatch(1);
        // Any message ends the wait. The latch is released, so await() below returns and the
        // bitmap is read from the wrapper.
        Handler handler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                bitmapWrapper.bitmap = (Bitmap) msg.obj;
                done.countDown();
                return false;
            }
        });
        long sessionId = IdGenerator.getInstance().nextId();
        controller.setTargetHandler(sessionId, handler);

        // A temporary manager is used so the pad's own strokes and undo state are untouched.
        IPathManager cache = OperatePathManager.createPathManager(paths);
        cache.setPaths(paths, new PadConfig.Builder()
                .setNeedClearAction(true)
                .build());
        // No bounds listener or UUID is passed, since there is no pad to update.
        controller.startDraw(cache.getContainerPath(), outWidth, outHeight,null,null);
        // This returns only after the handler above has released the latch.
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method continues to clean-up, returning
            // whatever the wrapper holds, possibly null.
            Thread.currentThread().interrupt();
        }
        // The session and any pending messages are released before returning, so the handler is
        // not called again.
        controller.destroy(sessionId);
        handler.removeCallbacksAndMessages(null);
        return bitmapWrapper.bitmap;
    }

    /**
     * A mutable holder lets the anonymous handler callback hand the bitmap back to the waiting
     * thread.
     */
    private static class BitmapWrapper {
        Bitmap bitmap;
    }

    /**
     * 获取位图，图片回调为异步
     * @param paths 笔迹
     * @param outWidth 宽
     * @param outHeight 高
     */
    public static void getBitmapFromPaths(final String key,
            List<SignaturePath> paths,
            int outWidth, int outHeight,
            final OnGetBitmapFromPathCallback callback) {
        // Without a callback there is nowhere to report, so the call just logs; every later
        // validation failure reports a null bitmap through the callback.
        if (callback == null) {
            Log.e(TAG, "请设置图片获取回调");
            return;
        }
        if (paths == null || paths.isEmpty()) {
            Log.e(TAG, "笔迹为空");
            callback.onGetBitmapFromPathCallback(key, null);
            return;
        }
        if (outWidth <= 0 || outHeight <= 0) {
            Log.e(TAG, "宽高为0");
            callback.onGetBitmapFromPathCallback(key, null);
            return;
        }
        final ResumePointController resumePointHelper = new ResumePointController();
        final long padId = IdGenerator.getInstance().nextId();
        // Handler(Callback) binds to the calling thread's Looper, so this must be called from a
        // looper thread, and the callback runs on that thread before the session is destroyed.
        resumePointHelper.setTargetHandler(padId, new Handler(
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // 回调 bitmap
                        callback.onGetBitmapFromPathCallback(key, (Bitmap) msg.obj);
                        resumePointHelper.destroy(padId);
                        return false;
                    }
                }));

        // Same temporary-manager setup as the blocking version, so the live pad is never involved.
        IPathManager cache = OperatePathManager.createPathManager(paths);
        cache.setPaths(paths, new PadConfig.Builder()
                .setNeedClearAction(true)
                .build());
        resumePointHelper.startDraw(cache.getContainerPath(), outWidth, outHeight,null,null);
    }

    public interface OnGetBitmapFromPathCallback{
        void onGetBitmapFromPathCallback(String key, Bitmap bitmap);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow, padId = " + padId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow, padId = " + padId);
    }

    /**
     * 初始化輸入板
     *
     * @param w 笔记宽
     * @param h 笔记高
     * @param replaceCanvasBitmap 是否强制替换画布位图
     */
    private synchronized void generateBackground(int w, int h, boolean replaceCanvasBitmap) {
        // Only negative sizes become 1; for example, an intrinsic size of -1 from
        // ensureSignatureBitmap becomes 1 by 1.
        w = w < 0 ? 1 : w;
        h = h < 0 ? 1 : h;
        // A new bitmap is made when the current one is unusable or a replacement is forced; an
        // existing canvas is kept and pointed at it after the old bitmap is recycled.
        if (!cacheBmIsAvailability() || replaceCanvasBitmap) {
            if (mCanvas == null) {
                mSignatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mSignatureBitmap);
            } else {
                recycleSignatureBitmap();
                mSignatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(mSignatureBitmap);
            }
            // The controller draws through its own canvas reference, so it must be rebound to
            // every new bitmap.
            if (mPointController != null) {
                mPointController.updateCanvas(mCanvas);
            }
        }
        if (getBackground() == null) {
            // 设置后背景才为 ColorDrawable
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void resetSize(int wCanvas, int hCanvas) {
        // Returns early when the size is unchanged, the height equals the stored height, or the
        // new height is smaller; only a taller pad is handled.
        if (mPathManager.getAllPaths() == null) {
            Log.e(TAG, "请传入笔记引用");
            return;
        }
        if (getWidth() == wCanvas && getHeight() == hCanvas) {
            Log.w(TAG, "手写板大小没有变化，忽略该操作");
            return;
        }
        // A non-positive argument keeps the current view dimension for that side.
        int bmW = wCanvas > 0? wCanvas : getWidth();
        int bmH = hCanvas > 0? hCanvas : getHeight();
        Log.d(TAG, "retSize width = " + bmW + ", height = " + bmH);
        if (bmW > 0 && bmH > 0) {
            int oldH = mPointHelper.height;
            if (oldH == bmH) {
                Log.w(TAG, "高度一致");
                return;
            }
            if (oldH > bmH) {
                Log.e(TAG, "新设置的高度小于手写板的高度，oldH = " + oldH + ", newH = " + bmH);
                return;
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = bmW;
            params.height = bmH;
            setLayoutParams(params);
            mPointHelper.width = bmW;
            mPointHelper.height = bmH;
            // If a replay is running, it is cancelled and restarted at the new size instead of
            // copying a half-drawn bitmap.
            if (resumeState == STATE_RESUMING) {
                Log.w(TAG, "笔迹正在恢复中，将重新恢复笔迹");
                resumePointHelper.destroy(padId);
                reDraw();
                return;
            }
            // 画布不可用时先创建
            if (!cacheBmIsAvailability()) {
                generateBackground(bmW, bmH, true);
            }
            // For example, growing from 1000 to 1500 copies the old pixels to the top of a new
            // 1500-high bitmap and draws a transparent 500-high strip from y 1000.
            int h = bmH - oldH;
            if (h == 0) {
                Log.w(TAG, "重设置高度失败，old height = " + oldH + ", new height = " + bmH);
                return;
            }
            Bitmap back = Bitmap.createBitmap(bmW, bmH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(back);
            Bitmap empty = Bitmap.createBitmap(bmW, h, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(mSignatureBitmap, 0, 0, mPaint);
            canvas.drawBitmap(empty, 0, oldH, mPaint);
            mSignatureBitmap = back;
            mCanvas.setBitmap(mSignatureBitmap);
            // The canvas and controller move to the enlarged bitmap so new strokes can reach the
            // added area.
            mPointController.updateCanvas(mCanvas);
            System.gc();
        }
    }

    @Override
    public void clearPath() {
        clear();
    }

    @Override
    public void setActivate(boolean isActivate) {
        setEnabled(isActivate);
    }

    @Override
    public void setLineCap(String value) {
        mPointHelper.lineCap = value;
    }

    @Override
    public void setInputType(String value) {
        mPointHelper.inputType = value;
    }

    @Override
    public String getSvg() {
        // Uses the current view size, so the SVG coordinates match the on-screen pad.
        return getSvg(getWidth(), getHeight());
    }

    @Override
    public String getSvg(int width, int height) {
        // An existing but empty manager gives an empty string rather than an SVG document.
        if (cacheIsEmpty()) {
            Log.e(TAG, "笔迹数据为空");
            return "";
        }
        return SvgUtil.getInstance().svgConvert(mPathManager.getContainerPath(), width, height);
    }

    @Override
    public void setOnSizeChangedListener(IonSizeChangedListener listener) {
        mListener = listener;
    }

    public Bitmap getBitmap() {
        return getSignatureBitmap();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mCanvas may still be null here; initView later binds the controller to the real canvas.
        mPointController = new DrawBezierPointController(mPointHelper, mPaint, mCanvas);
        // 不能直接调用 initView(true)，getWidth()和 getHeight()会为0.
        // 在下一个message循环中调用
        post(new Runnable() {
            @Override
            public void run() {
                initView(true);
            }
        });
    }

    @Override
    public void init(ArrayList<SignaturePath> data, int w, int h, PadConfig padConfig) {
        // Data must not be null; the steps that follow run in order: config, manager, a new point
        // controller, loading the paths, layout size, then initView(false), which builds the
        // bitmap at w by h and starts the replay.
        if (data == null) {
            throw new NullPointerException("初始化手写板失败");
        }
        mPadConfig = padConfig;
        initPathManager(data);   // 构建笔迹管理器
        mPointController = new DrawBezierPointController(mPointHelper, mPaint, mCanvas);
        resumePath(data);
        // Needs LayoutParams to be set already, so the view must have been added to a parent
        // before init.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = w;
        params.height = h;
        setLayoutParams(params);
        mPointHelper.width = w;
        mPointHelper.height = h;
        initView(false);
    }

    /**
     * 新增笔迹
     */
    private void addPath(List<TimedPoint> points) {
        // The stroke is stored with the recorded input tool, its bounds from mPointHelper and the
        // current pen settings, so replay and SVG export reproduce its look.
        mPathManager.addPath(points, mPointHelper.inputTool,
                mPointHelper.getPathRectF(), new CanvasSettings.Builder()
                .setLineWidth(mPointHelper.penWidth).setStrokeStyle(mPointHelper.penColor)
                .setLineCap(mPointHelper.lineCap).setInputType(mPointHelper.inputType).build());
        // pathChanged stays true until the caller resets it with setPathChanged.
        pathChanged = true;
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathCHanged(true);
        }
        if (mHandWritingListener != null) {
            mHandWritingListener.release(NotePadMode.DRAW);
        }
        sendOperateMsg();
    }

    /**
     * 删除指定下标的笔迹
     */
    void removePath(List<Integer> indexes) {
        // Null or empty index lists do nothing, with no callbacks fired.
        if (indexes == null || indexes.isEmpty()) {
            return;
        }
        Log.d(TAG, String.format("padId【%s】removePath", padId));
        mPathManager.deletePath(indexes);
        pathChanged = true;
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathCHanged(true);
        }
        sendOperateMsg();
    }

    public boolean isPathChanged() {
        return pathChanged;
    }

    public void setPathChanged(boolean pathChanged) {
        this.pathChanged = pathChanged;
    }

    public int getPenWidth() {
        return mPointHelper.penWidth;
    }

    public interface OnSwitchModeListener {
        NotePadMode onSwitch();
    }

    public interface OnPathChangeListener {
        void onPathCHanged(boolean hasPath);
    }

    private synchronized void ensureSignatureBitmap() {
        // The size is taken from mPointHelper first, then the laid-out view, then the background's
        // intrinsic size, and finally 1 by 1; an existing usable bitmap is never replaced.
        if (mPointHelper.width > 0 && mPointHelper.height > 0) {
            generateBackground(mPointHelper.width, mPointHelper.height, false);
        } else if (getWidth() > 0 && getHeight() > 0) {
            generateBackground(getWidth(), getHeight(), false);
        } else {
            int w = 1;
            int h = 1;
            if (getBackground() != null) {
                w = getBackground().getIntrinsicWidth();
                h = getBackground().getIntrinsicHeight();
                Log.w(TAG, "宽高小于0，将使用背景图大小，宽 = " + w + "，高 = " + h);
            } else {
                Log.w(TAG, "宽高小于0，并且背景为null，将创建 1 * 1的位图");
            }
            generateBackground(w, h, false);
        }
    }

    /**
     * @return true 可用，false 不可用
     */
    private boolean cacheBmIsAvailability() {
        // Recycled bitmaps cannot be drawn, so both null and recycled count as unavailable.
        return mSignatureBitmap != null && !mSignatureBitmap.isRecycled();
    }

    private void recycleSignatureBitmap() {
        if (mCanvas != null) {
            // The canvas is first pointed at a fresh 1-pixel bitmap so it never refers to a
            // recycled one; the field is then set to null.
            mCanvas.setBitmap(PadUtil.build1PxBitmap());
        }
        if (cacheBmIsAvailability()) {
            mSignatureBitmap.recycle();
            mSignatureBitmap = null;
        }
    }

    /**
     * 复制当前手写画布
     */
    public Bitmap createCacheBitmap() {
        // Makes sure a bitmap exists before taking the full-size snapshot.
        if (!cacheBmIsAvailability()) {
            ensureSignatureBitmap();
        }
        return Bitmap.createBitmap(mSignatureBitmap, 0,0,
                mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight(),null,true);
    }

    public void savePreviousBitmap() {
        mCacheBitmap = createCacheBitmap();
    }

    private void recycledCacheBitmap() {
        if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
            mCacheBitmap.recycle();
        }
    }

    /**
     * Only pixels are restored; mPathManager and its undo history are not changed.
     */
    public void restorePreviousStep() {
        try {
            if (mCacheBitmap == null || mCacheBitmap.isRecycled()) {
                return;
            }
            // The snapshot is scaled to the current width and, if still larger on either side,
            // fitted into the current width and height.
            Bitmap zoomBitmap = BitmapUtil.zoomImg(mCacheBitmap, mSignatureBitmap.getWidth());
            if (zoomBitmap.getWidth() > mSignatureBitmap.getWidth()
                    || zoomBitmap.getHeight() > mSignatureBitmap.getHeight()) {
                zoomBitmap = BitmapUtil.zoomImage(zoomBitmap,
                        mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight());
            }
            // Both the snapshot and the live bitmap are recycled, and the scaled image becomes the
            // new canvas bitmap.
            recycledCacheBitmap();
            recycleSignatureBitmap();
            mSignatureBitmap = zoomBitmap;
            mCanvas.setBitmap(mSignatureBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recoverPath(List<SignaturePath> paths) {
        if (paths == null || paths.isEmpty()) {
            Log.e(TAG, "没有需有恢复的笔迹");
            return;
        }
        // paint and mPaint are the same object, so the width and colour changes both affect the
        // live pen.
        Paint paint = mPaint;
        CanvasSettings settings;
        for (SignaturePath path : paths) {
            settings = path.getCanvasSettings();
            mPaint.setStrokeWidth(settings.getLineWidth());
            paint.setColor(Color.parseColor(settings.getStrokeStyle()));
            // Each path is drawn directly onto the canvas with its own width and colour; resetting
            // the controller between paths keeps separate strokes from being joined, and the paths
            // are not added to the manager.
            for (int i = 0; i < path.size(); i ++) {
                mPointController.drawPoint(path.getTimePoint(i));
            }
            mPointController.reset();
        }
        // Restores the pen settings from mPointHelper once every path is drawn.
        resetPaint();
    }
}
