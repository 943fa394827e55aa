/*
 * Manages strokes for the operating-pad format. Undo and redo stacks hold OperateWrapper entries
 * whose lists point at the stroke objects currently in containerPath, so a later undo or redo can
 * find them again with indexOf. Undo and redo never write type 3 records. Undoing a delete or
 * clear appends clones as new stroke records, and redoing one appends a delete record, so saving
 * allPaths captures every step.
 */
package com.zennevo.base.notepad.operating;

import android.graphics.RectF;

import com.zennevo.base.notepad.CanvasSettings;
import com.zennevo.base.notepad.PadConfig;
import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;
import com.zennevo.base.notepad.VersionCode;
import com.zennevo.base.notepad.path.IPathManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * {@link VersionCode#VERSION_1} 笔迹：所有操作按顺序记录（1 笔画，2 按下标删除可见笔画，3 清空），
 * 可见笔画由记录依次回放得到。撤销、恢复也以 1、2 记录追加，回放结果始终与界面一致。
 */
public class OperatePathManager implements IPathManager {
    /** 全部操作记录：即 setPaths 传入的列表，新操作追加在其后，调用方保存的就是它 */
    private List<SignaturePath> allPaths = new ArrayList<>();
    /** 可见笔画 */
    private final List<SignaturePath> containerPath = new ArrayList<>();
    private final Deque<OperateWrapper> undoStack = new ArrayDeque<>();
    private final Deque<OperateWrapper> redoStack = new ArrayDeque<>();

    /**
     * 按第一条数据的版本创建管理器，空数据为新版本
     */
    public static IPathManager createPathManager(List<SignaturePath> paths) {
        // Only the first record's version is checked; a null or empty list gets the operation-log
        // manager.
        if (paths != null && !paths.isEmpty() && paths.get(0).getVersion() == VersionCode.VERSION_0) {
            return new SignaturePathManager();
        }
        return new OperatePathManager();
    }

    @Override
    public void addPath(List<TimedPoint> points, int ver, RectF rectF, CanvasSettings canvasSettings) {
        // An empty stroke changes nothing: no record is written and the redo stack is kept.
        if (points.isEmpty()) {
            return;
        }
        SignaturePath path = new SignaturePath.OperateBuilder().setBoardOperateType(1)
                .setPoint(points, ver).setRectF(rectF).setCanvasSetting(canvasSettings).build();
        List<SignaturePath> added = new ArrayList<>();
        added.add(path);
        show(added);
        undoStack.push(new OperateWrapper(1, added));
        // Any new action drops the redo history, whose entries no longer follow from the current
        // log.
        redoStack.clear();
    }

    @Override
    public void deletePath(List<Integer> index) {
        List<SignaturePath> removed = new ArrayList<>();
        // Out-of-range indexes are skipped; for example, [0, 5] on three visible strokes deletes
        // only the first. A list with no valid index records nothing.
        for (int i : index) {
            if (i >= 0 && i < containerPath.size()) {
                removed.add(containerPath.get(i));
            }
        }
        if (removed.isEmpty()) {
            return;
        }
        hide(removed);
        undoStack.push(new OperateWrapper(2, removed));
        redoStack.clear();
    }

    @Override
    public void clear() {
        if (containerPath.isEmpty()) {
            return;
        }
        List<SignaturePath> cleared = new ArrayList<>(containerPath);
        // One type 3 record stands for the whole clear, while the wrapper keeps the strokes it
        // removed so undo can show copies of them.
        allPaths.add(new SignaturePath.OperateBuilder().setBoardOperateType(3).build());
        containerPath.clear();
        undoStack.push(new OperateWrapper(3, cleared));
        redoStack.clear();
    }

    @Override
    public OperateWrapper undo() {
        if (undoStack.isEmpty()) {
            return null;
        }
        OperateWrapper wrapper = undoStack.pop();
        // Undoing a stroke hides it by writing a new delete record; undoing a delete or clear
        // appends clones of the removed strokes. The wrapper pushed to redo holds the strokes now
        // affected: after undoing a clear of A and B it holds the clones A' and B', which redo
        // later hides.
        OperateWrapper done = new OperateWrapper(wrapper.action,
                wrapper.action == 1 ? hide(wrapper.operatePath) : show(copy(wrapper.operatePath)));
        redoStack.push(done);
        return done;
    }

    @Override
    public OperateWrapper redo() {
        if (redoStack.isEmpty()) {
            return null;
        }
        OperateWrapper wrapper = redoStack.pop();
        // Mirrors undo: a stroke returns as fresh clones, while a delete or clear is redone as a
        // delete record over the strokes undo had shown.
        OperateWrapper done = new OperateWrapper(wrapper.action,
                wrapper.action == 1 ? show(copy(wrapper.operatePath)) : hide(wrapper.operatePath));
        undoStack.push(done);
        return done;
    }

    @Override
    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    @Override
    public List<SignaturePath> getContainerPath() {
        // The live list is returned, not a copy, so callers see later changes.
        return containerPath;
    }

    @Override
    public List<SignaturePath> getAllPaths() {
        return allPaths;
    }

    /**
     * 回放操作记录。不需要清空操作时，下标 {@link PadConfig#getCanOperateLocation()} 起的记录可以撤销
     */
    @Override
    public void setPaths(List<SignaturePath> paths, PadConfig config) {
        allPaths = paths != null ? paths : new ArrayList<SignaturePath>();
        containerPath.clear();
        undoStack.clear();
        redoStack.clear();
        // With needClearAction or no config, the limit lies past every index, so a loaded log
        // starts with nothing to undo.
        long canOperate = config == null || config.isNeedClearAction() ? Long.MAX_VALUE : config.getCanOperateLocation();
        // For example, records [S1, S2, delete {0}] with limit 2 show S1 and S2, the delete hides
        // S1, and only the delete's wrapper is pushed.
        for (int i = 0; i < allPaths.size(); i++) {
            SignaturePath path = allPaths.get(i);
            OperateWrapper wrapper = null;
            switch (path.getBoardOperateType()) {
                case 1:
                    containerPath.add(path);
                    List<SignaturePath> added = new ArrayList<>();
                    added.add(path);
                    wrapper = new OperateWrapper(1, added);
                    break;
                case 2:
                    List<SignaturePath> removed = new ArrayList<>();
                    // Indexes refer to the visible list as it stood before this record, and all
                    // are read before removeAll, the same way hide recorded them.
                    for (int index : path.getIndexList()) {
                        if (index >= 0 && index < containerPath.size()) {
                            removed.add(containerPath.get(index));
                        }
                    }
                    containerPath.removeAll(removed);
                    wrapper = new OperateWrapper(2, removed);
                    break;
                case 3:
                    wrapper = new OperateWrapper(3, new ArrayList<>(containerPath));
                    containerPath.clear();
                    break;
                default:
                    break;
            }
            if (wrapper != null && i >= canOperate) {
                undoStack.push(wrapper);
            }
        }
    }

    /** 追加为可见笔画，并记录 */
    private List<SignaturePath> show(List<SignaturePath> paths) {
        allPaths.addAll(paths);
        containerPath.addAll(paths);
        return paths;
    }

    /** 隐藏仍可见的笔画，并以一条删除记录保存；返回实际隐藏的笔画 */
    private List<SignaturePath> hide(List<SignaturePath> paths) {
        List<SignaturePath> removed = new ArrayList<>();
        SignaturePath.OperateBuilder builder = new SignaturePath.OperateBuilder().setBoardOperateType(2);
        List<Integer> index = new ArrayList<>();
        for (SignaturePath path : paths) {
            int i = containerPath.indexOf(path);
            if (i >= 0) {
                index.add(i);
                removed.add(path);
            }
        }
        if (!removed.isEmpty()) {
            // Every index is taken before anything is removed: hiding the strokes at 0 and 2 of
            // [A, B, C] records {0, 2} and leaves [B].
            allPaths.add(builder.setIndex(index).build());
            containerPath.removeAll(removed);
        }
        return removed;
    }

    /** 重新显示的笔画用副本，操作记录中每条笔画各自独立 */
    private static List<SignaturePath> copy(List<SignaturePath> paths) {
        List<SignaturePath> copies = new ArrayList<>();
        for (SignaturePath path : paths) {
            // A clone per entry means a re-shown stroke is a new object in the log, not the one an
            // earlier record holds.
            copies.add(path.clone());
        }
        return copies;
    }
}
