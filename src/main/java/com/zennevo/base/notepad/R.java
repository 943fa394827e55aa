package com.zennevo.base.notepad;

/**
 * 占位
 */
public final class R {
    private R() {
    }
}
