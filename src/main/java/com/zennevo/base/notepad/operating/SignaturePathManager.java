/*
 * Handles pads saved in the old format, where the list passed to setPaths is edited in place and
 * serves as both the visible and the saved strokes. Nothing is logged, so undo and redo always
 * report nothing to do.
 */
package com.zennevo.base.notepad.operating;

import android.graphics.RectF;

import com.zennevo.base.notepad.CanvasSettings;
import com.zennevo.base.notepad.PadConfig;
import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;
import com.zennevo.base.notepad.path.IPathManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 旧版本（{@link com.zennevo.base.notepad.VersionCode#VERSION_0}）笔迹：只有笔画，不支持撤销、恢复
 */
public class SignaturePathManager implements IPathManager {
    /** setPaths 传入的列表，直接在其上增删 */
    private List<SignaturePath> paths = new ArrayList<>();

    @Override
    public void addPath(List<TimedPoint> points, int ver, RectF rectF, CanvasSettings canvasSettings) {
        if (points.isEmpty()) {
            return;
        }
        SignaturePath path = new SignaturePath.SignatureBuilder().setCanvasSetting(canvasSettings).build();
        long lastTime = -1;
        for (TimedPoint point : points) {
            // Stylus pressure is multiplied by 4096 and truncated, so 0.5 gives 2048; other tools
            // get 4096.
            int p = ver == SignaturePath.TOOL_TYPE_STYLUS ? (int) (point.pressure * 4096) : 4096;
            // Each point stores the time since the previous one, 0 for the first; timestamps 100,
            // 116 and 140 give 0, 16 and 24.
            path.add((int) point.x, (int) point.y, p, lastTime == -1 ? 0 : (int) (point.timestamp - lastTime));
            lastTime = point.timestamp;
        }
        path.putRect(rectF);
        paths.add(path);
    }

    @Override
    public OperateWrapper undo() {
        return null;
    }

    @Override
    public OperateWrapper redo() {
        return null;
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    @Override
    public List<SignaturePath> getContainerPath() {
        return paths;
    }

    @Override
    public void clear() {
        paths.clear();
    }

    @Override
    public void deletePath(List<Integer> index) {
        List<Integer> sorted = new ArrayList<>(index);
        // Removing from the highest index down keeps lower indexes valid: [0, 2] on [A, B, C]
        // removes C, then A, leaving [B].
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (int i : sorted) {
            if (i >= 0 && i < paths.size()) {
                paths.remove(i);
            }
        }
    }

    @Override
    public List<SignaturePath> getAllPaths() {
        return paths;
    }

    @Override
    public void setPaths(List<SignaturePath> paths, PadConfig config) {
        this.paths = paths != null ? paths : new ArrayList<SignaturePath>();
    }
}
