/*
 * Compile-only stand-in for the e-ink device's additions to android.view.Surface (see Window.java
 * here): the buffer calls of the e-ink helper. Never packaged.
 */
package android.view;

public class Surface {
    public long getBuffer() {
        throw new UnsupportedOperationException();
    }

    public void putBuffer() {
        throw new UnsupportedOperationException();
    }

    public long getBufferWidth() {
        throw new UnsupportedOperationException();
    }

    public long getBufferHeight() {
        throw new UnsupportedOperationException();
    }

    public long getBufferFormat() {
        throw new UnsupportedOperationException();
    }

    public long getBufferStride() {
        throw new UnsupportedOperationException();
    }
}
