/*
 * Connects an Android handwriting surface view to a native drawing object, which it holds as a
 * long handle created by setPen(byte[]) and released by quit. Layout sends the view's screen
 * position, size and orientation to the native side and reads back the hardware drawing size.
 * Surface creation gives the EPDHelper buffer of the surface to the native side as its write-back
 * target, and surface destruction copies that buffer into a bitmap snapshot first. Touch events
 * are consumed here, while native pen callbacks are remapped for portrait and passed to the status
 * listener. Most native calls pass the handle unchecked, so setPen(byte[]) must run before them.
 */
package com.galbero.epdhelper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.HandwrittenView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.galbero.nativehelper.NativeHelperImpl;

import java.util.List;
import java.util.Map;

public class EinkNoteView extends HandwrittenView implements SurfaceHolder.Callback, DirtyListener, Drawer {
    private static final String TAG = "EinkNoteView";
    private Paint paint = new Paint();
    /**
     * Read from the native app geometry in onLayout; zero until then, which makes
     * setBackground(Bitmap, boolean) defer its work.
     */
    private int hardwareViewWidth = 0;
    private int hardwareViewHeight = 0;
    /**
     * Copied from the surface buffer in createSurface; getWriteBackBitmap sizes its pixel array
     * and row step from these.
     */
    private int writeBackWidth = 0;
    private int writeBackHeight = 0;
    private int writeBackStride = 0;
    private int writeBackBytesPerPixel = 0;
    private int bgRotate = 0;

    private Bitmap background = null;
    /**
     * Snapshot of the write-back buffer taken when the surface is destroyed; getBitmap prefers it,
     * and onStop and quit recycle it.
     */
    private Bitmap savedPixmap = null;
    private Rect viewRect = new Rect();
    private Surface surface = null;
    /**
     * Set once by quit; afterwards quit returns at once and onLayout no longer pushes geometry.
     */
    private boolean stopped = false;
    private NativeHelperImpl nativeHelper = null;
    private int refreshCount = 0;
    private DrawStatusLisenter statusListenter = null;
    private Handler handler = new Handler();
    /**
     * Handle returned by createView; 0 means none, and only enable and clear check for that before
     * calling native code.
     */
    private long nativeObject = 0;
    /**
     * -1 until first read lazily from the configuration; after that it stays cached, so draw and
     * the pen callbacks keep using the first value read.
     */
    private int orientation = -1;
    private DeviceDrawStateMonitor drawStateMonitor = null;
    private Rect geometryRect = new Rect();
    /**
     * Set on screen off and cleared on screen on, when a full native refresh is also issued.
     */
    private boolean isLockScreen = false;
    public final static int DELAY_MILLIS = 500;
    private ScreenListener screenListener = null;
    private boolean showBackgroundOnLayout = false;
    private boolean dither = true;


    /**
     * Chooses between two flows: true enables drawing as soon as the surface is ready and reports
     * STOPPED on surface destruction; false waits for window focus to enable and reports STOPPED
     * from quit.
     */
    private boolean SDK = true;
    private boolean noteRestored = false;

    public EinkNoteView(Context context, NativeHelperImpl nativeHelper) {
        super(context);
        // No native view exists yet; nativeObject stays 0 until setPen(byte[]) is called.
        this.nativeHelper = nativeHelper;
        init();
    }

    @Override
    public void setDrawStatusListener(DrawStatusLisenter listenter) {
        this.statusListenter = listenter;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        if (savedPixmap != null) {
            savedPixmap.recycle();
            savedPixmap = null;
        }
        // Frees the snapshot first so getBitmap will read the live buffer again while a surface
        // exists.
        enable(false);
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bmp;
        // A snapshot exists only between surfaceDestroyed and onStop or quit; otherwise the live
        // buffer is read, and the result is null when there is neither a snapshot nor a surface.
        if (savedPixmap != null) {
            bmp = savedPixmap;
            return bmp;
        }
        bmp = getWriteBackBitmap();
        return bmp;
    }

