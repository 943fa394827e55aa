/*
 * A draw-state monitor whose enter and exit callbacks both do nothing.
 */
package com.galbero.epdhelper;

public class AllwinnerDrawStateMonitor implements DeviceDrawStateMonitor {
    @Override
    public void enterDraw() {
    }

    @Override
    public void exitDraw() {
    }
}
