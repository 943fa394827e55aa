/*
 * Declares paired callbacks for entering and leaving a drawing phase.
 */
package com.galbero.epdhelper;

public interface DeviceDrawStateMonitor {
    void enterDraw();
    void exitDraw();
}
