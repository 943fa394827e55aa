/*
 * Renders a list of signature paths into one full-size ARGB bitmap by splitting the paths into
 * chunks of 40, drawing each chunk into its own bitmap on a one-thread pool, and then merging the
 * pieces. startDraw cancels any earlier run and submits one Task per chunk. Each Task crops its
 * bitmap to the bounding box of its paths plus a margin, then posts the result to a main-looper
 * Handler keyed by task id. Once the Handler holds one entry per task, it submits the merge
 * Runnable to the same pool, which places each piece at its offset and reports through the
 * callback. bitmapCaches and taskNum are shared across these steps and reset at the start of each
 * run.
 */
package com.pelvalix.classing.util.path2bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelvalix.classing.util.Path2BitmapUtil;
import com.galrizo.base.signaturepad.DrawBezierPointController;
import com.galrizo.base.signaturepad.PointHelper;
import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ResumePointHelper {

    private static final String TAG = "ResumePointHelper";

    /**
     * With one worker, chunks and the merge run one after another; blockPathRect is the number of
     * paths per chunk.
     */
    private static final int coreThreadNum = 1, blockPathRect = 40;

    /**
     * Margin in pixels around each chunk's box; points are shifted by rect.left - XY_OFFSET when
     * drawn, and the merge adds the same amount back.
     */
    private static final int XY_OFFSET = 10;

    /**
     * taskNum is how many results the Handler waits for before merging; width and height are the
     * full output size.
     */
    private int taskNum = 1, width, height;

    private long startTime;

    private PointHelper pointHelper;

    private ExecutorService taskPool;

    private Path2BitmapUtil.Path2BitmapCallback callback;

    /**
     * Keyed by task id 0..taskNum-1. The Handler writes it on the main thread, and the merge reads
     * and clears it on the pool thread. A failed task stores null, which still counts toward the
     * size.
     */
    private Map<Integer, BitmapStructure> bitmapCaches;

    public ResumePointHelper(Path2BitmapUtil.Path2BitmapCallback callback) {
        this.bitmapCaches = new HashMap<>();
        this.pointHelper = new PointHelper();
        this.callback = callback;
    }

    /**
     * Each call discards the previous run first. Example: 100 paths give taskNum 2, so task 0 gets
     * paths 0-39 and task 1 gets the other 60; 30 paths, or none, give a single task with the
     * whole list.
     */
    public void startDraw(List<SignaturePath> drawPathCopy, int w, int h) {
        startTime = System.currentTimeMillis();
        pointHelper.width = w;
        pointHelper.height = h;
        width = w;
        height = h;

        // shutdownNow interrupts running Tasks, whose loops check the flag; the old bitmaps are
        // recycled only after the workers stop or 15 seconds pass.
        if (taskPool != null && !taskPool.isShutdown()) {
            taskPool.shutdownNow();
            try {
                taskPool.awaitTermination(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recycleBitmap();
        }
        // Drops results still queued from the old run so they are not counted against the new
        // taskNum.
        receiveBitmapCacheHandler.removeCallbacksAndMessages(null);
        bitmapCaches.clear();
        taskPool = new ThreadPoolExecutor(coreThreadNum, coreThreadNum, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), createThreadFactory("RPH"));

        // Integer division, so a remainder below 40 joins the last chunk instead of getting its
        // own task.
        taskNum = drawPathCopy.size() / blockPathRect;
        if (taskNum <= 1) {
            taskNum = 1;
        }
        Log.d(TAG, "笔迹总数：" + drawPathCopy.size());
        for (int i = 0; i < taskNum; i++) {
            // subList returns views over drawPathCopy, so that list must not change in size while
            // tasks run.
            List<SignaturePath> list =
                    i == taskNum - 1 ? drawPathCopy.subList(i * blockPathRect, drawPathCopy.size())
                            : drawPathCopy.subList(i * blockPathRect, (i + 1) * blockPathRect);
            Log.d(TAG, String.format("任务【%s】笔迹数：%s", i, list.size()));
            taskPool.submit(new Task(pointHelper, i, receiveBitmapCacheHandler, list, w, h));
        }
    }


    static final int FLAG_SUCCESS = 1, FLAG_FAIL = 2;

    /**
     * Runs on the main thread; msg.what is the task id and msg.obj is the BitmapStructure or null.
     */
    private Handler receiveBitmapCacheHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bitmapCaches.put(msg.what, (BitmapStructure) msg.obj);
            // The shutdown check skips the merge after destroy, or after a new startDraw has
            // replaced the pool.
            if (bitmapCaches.size() == taskNum && !taskPool.isShutdown() && !taskPool
                    .isTerminated()) {
                taskPool.submit(mergeThread);
            }
        }
    };

    /**
     * Runs on the pool thread, so the callback is invoked off the main thread. Only a missing
     * result for task 0 leads to fail; other missing pieces are logged and left blank.
     */
    private Runnable mergeThread = new Runnable() {
        @Override
        public void run() {
            if (bitmapCaches.get(0) == null) {
                callback.fail();
                return;
            }
            long startTime = System.currentTimeMillis();
            Bitmap saveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(saveBitmap);
            int size = bitmapCaches.size();
            for (int i = 0; i < size; i++) {
                BitmapStructure bitmapCache = bitmapCaches.get(i);
                if (bitmapCache != null && bitmapCache.bitmap != null &&
                        !bitmapCache.bitmap.isRecycled()) {
                    // Example: a chunk box with left 100 and top 50 is drawn at (90, 40), which
                    // puts a point stored at (60, 10) back at (150, 50).
                    canvas.drawBitmap(bitmapCache.bitmap,
                            bitmapCache.needOffSet ? bitmapCache.rectF.left - XY_OFFSET : 0,
                            bitmapCache.needOffSet ? bitmapCache.rectF.top - XY_OFFSET : 0, null);
                }else {
                    Log.e(TAG, "合并位图失败，taskId = " + i);
                }
            }
            Log.d(TAG, "合并位图成功");
            bitmapCaches.clear();
            callback.success(saveBitmap);
            Log.d(TAG, "合并位图需要的时间：" + (System.currentTimeMillis() - startTime));
            Log.d(TAG, "总消耗的时间：" + (System.currentTimeMillis() - ResumePointHelper.this
                    .startTime));
        }
    };

    /**
     * Threads are named "RPH-1", "RPH-2" and so on.
     */
    private static ThreadFactory createThreadFactory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + mCount.getAndIncrement());
            }
        };
    }

    /**
     * Recycles every cached piece and empties the map; startDraw calls it only after stopping the
     * old pool.
     */
    private void recycleBitmap() {
        Set<Map.Entry<Integer, BitmapStructure>> entrySet = bitmapCaches.entrySet();
        for (Map.Entry<Integer, BitmapStructure> entry : entrySet) {
            BitmapStructure bitmapCache = entry.getValue();
            if (bitmapCache != null && bitmapCache.bitmap != null && !bitmapCache.bitmap
                    .isRecycled()) {
                bitmapCache.bitmap.recycle();
            }
        }
        bitmapCaches.clear();
    }

    /**
     * Interrupts running tasks and makes the Handler skip the merge; cached bitmaps are not
     * recycled here.
     */
    void destroy() {
        if (taskPool != null && !taskPool.isShutdown()) {
            taskPool.shutdownNow();
        }
    }

    /**
     * 封装bitmap，方便记录偏移值
     */
    private static class BitmapStructure {
        Bitmap bitmap;
        /**
         * Union of the chunk's path rects, in canvas coordinates.
         */
        RectF rectF = new RectF();
        /**
         * True when the bitmap is cropped to rectF plus margin; false means a full-size bitmap
         * merged at the origin.
         */
        boolean needOffSet = false;
    }

    /**
     * Draws one chunk into a bitmap sized to the chunk's bounds and posts it with its task id;
     * every Task receives the same pointHelper instance.
     */
    private static class Task implements Runnable {
        private PointHelper pointHelper;
        private List<SignaturePath> subList;
        private int taskId, width, height;
        private Handler receiveHandler;
        private Paint paint = new Paint();
        private Canvas canvas;
        private BitmapStructure bmStructure = new BitmapStructure();
        private DrawBezierPointController pointController;

        private Task(PointHelper pointHelper, int taskId, Handler receiveHandler,
                     List<SignaturePath> list, int width, int height) {
            this.pointHelper = pointHelper;
            this.taskId = taskId;
            this.receiveHandler = receiveHandler;
            this.subList = list;
            this.width = width;
            this.height = height;
        }

        /**
         * Builds rectF as a union, starting from an inverted box (left=width, top=height,
         * right=bottom=0) so that the first path rect sets every edge. With isSplit true, stored
         * rects are ignored and recomputed from the points.
         */
        private void initTask(boolean isSplit) {
            float top = -1f, right = -1f, bottom = -1f, left = -1f;
            bmStructure.rectF.top = height;
            bmStructure.rectF.left = width;
            for (SignaturePath signaturePath : subList) {
                RectF rect = signaturePath.getRect();
                // A stored rect is reused only when it is present and has no negative edge.
                if (rect == null || isSplit || !cheRect(rect)) {
                    rect = getPathRect(signaturePath);
                }
                // A path with a negative coordinate among its points gets a 1x1 rect at the
                // origin.
                if (!cheRect(rect)) {
                    rect = new RectF(0, 0, 1, 1);
                } else {
                    signaturePath.putRect(rect);
                }
                signaturePath.putRect(rect);
                top = rect.top;
                left = rect.left;
                right = rect.right;
                bottom = rect.bottom;
                if (bmStructure.rectF.top > top) {
                    bmStructure.rectF.top = top;
                }
                if (bmStructure.rectF.left > left) {
                    bmStructure.rectF.left = left;
                }
                if (bmStructure.rectF.right < right) {
                    bmStructure.rectF.right = right;
                }
                if (bmStructure.rectF.bottom < bottom) {
                    bmStructure.rectF.bottom = bottom;
                }
            }
            // A negative size means the inverted start box never widened, as with an empty chunk;
            // the bitmap then covers the full canvas and points stay unshifted.
            if (bmStructure.rectF.width() < 0 || bmStructure.rectF.height() < 0) {
                bmStructure.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                bmStructure.needOffSet = true;
                // Size is (box + margin) doubled: a 200x100 box gives 420x220, which leaves room
                // once the box's top-left is shifted to (10, 10).
                bmStructure.bitmap = Bitmap.createBitmap(
                        ((int) bmStructure.rectF.width() + XY_OFFSET) << 1,
                        ((int) bmStructure.rectF.height() + XY_OFFSET) << 1, Bitmap
                                .Config.ARGB_8888);
            }
            canvas = new Canvas(bmStructure.bitmap);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            pointController = new DrawBezierPointController(pointHelper, paint, canvas);
        }

        /**
         * True only when all four edges are zero or positive.
         */
        private boolean cheRect(RectF rect) {
            return !(rect.left < 0) && !(rect.right < 0) && !(rect.top < 0) && !(rect.bottom < 0);
        }

        /**
         * Starts inverted at (width, height, 0, 0) and widens to each point, so a path with no
         * points keeps the inverted box.
         */
        private RectF getPathRect(SignaturePath path) {
            RectF rectF = new RectF();
            rectF.set(width, height, 0, 0);
            for (int i = 0; i < path.size(); i++) {
                int x = path.getX(i);
                int y = path.getY(i);
                if (x > rectF.right) {
                    rectF.right = x;
                }
                if (x < rectF.left) {
                    rectF.left = x;
                }
                if (y > rectF.bottom) {
                    rectF.bottom = y;
                }
                if (y < rectF.top) {
                    rectF.top = y;
                }
            }
            return rectF;
        }

        @Override
        public void run() {
            try {
                initTask(false);
                long stDraw = System.currentTimeMillis();
                Log.d(TAG, String.format("任务【%s】开始时间：%s", taskId,
                        System.currentTimeMillis()));
                drawPoint();
                Log.d(TAG, String.format("任务【%s】结束时间：%s", taskId,
                        System.currentTimeMillis()));
                Log.d(TAG, String.format("任务【%s】消耗的时间：%s", taskId,
                        (System.currentTimeMillis() - stDraw)));
                // Both branches post one message, so the Handler's count can reach taskNum even
                // when a task throws.
                receiveHandler.obtainMessage(taskId, bmStructure).sendToTarget();
            } catch (Throwable e) {
                Log.e(TAG, "任务【" + taskId + "】失败", e);
                // A null obj marks failure; for task 0 it makes the merge call callback.fail.
                receiveHandler.obtainMessage(taskId, null).sendToTarget();
            }
        }

        /**
         * 描绘整体笔迹
         */
        private void drawPoint() {
            for (SignaturePath path : subList) {
                // Checked for each path and each point so that shutdownNow stops drawing promptly.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                pointController.reset();
                float lineWidth = path.getCanvasSettings().getLineWidth();
                paint.setStrokeWidth(lineWidth);
                // Width and colour are set per path because the paint is shared. A colour string
                // that Color.parseColor can't read falls back to black.
                try {
                    paint.setColor(Color.parseColor(path.getCanvasSettings().getStrokeStyle()));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "颜色错误：" + path.getCanvasSettings().getStrokeStyle());
                    paint.setColor(Color.BLACK);
                }
                pointController.setMaxWidth(lineWidth);
                for (int i = 0; i < path.size(); i++) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    TimedPoint timePoint = path.getTimePoint(i);
                    // Points with a negative coordinate are skipped, in line with cheRect treating
                    // such rects as invalid.
                    if (timePoint.x < 0 || timePoint.y < 0) {
                        Log.e(TAG, "坐标错误，x = " + timePoint.x + ", y = " + timePoint.y);
                        continue;
                    }
                    if (bmStructure.needOffSet) {
                        // A point outside the box means a stored rect did not match the points.
                        // The bounds are rebuilt from the points, the whole chunk is redrawn into
                        // a new bitmap, and this pass stops.
                        if (!contains(bmStructure.rectF, timePoint.x, timePoint.y)) {
                            //出现越界后重新生成bitmap
                            initTask(true);
                            drawPoint();
                            return;
                        }
                        // Moves the box's top-left to (XY_OFFSET, XY_OFFSET); with left 100, x 150
                        // becomes 60.
                        timePoint.x -= bmStructure.rectF.left - XY_OFFSET;
                        timePoint.y -= bmStructure.rectF.top - XY_OFFSET;
                    }
                    pointController.drawPoint(canvas, timePoint);
                }
            }
        }

        /**
         * Inclusive on every edge, unlike RectF.contains, which excludes right and bottom.
         */
        public boolean contains(RectF rectF, float x, float y) {
            return x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom;
        }
    }

}
