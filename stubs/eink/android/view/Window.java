/*
 * Compile-only stand-in for the e-ink device's additions to android.view.Window (its own Android
 * build has them, stock Android has not). Only the e-ink helper (com.galbero.epdhelper) is compiled
 * against it; it is never packaged, so at run time the real Window is used.
 */
package android.view;

public abstract class Window {
    public int getRefreshMode() {
        throw new UnsupportedOperationException();
    }

    public void setRefreshMode(int mode) {
        throw new UnsupportedOperationException();
    }

    public void forceGlobalRefresh(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public void setGu16RefreshLimit(int limit) {
        throw new UnsupportedOperationException();
    }
}
