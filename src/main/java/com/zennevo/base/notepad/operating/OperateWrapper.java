/*
 * Entry on the undo and redo stacks; both fields are final, and the list is stored as given, not
 * copied.
 */
package com.zennevo.base.notepad.operating;

import com.zennevo.base.notepad.SignaturePath;

import java.util.List;

/**
 * 一次可撤销的操作：action 为操作类型（1 笔画，2 删除，3 清空），operatePath 为涉及的笔画
 */
public class OperateWrapper {
    public final int action;
    public final List<SignaturePath> operatePath;

    public OperateWrapper(int action, List<SignaturePath> operatePath) {
        this.action = action;
        this.operatePath = operatePath;
    }
}
