/*
 * Groups three pieces of screen-share state into one object: a SparseArray of Buffer objects keyed
 * by int, a ClassTestInfo, and a NoteBean of SignaturePath. With the no-argument constructor all
 * three start null; they are filled by the three-argument constructor or by the setters.
 */
package com.pelvalix.classing.bean;

import android.util.SparseArray;

import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.zennevo.base.notepad.SignaturePath;

public class ScreenShareDataBean {
    private SparseArray<Buffer> bufferSparseArray;
    private ClassTestInfo classTestInfo;
    private NoteBean<SignaturePath> noteDataBean;

    public ScreenShareDataBean() {
    }

    public ScreenShareDataBean(SparseArray<Buffer> bufferSparseArray, ClassTestInfo classTestInfo, NoteBean<SignaturePath> noteDataBean) {
        this.bufferSparseArray = bufferSparseArray;
        this.classTestInfo = classTestInfo;
        this.noteDataBean = noteDataBean;
    }

    public SparseArray<Buffer> getBufferSparseArray() {
        return bufferSparseArray;
    }

    public void setBufferSparseArray(SparseArray<Buffer> bufferSparseArray) {
        this.bufferSparseArray = bufferSparseArray;
    }

    public ClassTestInfo getClassTestInfo() {
        return classTestInfo;
    }

    public void setClassTestInfo(ClassTestInfo classTestInfo) {
        this.classTestInfo = classTestInfo;
    }

    /**
     * The note bean is exposed under the Remark name: getRemarkDataBean and setRemarkDataBean read
     * and write the noteDataBean field.
     */
    public NoteBean<SignaturePath> getRemarkDataBean() {
        return noteDataBean;
    }

    public void setRemarkDataBean(NoteBean<SignaturePath> noteDataBean) {
        this.noteDataBean = noteDataBean;
    }
}
