/*
 * Compile-only stand-in for the e-ink device's framework view android.view.HandwrittenView, the base
 * of the e-ink helper's EinkNoteView (see Window.java here). Never packaged.
 */
package android.view;

import android.content.Context;

public class HandwrittenView extends SurfaceView {
    public HandwrittenView(Context context) {
        super(context);
    }
}
