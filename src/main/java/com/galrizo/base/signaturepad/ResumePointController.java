/*
 * Rebuilds a pad's stored strokes into one bitmap by splitting the path list into blocks of forty,
 * with the last block taking the remainder, and drawing each block on a pool thread into its own
 * bitmap. startDraw cancels any running round, builds a new main-thread handler and submits one
 * Task per block. Each Task computes its block's bounding box, draws into a bitmap sized from it
 * and posts it back. The handler counts arrivals and draws each one onto cacheBitmap; when the
 * count reaches taskNum, the merged bitmap goes to targetHandler as FLAG_SUCCESS.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zennevo.base.notepad.TimedPoint;
import com.zennevo.base.notepad.path.IPath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 恢复笔迹辅助类
 * 多线程画点
 * Handler优化
 */
class ResumePointController {
    private static final String TAG = "ResumePointHelper";

    /**
     * The pool is built with this core size and an unbounded queue, so ThreadPoolExecutor never
     * grows past five threads and further tasks wait in the queue.
     */
    private static final int coreThreadNum = 5;  //核心线程数
    static final int FLAG_SUCCESS = 1;  //图片合并完成
    static final int FLAG_FAIL = FLAG_SUCCESS + 1; // 图片合并失败
    private static final int blockPathRect = 40; //每个线程处理笔迹多少
    /**
     * Margin in pixels around each task's bounding box; points are shifted by the box origin minus
     * this value, and the bitmap is drawn back at that same place.
     */
    private static final int XY_OFFSET = 10; // 位图四处边缘偏移距离

    /**
     * Static, so one pool is shared by every controller instance, and initPool rebuilds it only
     * after it has been shut down.
     */
    private static ThreadPoolExecutor taskPool; // 线程池
    private List<BitmapStructure> bitmapCaches = new ArrayList<>(); //Task缓存的bitmap集合列表
    private List<FutureContainer> futureList = new ArrayList<>(); // Task future列表
    private Handler targetHandler = null; // 接收合并完成的位图
    private Handler receiveBitmapCacheHandler; // 接收Task返回的message
    private long padId = -1; // 当前哪个画板的id
    private int width, height; //画板宽高
    /**
     * Task count of the current round; mergeBitmap compares completeCounter with it to detect the
     * last result.
     */
    private int taskNum = 1; // task 总数
    /**
     * Passed to every Task, with its width and height updated by startDraw before any task is
     * submitted.
     */
    private PointHelper pointHelper = new PointHelper();
    private boolean isDestroy = false; // 判断是否销毁了
    private Canvas canvas = null;
    /**
     * Merged output, created by initCanvas at the pad size on the first result of a round and
     * handed to targetHandler when the round completes.
     */
    private Bitmap cacheBitmap = null;
    // 合并图片计数器
    private AtomicInteger completeCounter = new AtomicInteger(0);

    /**
     * 设置handler
     */
    synchronized void setTargetHandler(final long padId, final Handler targetHandler) {
        // Clearing isDestroy re-arms a controller that destroy has shut down, so results reaching
        // a newly built handler are merged again.
        this.padId = padId;
        this.targetHandler = targetHandler;
        this.isDestroy = false;
    }

