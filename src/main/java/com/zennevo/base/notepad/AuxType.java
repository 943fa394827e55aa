/*
 * Holds three integer constants, NONE, LINE and ENGLISH, for auxiliary types.
 */
package com.zennevo.base.notepad;

public interface AuxType {

    int NONE = 0;
    int LINE = 1;
    int ENGLISH = 2;
}
