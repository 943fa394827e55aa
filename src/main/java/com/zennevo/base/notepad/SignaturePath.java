/*
 * Stores one recorded stroke or board operation. The points are kept as parallel lists of x, y,
 * pressure and time-delta values, alongside pen settings and an optional bounding rectangle.
 * Version 1 data also holds an operation index, an operation type and an interval.
 * SignatureBuilder makes version 0 strokes. OperateBuilder makes version 1 operations and drops
 * the point lists unless the operation type is 1. Points are appended by add, usually through
 * OperateBuilder.setPoint, and read back through the IPath getters, whose results depend on size
 * agreeing with the lists.
 */
package com.zennevo.base.notepad;

import android.graphics.RectF;

import com.zennevo.base.notepad.path.IPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SignaturePath implements Serializable, IPath, Cloneable{
    /** 操作索引 */
    private final List<Integer> index = new ArrayList<Integer>();
    /**
     * Only operation type 1 keeps point lists; types 4 and 5 also carry lastOperateType.
     */
    private int boardOperateType = 0;
    private int lastOperateType = 0;
    private int interval = 0;
    /** 操作开始时间，毫秒值 */
    private long drawTime = System.currentTimeMillis();
    /**
     * Entry i of x, y, pressures and times together describes point i. All four are null on
     * version 1 paths whose operation type is not 1.
     */
    private List<Integer> x;
    private List<Integer> y;
    private List<Integer> pressures;
    private List<Integer> times;
    /** 数据版本 {@link VersionCode} */
    protected int version = VersionCode.VERSION_0;
    /** 画笔设置 */
    private CanvasSettings canvasSettings;
    private List<Float> rectArea;
    /**
     * 工具类型：手指
     */
    public static final int TOOL_TYPE_FINGER = 1;
    /**
     * 工具类型：触控笔
     */
    public static final int TOOL_TYPE_STYLUS = 2;

    public static final int TOOL_TYPE_GW = 1001;

    private SignaturePath() {
        this.x = new ArrayList<Integer>();
        this.y = new ArrayList<Integer>();
        this.pressures = new ArrayList<Integer>();
        this.times = new ArrayList<Integer>();
    }


    public long getDrawTime() {
        return drawTime;
    }

    @Override
    public void add(int x, int y, int pressure, int diffTime) {
        this.x.add(x);
        this.y.add(y);
        // A non-positive pressure is stored as 1. For example, add(5, 7, 0, 0) records pressure 1,
        // so every pressure stored by add is at least 1.
        this.pressures.add(pressure <= 0 ? 1 : pressure);
        this.times.add(diffTime);
    }

    /**
     * 删除重复的数据，即连续两个数据中的x、y、pressure、time相等
     */
    @Override
    public void removeDuplicate() {
        // 得到一个元素的迭代器
        ListIterator<Integer> xi = x.listIterator();
        ListIterator<Integer> yi = y.listIterator();
        ListIterator<Integer> pi = pressures.listIterator();
        ListIterator<Integer> ti = times.listIterator();
        // The previous values start at 0, so a leading point (0, 0, 0, 0) would also be removed.
        // Points stored through add never match this, because their pressure is at least 1.
        Integer px = 0;
        Integer py = 0;
        Integer pp = 0;
        Integer pt = 0;
        // Walks the four lists in lockstep and removes a point only when all four values equal the
        // last kept point. For example, (3,4,4096,0), (3,4,4096,0), (3,4,4096,8) keeps the first
        // and third points.
        while (xi.hasNext()) {
            Integer cx = xi.next();
            Integer cy = yi.next();
            Integer cp = pi.next();
            Integer ct = ti.next();
            if (px.equals(cx) && py.equals(cy) && pp.equals(cp)
                    && pt.equals(ct)) {
                xi.remove();
                yi.remove();
                pi.remove();
                ti.remove();
            } else {
                px = cx;
                py = cy;
                pp = cp;
                pt = ct;
            }
        }
    }

    /**
     * 获取板上操作类型
     */
    public int getBoardOperateType() {
        return boardOperateType;
    }

    /**
     * 组之间的播放间隔
     */
    public int getInterval() {
        return interval;
    }

    /**
     * 获取第一个索引，没有索引时为0
     */
    public int getIndex() {
        return !index.isEmpty() ? index.get(0) : 0;
    }

    public List<Integer> getIndexList() {
        return index;
    }

    public int getLastOperateType() {
        return lastOperateType;
    }

    @Override
    public int getX(int i) {
        return x.get(i);
    }

    public void setX(int i, int ix) {
        // Indices at or past the end are ignored instead of throwing.
        if (i >= x.size()) return;
        x.set(i, ix);
    }

    @Override
    public int getY(int i) {
        return y.get(i);
    }

    public void setY(int i, int iy) {
        if (i >= y.size()) return;
        y.set(i, iy);
    }

    @Override
    public int getP(int i) {
        return pressures.get(i);
    }

    @Override
    public int getT(int i) {
        return times.get(i);
    }

    @Override
    public int size() {
        // Version 0 needs equal x, y and pressure lists; times is not checked. Version 1 reports 0
        // points for any operation type other than 1, and for type 1 needs all four lists to be
        // equal. Any other case throws, including an unknown version.
        if ((version == 0 && x.size() == y.size() && x.size() == pressures.size())) {
            return x.size();
        } else if (version == 1){
            // 只有操作类型 1 带有坐标数据
            if (boardOperateType == 1) {
                if (x.size() == y.size() && x.size() == pressures.size() && x.size() == times.size()) {
                    return x.size();
                }
            } else {
                return 0;
            }
        }
        throw new IllegalArgumentException("坐标参数错误: x、y、p集合数量不一致");
    }

    @Override
    public TimedPoint getTimePoint(int i) {
        // Pressure is divided by 4096, so 4096 becomes 1.0. The timestamp is the current clock,
        // not the stored time delta.
        return new TimedPoint().set(x.get(i), y.get(i), (float) pressures.get(i) / 4096);
    }

    @Override
    public RectF getRect() {
        // Returns a rectangle only when exactly four values are stored, in left, top, right,
        // bottom order.
        if (rectArea == null || rectArea.isEmpty() || rectArea.size() != 4) return null;
        return new RectF(this.rectArea.get(0), this.rectArea.get(1), this.rectArea.get(2), this.rectArea.get(3));
    }

    @Override
    public void putRect(RectF rect) {
        // Reuses an existing non-empty list and clears it; either way the list ends up holding the
        // rect's four edges.
        if (this.rectArea == null || this.rectArea.isEmpty()) {
            this.rectArea = new ArrayList<Float>();
        } else {
            this.rectArea.clear();
        }
        this.rectArea.add(rect.left);
        this.rectArea.add(rect.top);
        this.rectArea.add(rect.right);
        this.rectArea.add(rect.bottom);
    }

    /**
     * 数据版本
     *
     * @see VersionCode
     */
    @Override
    public int getVersion() {
        return version;
    }

    public List<Float> getRectArea() {
        return rectArea;
    }

    public void setRectArea(List<Float> rectArea) {
        this.rectArea = rectArea;
    }

    @Override
    public CanvasSettings getCanvasSettings() {
        // Lazily creates default settings, so callers such as SvgUtil never receive null.
        if (this.canvasSettings == null) this.canvasSettings = new CanvasSettings();
        return canvasSettings;
    }

    public static class SignatureBuilder {
        private final SignaturePath sPath;

        public SignatureBuilder() {
            sPath = new SignaturePath();
        }

        public SignatureBuilder setCanvasSetting(CanvasSettings canvasSettings) {
            this.sPath.canvasSettings = canvasSettings;
            return this;
        }

        public SignaturePath build() {
            // Forces version 0 and hands out the builder's own instance.
            sPath.version = VersionCode.VERSION_0;
            return sPath;
        }
    }

    public static class OperateBuilder {
        private final SignaturePath operatePath = new SignaturePath();

        /**
         * @param lastOperateType 最后操作的状态，只有在操作类型为 4 或 5 时才会生效
         */
        public OperateBuilder setLastOperateType(int lastOperateType) {
            // Takes effect only after setBoardOperateType has set type 4 or 5; if called earlier,
            // the call is ignored.
            if(operatePath.boardOperateType == 4 || operatePath.boardOperateType == 5){
                operatePath.lastOperateType = lastOperateType;
                operatePath.x = null;
                operatePath.y = null;
                operatePath.pressures = null;
                operatePath.times = null;
            }
            return this;
        }

        /**
         * @param boardOperateType 操作类型，非 1 时不保留坐标数据
         */
        public OperateBuilder setBoardOperateType(int boardOperateType) {
            operatePath.boardOperateType = boardOperateType;
            // Any type other than 1 discards the point lists, so call setPoint only for type 1.
            if (boardOperateType != 1) {
                operatePath.x = null;
                operatePath.y = null;
                operatePath.pressures = null;
                operatePath.times = null;
            }
            return this;
        }

        /**
         * @param interval 组之间间隔默认 0
         */
        public OperateBuilder setInterval(int interval) {
            operatePath.interval = interval;
            return this;
        }

        /**
         * @param i 操作索引，插入到索引列表的最前面
         */
        public OperateBuilder setIndex(int i) {
            if (operatePath.index.isEmpty()) {
                operatePath.index.add(i);
            } else {
                operatePath.index.add(0, i);
            }
            return this;
        }

        /**
         * Appends after the existing indices, unlike setIndex(int), which pushes to the front. A
         * null or empty list changes nothing.
         */
        public OperateBuilder setIndex(List<Integer> index) {
            if (index == null || index.isEmpty()) return this;
            operatePath.index.addAll(index);
            return this;
        }

        public OperateBuilder setCanvasSetting(CanvasSettings canvasSetting) {
            operatePath.canvasSettings = canvasSetting;
            return this;
        }

        /**
         * 设置矩形
         */
        public OperateBuilder setRectF(RectF rectF) {
            operatePath.putRect(rectF);
            return this;
        }

        public OperateBuilder setPoint(List<TimedPoint> timedPoints, int eventToolType) {
            long lastTime = -1;
            for (TimedPoint timedPoint : timedPoints) {
                // Finger and other tools record full pressure 4096. A stylus pressure is scaled by
                // 4096, so 0.5 gives 2048. TOOL_TYPE_GW values are stored as given, truncated to
                // int.
                int p = 4096;
                switch (eventToolType) {
                    case TOOL_TYPE_STYLUS:
                        p = (int) (timedPoint.pressure * 4096);
                        break;
                    case TOOL_TYPE_GW:
                        p = (int) (timedPoint.pressure);
                        break;
                    default:
                        break;
                }
                // The first point gets time 0 and each later point the milliseconds since the
                // previous one. For example, timestamps 100, 116 and 140 store 0, 16 and 24.
                operatePath.add((int) timedPoint.x, (int) timedPoint.y, p, lastTime == -1 ? 0 : (int) (timedPoint.timestamp - lastTime));
                lastTime = timedPoint.timestamp;
            }
            return this;
        }

        public SignaturePath build() {
            // Marks the path as version 1, which makes size apply the operation-type rules.
            operatePath.version = VersionCode.VERSION_1;
            return operatePath;
        }
    }

    @Override
    public SignaturePath clone() {
        try {
            // super.clone is shallow, so the clone shares the index, point and rectangle lists and
            // the canvas settings with this path. Calls to add or putRect on either path show in
            // both.
            SignaturePath clone = (SignaturePath) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
