/*
 * Compile-only stand-in for android.view.SurfaceView with the e-ink device's refresh-mode addition
 * (see Window.java here): only the members the e-ink helper uses. Never packaged.
 */
package android.view;

import android.content.Context;

public class SurfaceView extends View {
    public SurfaceView(Context context) {
        super(context);
    }

    /**
     * Throws here, while Android's SurfaceView returns its SurfaceHolder.
     */
    public SurfaceHolder getHolder() {
        throw new UnsupportedOperationException();
    }

    public void setRefreshMode(int mode) {
        throw new UnsupportedOperationException();
    }
}
