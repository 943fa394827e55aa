/*
 * Singleton front for e-paper display control. It forwards refresh-mode, global-refresh,
 * refresh-limit and buffer calls to methods on Window, SurfaceView and Surface, and reads or
 * writes system properties by reflection on SystemProperties. It also renders strokes offscreen: a
 * white bitmap seeds a native view from NativeHelperImpl, pen properties come from a raw resource,
 * and each stroke is drawn point by point between clearUpdater and restoreUpdater. The painter
 * buffer is then copied into a new bitmap, rotated when the orientation is 1, before the native
 * view is released.
 */
package com.galbero.epdhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.galbero.nativehelper.NativeHelperImpl;
import com.galbero.nativehelper.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

public class EPDHelper {
    /**
     * Device-type codes kept in the static deviceType; B300 is the default.
     */
    public static final int B300 = 1;

    public static final int PX30 = 2;
    private static final String TAG = "EPDHelper";
    private  static EPDHelper instance;

    /**
     * Static, so every caller sees the same value; only getDeviceType reads it here.
     */
    private static int deviceType = B300;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static EPDHelper getInstance() {
        if (null == instance){
            instance = new EPDHelper();
        }
        return instance;
    }


    /**
     * 设置设备类型
     */
    public void setDeviceType(int type){
        deviceType = type;
    }

    /**
     * 获取设备类型
     */
    public int getDeviceType(){
        return deviceType;
    }

    private EPDHelper() {
    }

    public int getRefreshMode(Window window){
        return window.getRefreshMode();
    }

    public void setRefreshMode(Window window, Mode mode){
        System.out.println("mode"+mode);
        window.setRefreshMode(mode.value());
    }
    /**
     * Takes a raw mode code for values not covered by the Mode enum.
     */
    public void setRefreshMode(Window window, int mode){
        System.out.println("mode"+mode);
        window.setRefreshMode(mode);
    }
    public void setWindowFocus(Surface surface, boolean focus){
    }

    /**
     * Refresh mode codes passed to setRefreshMode. Each _RECT variant is its base code OR 0x0400;
     * for example, DU_RECT 0x0402 = DU 0x0002 | 0x0400, and GC16_LOCAL_RECT 0x0484 = GC16_LOCAL
     * 0x0084 | 0x0400.
     */
    public enum Mode{
        DU(0x0002),//DirectUpdate,
        GC16(0x0004),//GrayClearing,
        GC4(0x0008),//GrayClearing Part Refresh
        GC16_LOCAL(0x0084),//could not overlay the local GC16 wave mode
        DU_RECT(0x0402),
        GC16_RECT(0x0404),
        A2(0x0010),
        A2_RECT(0x0410),
        GC16_LOCAL_RECT(0x0484),
        GL16(0x0020),
        GLR16(0x0040),
        GLD16(0x0080),
        CLEAR_MODE(0x0088),
        AUTO(0x8000);

        private int val;
        public int value() {
            return this.val;
        }
        Mode(int val){
            this.val = val;
        }
    }
    public void setSurfaceViewRefreshMode(SurfaceView view, EPDHelper.Mode mode){
        System.out.println("SurfaceView mode"+mode);
        view.setRefreshMode(mode.value());
    }
    public void setViewRefreshMode(View view, EPDHelper.Mode mode){
        System.out.println("SurfaceView mode"+mode);
    }

    /**
     * 强制GC16全刷的标记
     */
    public void forceGLobalRefresh( Window window,boolean forceEnabled){
        System.out.println("forceGlobalRefresh:"+forceEnabled);
        window.forceGlobalRefresh(forceEnabled);
    }



    /**
     * 设置窗口的 GU16 刷新限制
     */
    public void setGu16RefreshLimit( Window window,int refreshLimit){
        System.out.println("setGu16RefreshLimit:" + refreshLimit);
        window.setGu16RefreshLimit(refreshLimit);
    }

