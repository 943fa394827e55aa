/*
 * Bundles what a class test needs together: a SparseArray mapping int keys to Buffer objects, the
 * parsed test information, and a map from string keys to NoteBean. The empty constructor leaves
 * all three fields null. The other constructor stores the given objects as they are, and each
 * getter returns them unchanged, so changes made through any of them are seen by every holder of
 * this bean.
 */
package com.pelvalix.classing.bean;

import android.util.SparseArray;

import com.pelvalix.lib_common.socket.protocol.Buffer;

import java.util.HashMap;

/**
 * @描述: 课堂测试，将获取到的数据包装起来
 */
public class ClassTestDataBean {
    private SparseArray<Buffer> bufferSparseArray;
    private ClassTestInfo classTestInfo;
    private HashMap<String,NoteBean> paths;

    public ClassTestDataBean() {
    }

    public ClassTestDataBean(SparseArray<Buffer> bufferSparseArray, ClassTestInfo classTestInfo, HashMap<String, NoteBean> paths) {
        this.bufferSparseArray = bufferSparseArray;
        this.classTestInfo = classTestInfo;
        this.paths = paths;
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

    public HashMap<String, NoteBean> getPaths() {
        return paths;
    }

    public void setPaths(HashMap<String, NoteBean> paths) {
        this.paths = paths;
    }
}
