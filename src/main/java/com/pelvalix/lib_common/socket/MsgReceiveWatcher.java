/*
 * Main-thread timer that calls onTimeout once timeoutMs pass without a call to update(). start()
 * arms it, each update() re-arms it from the current moment, and stop() disarms it. onTimeout runs
 * on the main looper whatever thread makes these calls.
 */
package com.pelvalix.lib_common.socket;

import android.os.Handler;
import android.os.Looper;

/**
 * Watchdog of a connection: once started, runs onTimeout when no message has arrived (update)
 * for the timeout.
 */
class MsgReceiveWatcher {

    private final long timeoutMs;
    private final Runnable onTimeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            onTimeout.run();
        }
    };

    MsgReceiveWatcher(long timeoutMs, Runnable onTimeout) {
        this.timeoutMs = timeoutMs;
        this.onTimeout = onTimeout;
    }

    void start() {
        update();
    }

    /**
     * A message arrived: the timeout counts again from now.
     */
    void update() {
        // Removing before posting means repeated updates move the deadline back instead of adding
        // a second timeout.
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, timeoutMs);
    }

    void stop() {
        handler.removeCallbacks(fire);
    }
}