    public void setNextRefreshOnceMode(int refreshMode) {
        // Stored as a decimal string, so passing Mode.GLR16.value() writes "64".
        EPDHelper.setProperty("next_refresh_once_mode", Integer.toString(refreshMode)); // 64: GLR16; 128: GLD16
    }
    public long getBuffer( Surface surface) {
        return surface.getBuffer();
    }
    public void putBuffer( Surface surface) {
        surface.putBuffer();
    }
    public long getBufferWidth( Surface surface) {
        return surface.getBufferWidth();
    }
    public long getBufferHeight( Surface surface) {
        return surface.getBufferHeight();
    }
    public long getBufferFormat( Surface surface) {
        return surface.getBufferFormat();
    }
    public long getBufferStride( Surface surface) {
        return surface.getBufferStride();
    }
    /**
     * Invokes the static SystemProperties.get(String), so the receiver passed to invoke is
     * ignored. Any reflection or invocation failure is printed and null is returned.
     */
    public static String getProperty(String key) {
        String value = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            value = (String) get.invoke(c, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    /**
     * Failures are only printed, so callers cannot tell whether the write took effect.
     */
    public static void setProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);

            set.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any value parseInt rejects falls back to 12, including the null that getProperty returns on
     * failure and an empty string.
     */
    public static int getAllRefreshTap() {
        String ret = getProperty("persist.display.gu16_max_limit");
        int limit=0;
        try {
            limit = Integer.parseInt(ret);
        } catch(NumberFormatException e) {
            e.printStackTrace();
            limit = 12; // On failure
        }
        return limit;
    }
    /**
     * Writes the same persistent property that getAllRefreshTap reads, whereas setGu16RefreshLimit
     * acts on a single window.
     */
    public  void setAllRefreshTap(int allRefreshTap) {
        setProperty("persist.display.gu16_max_limit", Integer.toString(allRefreshTap));
    }

    /**
     * Applies the pen bytes first, then sets the bitmap as background with the reset flag true,
     * then sets the sync interval.
     */
    public View createEinkNoteView(Context context, NativeHelperImpl bridge, Bitmap originBMP, int syncDuring,byte[] pen) {
        EinkNoteView view = new EinkNoteView(context, bridge);
        view.setPen(pen);
        view.setBackground(originBMP, true);
        view.setSyncDuring(syncDuring);
        return view;
    }

    public View createHandwriteView(Context context, NativeHelperImpl bridge, Bitmap originBMP) {
        return null;
    }

    public void updateDamageRegion( Surface surface,
                                   Mode newmode,
                                   long left, long top,
                                   long right, long bottom) {
    }
    /**
     * Loads the pen description from the raw resource paint_view_pen and hands it to the bridge.
     * If reading throws, it returns false without calling the bridge.
     */
    private boolean setPenProperties(Context context, NativeHelperImpl bridge) {
        byte[] pen;
        try {
            InputStream in = context.getResources().openRawResource(R.raw.paint_view_pen);
            pen = new byte[in.available()];
            in.read(pen);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        bridge.setPenProperties(pen);
        return true;
    }
    /**
     * Width or height of zero or less logs an error and returns null. An empty stroke list returns
     * a plain white bitmap without creating any native view.
     */
    public Bitmap getBitmapFromStrokes(Context context, List<Stroke> strokeList, int width, int height, int orientation){
        if (width > 0 && height > 0) {

        } else {
            Log.e(TAG, "getBitmapFromStrokes: w or h must > 0");
            return null;
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#FFFFFF"));
        if (strokeList.isEmpty()) {
            return bitmap;
        }
        NativeHelperImpl bridge = new NativeHelperImpl();
        setPenProperties(context,bridge);
        long viewHandle = bridge.createView(null);
        // Holds the white pixels in row order; a 100x50 bitmap gives 5000 ints, the count passed
        // to setBackground below.
        int[] data = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bridge.setSyncDuring(4);
        bridge.setPainterBuffer(viewHandle, 0, 0, width, height, orientation);
        // The hardware height drives the coordinate swap in drawStroke when the orientation is 1.
        int hardwareW = bridge.getAppGeometryWidth(viewHandle);
        int hardwareH = bridge.getAppGeometryHeight(viewHandle);
        bridge.setBackground(viewHandle, data, bitmap.getWidth() * bitmap.getHeight(), true);
        Log.d(TAG, "getBitmapStrokes: w===" + bitmap.getWidth() + " h ===" + bitmap.getHeight() + " hardwareW=" + hardwareW + " hardwareH====" + hardwareH);
        // Strokes are drawn only between clearUpdater and restoreUpdater, and the buffer is read
        // back only after restoreUpdater.
        bridge.clearUpdater(viewHandle);
        for(Stroke stroke:strokeList){
            drawStroke(stroke,bridge,viewHandle,orientation,hardwareH);
        }
        bridge.restoreUpdater(viewHandle);
        // Orientation 1 reads the buffer with swapped dimensions and rotates it, and any other
        // orientation reads it directly.
        Bitmap map = getPainterData(bridge,viewHandle,width,height,orientation!=1);
        // The native view is released and the white source bitmap recycled, so only the newly
        // built bitmap is returned.
        bridge.releaseView(viewHandle);
        bitmap.recycle();
        return map;
    }
    /**
     * Sends the ordinals of the pen's type, style and color enums to the bridge. The last draw
     * argument is true only for the first point of each stroke. With orientation 1, (x, y) becomes
     * (y, hardwareH - x); for example, hardwareH 1000 and point (200, 300) draw at (300, 800).
     * Each value is cast to short.
     */
    private void drawStroke(Stroke stroke,NativeHelperImpl bridge,long viewHandle,int orientation,int hardwareH){
        Pen pen = stroke.getPen();
        bridge.setPen(viewHandle,pen.getType().ordinal(),pen.getStyle().ordinal(),pen.getColor().ordinal());
        boolean isfirst = true;
        for(Point point: stroke.getPointList()){
            if(orientation==1) {
                bridge.draw(viewHandle,  (short) point.getY(),(short) (hardwareH - point.getX()), (short) point.getPressure(), isfirst);
            }else{
                bridge.draw(viewHandle, (short) point.getX(),(short) point.getY(),(short)  point.getPressure(), isfirst);
            }
            isfirst = false;
        }
    }
    /**
     * With isAndroid false the dimensions swap. For example, width 600 and height 800 read an
     * 800x600 bitmap, which the 90-degree rotation turns back into 600x800.
     */
    private Bitmap getPainterData(NativeHelperImpl bridge,long viewHandle,int width,int height,boolean isAndroid) {
        int stride = bridge.getStride(viewHandle);
        int ah, aw;
        if (isAndroid) {
            ah = height;
            aw = width;
        } else {
            ah = width;
            aw = height;
        }
        Log.d(TAG, "getPainterData: stride:"+stride+" ah:"+ah+" aw:"+aw);
        // The stride counts ints per row and must be at least aw, or setPixels throws.
        int[] data = new int[ah * stride];
        bridge.getPainterBuffer(viewHandle,data);
        Bitmap bitmap=null;
            bitmap = Bitmap.createBitmap(aw, ah, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(data, 0, stride, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (isAndroid) {
            return bitmap;
        } else {
            // 非 Android 方向的结果需要旋转 90 度
            Matrix matrix = new Matrix();
            // The rotation builds a new bitmap, which becomes the result.
            matrix.setRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            return bitmap;
        }
    }
}