    /**
     * 创建接收handler
     */
    private synchronized void buildHandler() {
        // 删除原本回调
        if (receiveBitmapCacheHandler != null) {
            // Pending messages of the old handler are dropped so a previous round's bitmaps are
            // not counted toward the new round.
            receiveBitmapCacheHandler.removeCallbacksAndMessages(null);
        }
        // Bound to the main looper, so every task result is counted and merged on the UI thread,
        // one message at a time.
        receiveBitmapCacheHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops results from tasks that were still running when destroy() was called or
                // when a newer round replaced this handler.
                if (isDestroy || this != receiveBitmapCacheHandler) {
                    Log.d(TAG, "任务已销毁");
                    return;
                }
                BitmapStructure structure = (BitmapStructure) msg.obj;
                // Counted before the size check, so a result discarded below still counts toward
                // taskNum.
                completeCounter.getAndIncrement();
                if (width == 0 || height == 0) {
                    Log.e(TAG, "w = " + width + ",h = " + height);
                    if (structure.bitmap != null && !structure.bitmap.isRecycled()) {
                        structure.bitmap.recycle();
                    }
                    return;
                }
                mergeBitmap(structure);
            }
        };
    }

    /**
     * 画笔迹
     * 总线程数：  taskNum = 总笔迹数 / 每条线程处理笔迹数
     * task处理线程数： subSet = pathSet.subList(fromIndex, toIndex);
     * fromIndex = i * 每个线程处理笔迹数
     * toIndex = (i + 1) * 每个线程处理笔迹数
     * @param pathSet
     * @param width
     * @param height
     */
    synchronized void startDraw(final List<? extends IPath> pathSet, final int width, final int height, final PathMaxAndMinChangeListener pathMaxAndMinChangeListener, final String initDataUUid) {
        // Nothing is cancelled or reset on a zero size, so an earlier round keeps running.
        if (width == 0 || height == 0) {
            Log.e(TAG, "恢复笔迹失败，w = " + width + ", h = " + height);
            return;
        }
        // 重置
        deleteTaskFuture();
        // Dropping the canvas makes initCanvas allocate a fresh cacheBitmap for this round instead
        // of drawing onto the bitmap handed out last time.
        canvas = null;
        completeCounter.set(0);

        pointHelper.width = width;
        pointHelper.height = height;

        this.width = width;
        this.height = height;

        // 创建接收handler
        buildHandler();

        // Recreates the shared pool only if a previous one was shut down.
        initPool();
        // 计算task数量
        // 每个线程处理40条轨迹
        taskNum = pathSet.size() / blockPathRect;
        // 至少一个task
        taskNum = taskNum <= 1 ? 1 : taskNum;

        Log.d(TAG, String.format("padId【%s】笔迹总数：%s", padId, pathSet.size()));
        // Example: 130 paths give 130/40 = 3 tasks covering 0–40, 40–80 and 80–130. 79 paths give
        // one task with all 79, and an empty list still gives one task with an empty sublist.
        for (int i = 0; i < taskNum; i++) {
            // 计算子集起始
            int fromIndex = i * blockPathRect;
            // 计算子集末尾
            int toIndex = i == taskNum - 1 ? pathSet.size() : (i + 1) * blockPathRect;
            // subList is a view backed by pathSet, so the caller's list must not be structurally
            // changed while tasks read it.
            List<? extends IPath> subSet = pathSet.subList(fromIndex, toIndex);
            Log.d(TAG, String.format("padId【%s】任务【%s】笔迹数：%s", padId, i, subSet.size()));
            // Each task gets the handler built for this round, which lets results from older
            // rounds be rejected by handler identity.
            Task callable = new Task(pointHelper, padId, i, receiveBitmapCacheHandler, subSet, width, height,pathMaxAndMinChangeListener,initDataUUid);
            Future future = taskPool.submit(callable);
            FutureContainer futureContainer = new FutureContainer(callable, future);
            futureList.add(futureContainer);
        }
        Log.i(TAG, String.format("padId【%s】线程任务提交完成", padId));
    }

    /**
     * 初始化任务池
     */
    private static synchronized void initPool() {
        if (taskPool == null || taskPool.isShutdown() || taskPool.isTerminated() || taskPool.isTerminating()) {
            taskPool = new ThreadPoolExecutor(coreThreadNum,
                    10,
                    0,
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(),
                    createThreadFactory("RPH"));
        }
    }

    /**
     * 线程工厂
     * @param threadName
     * @return
     */
    private static ThreadFactory createThreadFactory(String threadName) {
        final String name = threadName;
        return new ThreadFactory() {
            // Numbers threads RPH-1, RPH-2 and so on over the life of this pool.
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, name + '-' + mCount.getAndIncrement());
            }
        };
    }

    /**
     * 合并图片
     * @param structure
     */
    private void mergeBitmap(BitmapStructure structure) {
        initCanvas();
        // Offset results hold local coordinates, so they are drawn back at box origin minus
        // XY_OFFSET. For example, a box with left 100 and top 50 is drawn at (90, 40), which puts
        // local point (60, 40) back at (150, 80). Full-size results are drawn at the origin.
        if (structure != null && structure.bitmap != null && !structure.bitmap.isRecycled()) {
            // 绘画
            canvas.drawBitmap(structure.bitmap, structure.needOffSet ? structure.rectF.left - XY_OFFSET : 0,
                    structure.needOffSet ? structure.rectF.top - XY_OFFSET : 0, null);
            // 回收
            structure.bitmap.recycle();
            structure.bitmap = null;
            // 合并完成
            if (completeCounter.get() == taskNum) {
                // Clearing canvas lets the next round start a new cacheBitmap rather than drawing
                // onto the one about to be handed over.
                canvas = null;
                // 清理task缓存池
                deleteTaskFuture();
                // 清理位图缓存
                recycleCacheBmList();
                // 通知
                targetHandler.obtainMessage(FLAG_SUCCESS, cacheBitmap).sendToTarget();
                Log.d(TAG, String.format("padId【%s】图片合并完成", padId));
            }
            return;
        }
        // Reached when the task bitmap is missing or already recycled; nothing is drawn for that
        // task.
        Log.e(TAG, "padId【" + padId + "】合并位图失败");
    }

    /**
     * 初始化画布
     */
    private synchronized void initCanvas() {
        if (canvas == null) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(cacheBitmap);
        }
    }

    /**
     * 删除所有队列
     */
    private void deleteTaskFuture() {
        if (futureList != null && !futureList.isEmpty()) {
            for (FutureContainer future : futureList) {
                Future f = future.future;
                // Only unfinished futures are cancelled. The task flag stops the drawing loops at
                // their next check, and cancel(true) interrupts the thread, which drawPoint also
                // checks.
                if (!f.isCancelled() && !f.isDone()) {
                    future.task.cancel();
                    f.cancel(true);
                }
            }
            futureList.clear();
        }
    }

    /**
     * 清理task缓存池
     */
    private void recycleCacheBmList() {
        if (bitmapCaches != null && !bitmapCaches.isEmpty()) {
            for (BitmapStructure structure : bitmapCaches) {
                if (structure.bitmap != null && !structure.bitmap.isRecycled()) {
                    structure.bitmap.recycle();
                }
            }
            bitmapCaches.clear();
        }
    }

    /**
     * 销毁
     */
    synchronized void destroy(final long padId) {
        Log.d(TAG, "padId【" + padId + "】destroy");
        this.isDestroy = true;
        // Late messages from tasks still running go to this old handler instance, which rejects
        // them because isDestroy is now set.
        if (receiveBitmapCacheHandler != null) {
            receiveBitmapCacheHandler.removeCallbacksAndMessages(null);
            receiveBitmapCacheHandler = null;
        }
        if (targetHandler != null) {
            targetHandler.removeCallbacksAndMessages(null);
            targetHandler = null;
        }
        // 清理缓存列表
        deleteTaskFuture();
        // 清理位图缓存池
        recycleCacheBmList();
        canvas = null;
        cacheBitmap = null;
        completeCounter.set(0);
    }

    /**
     * Draws one block of paths on a pool thread into its own bitmap, then posts the bitmap with
     * its bounding box to receiveHandler, using taskId as the message what.
     */
    private static class Task implements Runnable {
        private PointHelper pointHelper;
        private long padId;
        private int taskId;
        private List<? extends IPath> subList = null;
        private Paint paint = new Paint();
        private Canvas canvas;
        private DrawBezierPointController pointController;
        private Handler receiveHandler;
        private BitmapStructure bmStructure = new BitmapStructure();
        private int width, height;
        private PathMaxAndMinChangeListener pathMaxAndMinChangeListener;
        private String initDataUUid;
        private boolean isBreak = false;

        private Task(PointHelper pointHelper, final long padId, final int taskId, Handler receiveHandler, List<? extends IPath> subList, int width, int height, PathMaxAndMinChangeListener pathMaxAndMinChangeListener,String initDataUUid) {
            this.pointHelper = pointHelper;
            this.padId = padId;
            this.taskId = taskId;
            this.receiveHandler = receiveHandler;
            this.subList = subList;
            this.width = width;
            this.height = height;
            this.pathMaxAndMinChangeListener = pathMaxAndMinChangeListener;
            this.initDataUUid = initDataUUid;
        }

        /**
         * 计算子集Path的最大矩形
         */
        private void initTask(boolean endRendering) {
            // 字项路径最大矩形
            bmStructure.rectF.top = height;
            // The box starts inverted: top at height, left at width, right and bottom at 0. The
            // union below therefore shrinks left and top and grows right and bottom, and if every
            // path is empty it stays inverted, so a full-size bitmap is used.
            bmStructure.rectF.left = width;
            bmStructure.padId = padId;
            // Y range reported to the listener: the largest bottom and the smallest top over the
            // block, both starting at 0.
            float maxPathRectYRange = 0;
            float minPathRectYRange = 0;
            for (IPath path : subList) {
                if (isBreak) {
                    Log.i(TAG, String.format("padId【%s】initTask线程中断", padId));
                    return;
                }
                // 计算path的最大矩形
                RectF pathRectF = getPathRect(path);
                // 判断矩形是否有异常
                if (!cheRect(pathRectF)) {
                    // A rect with any negative edge is replaced by a 1×1 box at the origin, which
                    // also stretches the block's union toward that corner.
                    pathRectF = new RectF(0, 0, 1, 1);
                }
                // 更新矩形
                path.putRect(pathRectF);
                float top = pathRectF.top;
                float left = pathRectF.left;
                float right = pathRectF.right;
                float bottom = pathRectF.bottom;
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

                if (maxPathRectYRange < bottom) {
                    maxPathRectYRange = bottom;
                }
                if (minPathRectYRange > top) {
                    minPathRectYRange = top;
                }
            }

            // Called on the pool thread, once per task, with this block's range only.
            if (pathMaxAndMinChangeListener != null) {
                pathMaxAndMinChangeListener.onMaxYAndMinYChange(maxPathRectYRange,minPathRectYRange,initDataUUid);
            }
            // 异常时，最大矩形为全屏
            // 偏移
            if (bmStructure.rectF.width() < 0 || bmStructure.rectF.height() < 0) {
                bmStructure.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                bmStructure.needOffSet = true;
                // The bitmap is twice the padded box size: a 100×50 box gives ((100 + 10) << 1) =
                // 220 by ((50 + 10) << 1) = 120 pixels.
                bmStructure.bitmap = Bitmap.createBitmap(
                        ((int) bmStructure.rectF.width() + XY_OFFSET) << 1,
                        ((int) bmStructure.rectF.height() + XY_OFFSET) << 1,
                        Bitmap.Config.ARGB_8888);
            }
            canvas = new Canvas(bmStructure.bitmap);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Paint and controller belong to this task, so parallel tasks don't share stroke
            // state; only pointHelper is shared.
            pointController = new DrawBezierPointController(pointHelper, paint, canvas);
        }

        /**
         * 检查矩形
         * @param rectF
         * @return
         */
        private boolean cheRect(RectF rectF) {
            return !(rectF.left < 0 ||
                    rectF.right < 0 ||
                    rectF.top < 0 ||
                    rectF.bottom < 0);
        }

        /**
         * 计算path的最大矩形
         * @param path
         * @return
         */
        private RectF getPathRect(IPath path) {
            RectF rectF = new RectF();
            // left/top start at the far edge and only decrease. right/bottom start at
            // 0 and only increase. A path with no points yields (width,height,0,0), which passes cheRect.
            rectF.set(width, height, 0, 0);
            for (int i = 0; i < path.size(); i++) {
                int currX = path.getX(i);
                int currY = path.getY(i);
                if (currX > rectF.right) {
                    rectF.right = currX;
                }
                // Negative coordinates are skipped for left and top only, so they cannot pull
                // those edges below 0.
                if (currX >= 0 && currX < rectF.left) {
                    rectF.left = currX;
                }

                if (currY > rectF.bottom) {
                    rectF.bottom = currY;
                }
                if (currY >= 0 && currY < rectF.top) {
                    rectF.top = currY;
                }
            }
            return rectF;
        }

        @Override
        public void run() {
            // A task cancelled while still queued frees its state without drawing.
            if (isBreak) {
                destroy();
                return;
            }

            initTask(false);
            long start = System.currentTimeMillis();
            Log.d(TAG, String.format("padId【%s】线程【%s】开始时间：%s", padId, taskId, System.currentTimeMillis()));
            drawPoint();
            Log.d(TAG, String.format("padId【%s】线程【%s】结束时间：%s", padId, taskId, System.currentTimeMillis()));
            Log.d(TAG, String.format("padId【%s】线程【%s】消耗的时间：%s", padId, taskId, System.currentTimeMillis() - start));

            // A task cancelled during drawing recycles its bitmap instead of posting it.
            if (isBreak) {
                destroy();
                return;
            }
            // Only the canvas and controller are released; the bitmap is passed to the main
            // thread, which recycles it after merging.
            recycleCanvas();
            // 将画板发送给UI线程合并画板
            receiveHandler.obtainMessage(taskId, bmStructure).sendToTarget();
        }

        private void recycleCanvas() {
            canvas = null;
            if (pointController != null) {
                pointController.reset();
                pointController.updateCanvas(null);
            }
            pointController = null;
        }

        /**
         * Recycles this task's bitmap and drops its references; it runs on the pool thread, only
         * after cancellation.
         */
        private void destroy() {
            recycleCanvas();
            receiveHandler = null;
            if (bmStructure != null && bmStructure.bitmap != null && !bmStructure.bitmap.isRecycled()) {
                bmStructure.bitmap.recycle();
                bmStructure.bitmap = null;
            }
            bmStructure = null;
        }

        /**
         * 画点
         */
        private void drawPoint() {
            // 画笔迹
            for (IPath path : subList) {
                // The outer check breaks out and the inner one returns, so a cancelled or
                // interrupted task stops within one point.
                if (isBreak || Thread.currentThread().isInterrupted()) {
                    Log.i(TAG, String.format("padId【%s】drawPoint线程中断", padId));
                    break;
                }
                // 重置路径
                pointController.reset();
                // 初始化画板变量
                float lineWidth = path.getCanvasSettings().getLineWidth();
                paint.setStrokeWidth(lineWidth);
                // Color.parseColor throws IllegalArgumentException on an unknown string, so such a
                // path falls back to black.
                try {
                    paint.setColor(Color.parseColor(path.getCanvasSettings().getStrokeStyle()));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "颜色错误：" + path.getCanvasSettings().getStrokeStyle());
                    paint.setColor(Color.BLACK);
                }
                // 更新控制器的画笔最大宽度
                pointController.setMaxWidth(lineWidth);

                for (int i = 0; i < path.size(); i++) {
                    if (isBreak || Thread.currentThread().isInterrupted()) {
                        Log.i(TAG, String.format("padId【%s】drawPointPath线程中断", padId));
                        return;
                    }
                    TimedPoint pathPoint = path.getTimePoint(i);
                    // 坐标负数
                    if (pathPoint.x < 0 || pathPoint.y < 0) {
                        Log.e(TAG, "坐标错误，x = " + pathPoint.x + ", y = " + pathPoint.y);
                        continue;
                    }
                    // Shifts each point into the task bitmap's local coordinates. With box left
                    // 100 and top 50, point (150, 80) becomes (60, 40). A point outside the box is
                    // only logged, not skipped.
                    if (bmStructure.needOffSet) {
                        if (!contains(bmStructure.rectF, pathPoint.x, pathPoint.y)) {
                            Log.d(TAG, "error rectF = " + pathPoint.x + "; " + pathPoint.y + bmStructure.rectF.toString());
                        }
                        pathPoint.x -= bmStructure.rectF.left - XY_OFFSET;
                        pathPoint.y -= bmStructure.rectF.top - XY_OFFSET;
                    }
                    // 画点
                    pointController.drawPoint(canvas, pathPoint);
                }
            }
        }

        /**
         * 是否包含
         * @param rectF
         * @param x
         * @param y
         * @return
         */
        boolean contains(RectF rectF, float x, float y) {
            // All four edges are inclusive, so a point lying exactly on the box border counts as
            // inside.
            return x >= rectF.left && x <= rectF.right
                    && y >= rectF.top && y <= rectF.bottom;
        }

        void cancel() {
            // Only sets the flag; the loops notice it at their next check, and run() then frees
            // the bitmap.
            isBreak = true;
        }
    }

    /**
     * Carries a task's bitmap, its bounding box and whether the bitmap uses local coordinates from
     * the pool thread to the main-thread handler.
     */
    private static class BitmapStructure {
        Bitmap bitmap;
        // 最大矩形
        RectF rectF = new RectF();
        // 画点是否需要偏移
        boolean needOffSet = false;
        long padId;
        boolean isBreak = false;
    }

    private static class FutureContainer {
        FutureContainer(Task task, Future future) {
            this.task = task;
            this.future = future;
        }
        Task task;
        Future future;
    }
}
