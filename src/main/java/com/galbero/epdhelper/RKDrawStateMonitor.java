/*
 * Switches system debug properties through EPDHelper around drawing. Entering draw sets
 * debug.property.enable to 1 and debug.mode to 8 at once. Exiting only resets the enable flag, 400
 * ms later, through a message on the handler.
 */
package com.galbero.epdhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class RKDrawStateMonitor implements DeviceDrawStateMonitor {

    private static final String TAG = "RKDrawStateMonitor";
    private static final int EXIT_DRAW_MSG = 0x1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXIT_DRAW_MSG) {
                Log.d(TAG, "handleMessage EXIT_DRAW_MSG");
                EPDHelper.getInstance().setProperty("debug.property.enable", "0");
            }
        }
    };

    @Override
    public void enterDraw() {
        // Cancels any pending delayed exit, so re-entering within 400 ms keeps the property
        // enabled without a reset in between.
        handler.removeMessages(EXIT_DRAW_MSG);
        Log.d(TAG, "RKDrawStateMonitor.enterDraw");
        EPDHelper.getInstance().setProperty("debug.property.enable", "1");
        EPDHelper.getInstance().setProperty("debug.mode", "8");
    }

    @Override
    public void exitDraw() {
        handler.sendEmptyMessageDelayed(EXIT_DRAW_MSG, 400);
    }

}