    private Bitmap getWriteBackBitmap() {
        if (surface == null) {
            Log.d(TAG, "EinkNoteView getBitmap failue surface is null");
            return null;
        }
        // setPixels below reads rows writeBackStride ints apart, so the array holds height times
        // stride values; e.g. w 1404, h 1872, stride 1408 gives 2,635,776 ints, and the last 4 of
        // each row are skipped.
        int[] pixels = new int[writeBackHeight * writeBackStride];
        nativeHelper.getWriteBackBuffer(nativeObject, pixels);
        Bitmap bmp = Bitmap.createBitmap(writeBackWidth, writeBackHeight, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, writeBackStride, 0, 0, bmp.getWidth(), bmp.getHeight());
        // The view counts as rotated when the native hardware width equals the laid-out view
        // height, e.g. hardware width 1872 with a 1404x1872 view; the copy is then turned 90
        // degrees into a new bitmap.
        boolean rotated = (hardwareViewWidth == viewRect.height());
        Log.d(TAG, "hardwareViewWidth:" + hardwareViewWidth + " hardwareViewHeight:" + hardwareViewHeight + " writeBackWidth:" + writeBackWidth + " writeBackHeight:" + writeBackHeight + " rotated:" + rotated);
        if (rotated) {
            Matrix m = new Matrix();
            m.setRotate(90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
        }
        return bmp;
    }

    @Override
    public void enable(boolean b) {
        Log.d(TAG, "enable :" + b);
        // The handle is 0 before setPen(byte[]) and after quit; in those cases the call is only
        // logged.
        if (nativeObject != 0) {
            nativeHelper.enable(nativeObject, b);
        } else {
            Log.d(TAG, "WARNING: enable :" + b + " nativeObject is 0!!");
        }
    }

    @Override
    public void clean() {
        // Unlike enable, this passes the handle without checking for 0.
        nativeHelper.blank(nativeObject);
    }

    @Override
    public void setBackground(Bitmap bg, boolean dither) {
        if (bg == null) {
            Log.d(TAG, "setBackground bg is null");
            return;
        }
        if (hardwareViewWidth <= 0 || hardwareViewHeight <= 0) {
            // Applied later from onLayout once the hardware view size is known
            background = bg;
            // The bitmap is kept unrecycled here until onLayout applies it or quit frees it.
            this.dither = dither;
        } else {
            long startNanos = System.nanoTime();
            if (this.orientation < 0) {
                // The orientation is cached on the first call, so later calls reuse the same
                // portrait flag for fitTo.
                this.orientation = getResources().getConfiguration().orientation;
            }
            boolean land = (this.orientation == Configuration.ORIENTATION_PORTRAIT);
            bg = Util.fitTo(bg, hardwareViewWidth, hardwareViewHeight, land);
            int[] pixels = new int[bg.getHeight() * bg.getWidth()];
            bg.getPixels(pixels, 0, bg.getWidth(), 0, 0, bg.getWidth(), bg.getHeight());
            // Native code receives the pixel count along with the array; bg now refers to the
            // fitted result, which is recycled right after its pixels are copied.
            nativeHelper.setBackground(nativeObject, pixels, bg.getWidth() * bg.getHeight(), dither);
            bg.recycle();
            long endNanos = System.nanoTime();
            Log.d(TAG, "setBackground bg spend " + (endNanos - startNanos));
        }
    }

    @Override
    public void rotate() {
        // Drawing is switched off and the view hidden before a rotation; rotated() reverses this.
        enable(false);
        setVisibility(INVISIBLE);
    }

    @Override
    public void rotated() {
        setVisibility(VISIBLE);
        // Native drawing is turned back on only 1000 ms after the view becomes visible again.
        handler.postDelayed(() -> enable(true), 1000);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged: visible==" + visibility);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the native side informed of the attach state; onDetachedFromWindow sets it back to
        // true.
        setDetachedFromWindow(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
        // Detaching also disables drawing and calls quit, which sets stopped, so onLayout does
        // nothing after a later reattach.
        setDetachedFromWindow(true);
        enable(false);
        quit();
    }

    @Override
    public void start(Bitmap bg) {
        // Copies all pixels of bg into the native buffer, row by row with no padding; bg is not
        // recycled here.
        int[] pixels = new int[bg.getHeight() * bg.getWidth()];
        bg.getPixels(pixels, 0, bg.getWidth(), 0, 0, bg.getWidth(), bg.getHeight());
        nativeHelper.setBuffer(nativeObject, pixels, bg.getWidth() * bg.getHeight());
    }

    @Override
    public long getIndicator() {
        Log.d(TAG, "getIndicator: " + nativeObject);
        return nativeObject;
    }

    @Override
    public void quit() {
        Log.d(TAG, "quit stopped=" + stopped + " " + (savedPixmap != null) + " " + (background != null));
        // Makes repeated quit calls harmless, for example from both the host and
        // onDetachedFromWindow.
        if (stopped) return;
        nativeHelper.releaseView(nativeObject);
        // In SDK mode STOPPED is reported from surfaceDestroyed instead.
        if (!SDK) {
            setStopped();
        }
        // Zeroing the handle makes later enable and clear calls skip native code.
        nativeObject = 0;
        if (savedPixmap != null) {
            savedPixmap.recycle();
            savedPixmap = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
        stopped = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry is recomputed only when size or position changed and quit has not run.
        if (changed && !stopped) {
            int[] outLocation = new int[2];
            Point outSize = new Point();
            getLocationOnScreen(outLocation);

            // Size comes from the layout bounds, while the position comes from the view's location
            // on screen.
            outSize.x = right - left;
            outSize.y = bottom - top;
            WindowManager windowManager = (WindowManager) (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
            Log.d(TAG, "left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom + " outLocation[0]:" + outLocation[0] + " outLocation[1]:" + outLocation[1] +
                " outSize.x()" + (outSize.x) +
                " outSize.y()" + (outSize.y));
            Point realSize = new Point();
            windowManager.getDefaultDisplay().getRealSize(realSize);
            if (this.orientation < 0) {
                this.orientation = getResources().getConfiguration().orientation;
            }
            Log.d(TAG, "realSize: w:" + realSize.x + " h:" + realSize.y + "backgroudn===" + (background != null) + "orientation==" + orientation);

            nativeHelper.setGeometry(nativeObject, outLocation[0], outLocation[1], outSize.x, outSize.y, orientation);
            geometryRect.set(0, 0, outSize.x, outSize.y);

            // The native side reports its width as the view height when the view is rotated
            if (nativeHelper.getAppGeometryWidth(nativeObject) == outSize.y) {
                this.bgRotate = 270;
            }
            // The hardware size reported by native code after setGeometry can differ from the view
            // size, for example when the axes are swapped.
            hardwareViewWidth = nativeHelper.getAppGeometryWidth(nativeObject);
            hardwareViewHeight = nativeHelper.getAppGeometryHeight(nativeObject);
            // Resets the native write-back target to empty; only createSurface supplies a real
            // buffer.
            nativeHelper.setWriteBack(nativeObject, 0, 0, 0, 0, 0);
            viewRect.set(left, top, right, bottom);
            // A background deferred by setBackground is applied now that the hardware size is
            // known.
            if (background != null) {
                setBackground(background, dither);
            }
            super.onLayout(changed, left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }


    private void keepSurfaceMemSameAsHandwrite(int orig) {
        Log.d(TAG, "keepSurfaceMemSameAsHandwrite hardwareViewHeight:" + hardwareViewHeight + " hardwareViewWidth:" + hardwareViewWidth + " orig:" + orig);


        // In portrait the fixed surface size uses the hardware height as width and the hardware
        // width as height; in other orientations it uses them unchanged.
        if (orig == Configuration.ORIENTATION_PORTRAIT) {
            getHolder().setFixedSize(hardwareViewHeight, hardwareViewWidth);
        } else {
            getHolder().setFixedSize(hardwareViewWidth, hardwareViewHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "new surfaceCreated");
        // The write-back buffer is installed before the screen listener starts, and READY is
        // reported 10 ms later, and only if a status listener is set.
        createSurface(holder);
        createScreenListener();
        if (statusListenter != null) {
            handler.postDelayed(() -> afterSurfaceCreated(),10);
        }
    }

    private void afterSurfaceCreated() {
        Log.d(TAG, "afterSurfaceCreated::getVisibile="+getVisibility());
        // READY is reported, and drawing enabled, only when the view is visible; otherwise nothing
        // happens until repaintViewContent runs this again.
        if (getVisibility() == VISIBLE) {
            statusListenter.statusChanged(DrawStatusLisenter.Status.READY);
            if (SDK) {
                enable(true);
            } else {
                noteRestored = true;
            }
        }
    }

    private void destroyScreenListener() {
        // This relies on createScreenListener having run in surfaceCreated before the surface is
        // destroyed.
        screenListener.unregisterListener();
        screenListener = null;
    }

    private void createScreenListener() {
        // Only one screen listener is registered; a later surfaceCreated reuses it.
        if (screenListener == null) {
            screenListener = new ScreenListener(getContext());
            screenListener.begin(new ScreenListener.ScreenStateListener() {
                @Override
                public void onScreenOn() {
                    Log.d(TAG, "ScreenListener:Screen On isLockScreen=" + isLockScreen + " rect=:" + geometryRect);
                    if (isLockScreen) {
                        isLockScreen = false;
                        refreshAll();
                    }
                }

                @Override
                public void onScreenOff() {
                    Log.d(TAG, "ScreenListener:Screen Off isLockScreen=" + isLockScreen + " ret=:" + geometryRect);
                    isLockScreen = true;
                }

                @Override
                public void onUserPresent() {
                    Log.d(TAG, "ScreenListener:Jie Suo "  + geometryRect);
                }
            });
        }
    }

    private void createSurface(SurfaceHolder holder) {
        Surface newSurface = holder.getSurface();
        // When the holder hands back the surface already held, its write-back is cleared and its
        // buffer returned before being fetched again, so every getBuffer has a matching putBuffer.
        if (newSurface == surface && surface != null) {
            Log.d(TAG, "createSurface holder.getSurface() == surface");
            nativeHelper.setWriteBack(nativeObject, 0, 0, 0, 0, 0);
            EPDHelper.getInstance().putBuffer(surface);
        }
        // The native side is told the surface is live before it receives the new buffer address.
        setSurfaceDestroyed(false);
        surface = holder.getSurface();
        long data = EPDHelper.getInstance().getBuffer(surface);
        long w = EPDHelper.getInstance().getBufferWidth(surface);
        long h = EPDHelper.getInstance().getBufferHeight(surface);
        long f = EPDHelper.getInstance().getBufferFormat(surface);
        long s = EPDHelper.getInstance().getBufferStride(surface);
        Log.d(TAG, "createSurface: data" + data + " w:" + w + " h:" + h + " format:" + f + " stride:" + s + " hardwareViewWidth:" + hardwareViewWidth + " hardwareViewHeight:" + hardwareViewHeight);
        // Bytes per pixel by buffer format: 1/2 -> 4, 3 -> 3, 4 -> 2
        int bytesPerPixel = 4;//RGBA_8888
        // Any format other than 1 to 4 keeps the default of 4.
        if (f == 1L || f == 2L) {
            bytesPerPixel = 4;
        } else if (f == 3L) {
            bytesPerPixel = 3;
        } else if (f == 4L) {
            bytesPerPixel = 2;
        }
        // The native side writes straight into the buffer at address data, using the given width,
        // height, bytes per pixel and stride.
        nativeHelper.setWriteBack(nativeObject, data, w, h, bytesPerPixel, s);
        writeBackHeight = (int) h;
        writeBackWidth = (int) w;
        writeBackStride = (int) s;
        writeBackBytesPerPixel = bytesPerPixel;
        // The screen is kept on while a surface exists; surfaceDestroyed turns this off.
        setWakeLockEnable(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged!! width:" + width + " height:" + height + " format:" + format +
            " writeBackWidth:" + writeBackWidth + " writeBackHeight:" + writeBackHeight + " writeBackStride:" + writeBackStride);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed!!");
        // Only the surface this view holds is torn down; callbacks for any other surface are
        // ignored.
        if (surface == holder.getSurface()) {
            setSurfaceDestroyed(true);
            enable(false);
            // The snapshot must be taken before the write-back is cleared and the surface field
            // set to null, because getWriteBackBitmap reads through both.
            savedPixmap = getWriteBackBitmap();
            if (nativeObject != 0) {
                nativeHelper.clearWriteBack(nativeObject);
                nativeHelper.setWriteBack(nativeObject, 0, 0, 0, 0, 0);
            }
            EPDHelper.getInstance().putBuffer(surface);
            surface = null;
            if (SDK) {
                setStopped();
            }
            setWakeLockEnable(false);
            destroyScreenListener();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setSyncDuring(int syncDuring) {
        nativeHelper.setSyncDuring(syncDuring);
    }

    public void setPen(byte[] penb) {
        // Pen properties go to the native helper before createView, and every later native call
        // uses the handle created here.
        nativeHelper.setPenProperties(penb);
        nativeObject = nativeHelper.createView(this);
        Log.d(TAG, "setPen: nativeObject===" + nativeObject);
    }


    private void init() {
        Log.d(TAG, "EinkNoteView.init getDeviceType:" + EPDHelper.getInstance().getDeviceType());
        // Device types 1 and 2 each get a draw-state monitor; any other type leaves it null, and
        // onPress and onRelease then skip it.
        if (EPDHelper.getInstance().getDeviceType() == 1) {
            drawStateMonitor = new AllwinnerDrawStateMonitor();
        } else if (EPDHelper.getInstance().getDeviceType() == 2) {
            drawStateMonitor = new RKDrawStateMonitor();
        }
        SurfaceHolder holder = getHolder();
        // Registering this view as the holder callback lets the surface lifecycle install and
        // remove the write-back buffer.
        holder.addCallback(this);
        paint.setAntiAlias(true);
        paint.setDither(false);
        setFocusable(true);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onFocusChanged previouslyFocusRect:" + previouslyFocusedRect);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged: " + hasFocus + " " + noteRestored);
        super.onWindowFocusChanged(hasFocus);
        // Only in non-SDK mode and after afterSurfaceCreated has set noteRestored: gaining focus
        // enables drawing after DELAY_MILLIS, and losing focus disables it at once.
        if (!SDK && noteRestored) {
            if (hasFocus) {
                handler.postDelayed(() -> enable(true), DELAY_MILLIS);
            } else {
                enable(hasFocus);
            }
        }
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Log.d(TAG, "onWindowVisibilityChanged: " + visibility);
        super.onWindowVisibilityChanged(visibility);
    }

//███████████████████████Draw Callback██start████████████████████████

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down, up, move and cancel are consumed here and never reach the superclass dispatch;
        // other actions are passed on.
        if (processTouchEvent(event)) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    private boolean processTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL;
    }


    @Override
    public void refresh() {
        Log.d(TAG, "refresh :" + refreshCount);
        // The counter is only written to the log.
        refreshCount++;
        refreshAll();
    }

    @Override
    public void refreshAll() {
        nativeHelper.refreshAll(nativeObject);
    }

    @Override
    public void setPen(int penType, int penSize, int penColor) {
        nativeHelper.setPen(nativeObject, penType, penSize, penColor);
    }

    @Override
    public boolean redo() {
        return nativeHelper.redo(nativeObject);
    }

    @Override
    public boolean undo() {
        return nativeHelper.undo(nativeObject);
    }

    @Override
    public boolean canRedo() {
        return nativeHelper.canRedo(nativeObject);
    }

    @Override
    public boolean canUndo() {
        return nativeHelper.canUndo(nativeObject);
    }

    @Override
    public void saveTo(String filePath) {
        Bitmap bmp = getBitmap();
        Util.save(bmp, filePath);
    }

    @Override
    public void draw(short x, short y, short pressure, boolean isRestore) {
        // Portrait maps view (x, y) to native (y, hardwareViewHeight - x); e.g. with height 1872,
        // x 100 and y 50 become native (50, 1772).
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            nativeHelper.draw(nativeObject, y, (short) (hardwareViewHeight - x), pressure, isRestore);
        } else {
            nativeHelper.draw(nativeObject, x, y, pressure, isRestore);
        }
    }

    public void onPress(int w, int h, int pressure, int x, int y, int altitudeAngle, int azimuthAngle) {
        if (drawStateMonitor != null) {
            // The monitor enters its drawing state before the listener hears about the press;
            // onRelease leaves that state.
            drawStateMonitor.enterDraw();
        }
        if (statusListenter != null) {
            // In portrait the native coordinates are rotated relative to the view
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The listener gets (hardwareViewHeight - y, x) in portrait; e.g. height 1872, x
                // 300, y 200 gives (1672, 300).
                statusListenter.onPress(w, h, pressure, this.hardwareViewHeight - y, x, altitudeAngle, azimuthAngle);
            } else {
                statusListenter.onPress(w, h, pressure, x, y, altitudeAngle, azimuthAngle);
            }
        }

    }

    public void onMove(int w, int h, int pressure, int size) {
        if (statusListenter != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The w and h arguments are treated as the point here, remapped as
                // (hardwareViewHeight - h, w) in portrait.
                statusListenter.onMove(hardwareViewHeight - h, w, pressure, size);
            } else {
                statusListenter.onMove(w, h, pressure, size);
            }
        }
    }

    public void onRelease(int w, int h, int pressure, int size) {
        if (drawStateMonitor != null) {
            drawStateMonitor.exitDraw();
        }
        if (statusListenter != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                statusListenter.onRelease(hardwareViewHeight - h, w, pressure, size);
            } else {
                statusListenter.onRelease(w, h, pressure, size);
            }
        }
    }

//███████████████████████Draw Callback██end████████████████████████


    @Override
    public void clearUpdater() {
        nativeHelper.clearUpdater(nativeObject);
    }

    @Override
    public void restoreUpdater() {
        nativeHelper.restoreUpdater(nativeObject);
    }

    @Override
    public void clear(boolean ignorePencil) {
        // Skipped when no native view exists, as after quit.
        if (nativeObject != 0) {
            nativeHelper.clear(nativeObject, ignorePencil);
        }
    }

    @Override
    public boolean isDirty() {
        // Always reports dirty, while getDirtyBitmap below always returns null.
        return true;
    }

    @Override
    public Bitmap getDirtyBitmap() {
        return null;
    }

    @Override
    public void setHandwriteRect(Rect rect, boolean cleanInReject) {
        nativeHelper.setHandwriteRect(nativeObject, rect.left, rect.top, rect.right, rect.bottom, cleanInReject);
    }

    @Override
    public void setHandwriteRects(List<Rect> rects) {
        nativeHelper.setHandwriteRects(nativeObject, rects);
    }

    @Override
    public void setBackground(Bitmap bg, Rect bounds, boolean dither) {
        // Ignored until layout has set the hardware width or when the bounds are empty; unlike
        // setBackground(Bitmap, boolean), nothing is stored for later.
        if (hardwareViewWidth > 0 && !bounds.isEmpty()) {
            if (this.orientation < 0) {
                this.orientation = getResources().getConfiguration().orientation;
            }
            boolean land = (this.orientation == Configuration.ORIENTATION_PORTRAIT);
            // Scale the background to the size of the target rect
            Bitmap fitBg = Util.fitTo(bg, bounds.right - bounds.left, bounds.bottom - bounds.top, land);
            int[] pixels = new int[fitBg.getHeight() * fitBg.getWidth()];
            fitBg.getPixels(pixels, 0, fitBg.getWidth(), 0, 0, fitBg.getWidth(), fitBg.getHeight());
            nativeHelper.setRectBackground(nativeObject, pixels, bounds.left, bounds.top, bounds.right, bounds.bottom, dither);
            fitBg.recycle();
        }
    }

    private void refreshBackground(int mode, Rect rect, boolean flash) {
        nativeHelper.refreshBackground(nativeObject, mode, rect.left, rect.top, rect.right, rect.bottom, flash);
    }

    @Override
    public void setBackgrounds(Map<Rect, Bitmap> bgMap, int mode, boolean dither) {
        if (bgMap.isEmpty()) {
            Log.d(TAG, "setBackgrounds: bgMap is Empty!!!");
            return;
        }
        for (Map.Entry<Rect, Bitmap> entry : bgMap.entrySet()) {
            // Each rectangle is set and then refreshed with a flash in the given mode, in the
            // map's iteration order.
            setBackground(entry.getValue(), entry.getKey(), dither);
            refreshBackground(mode, entry.getKey(), true);
        }
    }

    @Override
    public void setNoHandwriteRects(List<Rect> noHandwriteRects) {
        nativeHelper.setNoHandwriteRects(nativeObject, noHandwriteRects);
    }

    private void setWakeLockEnable(boolean isEnabled) {
        setKeepScreenOn(isEnabled);
    }

    @Override
    public void lock() {

    }

    @Override
    public void refreshGray() {
        nativeHelper.refreshGray(nativeObject);
    }

    @Override
    public void blankWithMode(int mode) {
        // Only modes 2 and 3 are honoured, and only after onLayout has set geometryRect; the whole
        // view area is then refreshed without a flash.
        if (!(geometryRect.isEmpty()) && (mode == 2 || mode == 3)) {
            refreshBackground(mode, geometryRect, false);
        }
    }

    @Override
    public int getFunctions() {
        // Returns -1 in every case.
        return -1;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void begin() {
        nativeHelper.begin(nativeObject);
    }

    @Override
    public void commit() {
        nativeHelper.commit(nativeObject);
    }

    @Override
    public void start() {

    }

    @Override
    public void eraseRect(Rect rect) {
        // Erasing is done as a flashing background refresh of the rectangle in mode 2.
        refreshBackground(2, rect, true);
    }

    @Override
    public void setUnite(boolean unite) {
        nativeHelper.setUnite(nativeObject, unite);
    }

    @Override
    public void showBackgroundQuickly() {
        showBackgroundOnLayout = true;
    }

    @Override
    public void penRelease() {
        nativeHelper.penRelease(nativeObject);
    }

    private void setSurfaceDestroyed(boolean isDestroyed) {
        nativeHelper.surfaceDestroyed(nativeObject, isDestroyed);
    }

    private void setDetachedFromWindow(boolean isDetached) {
        nativeHelper.detachedFromWindow(nativeObject, isDetached);
    }

    private void setStopped() {
        if (statusListenter != null) {
            // STOPPED is reported only when a status listener is set.
            statusListenter.statusChanged(DrawStatusLisenter.Status.STOPPED);
        }
    }


    @Override
    public void setSDK(boolean SDK) {
        this.SDK = SDK;
    }

    @Override
    public void repaintViewContent() {
        // Reruns the post-surface step right away, without the 10 ms delay used by surfaceCreated.
        afterSurfaceCreated();
    }
}
