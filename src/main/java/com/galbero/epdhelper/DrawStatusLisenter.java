/*
 * Receives status changes among NONE, READY and STOPPED, plus pen press, move and release events.
 */
package com.galbero.epdhelper;

public interface DrawStatusLisenter {
    enum Status {NONE, READY, STOPPED};
    void statusChanged(Status status);

    void onPress(int x, int y, int pressure, int touchMinor, int touchMajor, int orientation, int toolType);

    void onMove(int x, int y, int pressure, int toolType);

    void onRelease(int x, int y, int pressure, int toolType);
}
