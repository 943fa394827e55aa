/*
 * Contract for locking and unlocking, an edited flag, and the edited bitmap.
 */
package com.galbero.epdhelper;

import android.graphics.Bitmap;

public interface DirtyListener {
    /**
     * 锁定
     */
    void lock();
    void unlock();

    /**
     * 项目是否被编辑过
     */
    boolean isDirty();

    Bitmap getDirtyBitmap();
}
