/*
 * Drives SignaturePad under Robolectric and checks the caller's list of SignaturePath, the visible
 * paths, undo and redo results, the SVG and the bitmap. Each test gets a pad from the pad helper,
 * which lays the view out at 400x300 inside a fresh activity before init. The stroke helper then
 * feeds it synthetic touch events. Restore checks call resume on a second pad and alternate idling
 * the main looper with short sleeps, for at most ten seconds, until the resume listener has been
 * called. The last test calls the static bitmap export from a single worker thread, twice in a
 * row.
 */
package com.galrizo.base.signaturepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelvalix.wdhb.personal.Student;
import com.zennevo.base.notepad.NotePadMode;
import com.zennevo.base.notepad.PadConfig;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawing pad: strokes land in the caller's list, undo/redo and erasing are kept there too. */
@RunWith(RobolectricTestRunner.class)
public class SignaturePadTest {

    /**
     * Layout has to run before init, so the pad is added to a FrameLayout with 400x300 params, the
     * activity's content is set and the main looper is idled, and only then is init given the same
     * 400x300 size. The list passed in is the one the tests later read strokes from.
     */
    private SignaturePad pad(ArrayList<SignaturePath> paths, PadConfig config) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        SignaturePad pad = new SignaturePad(activity);
        parent.addView(pad, new FrameLayout.LayoutParams(400, 300));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        pad.init(paths, 400, 300, config);
        return pad;
    }

    /**
     * All four events share downTime t and are 10 ms apart. x runs 20, 100, 200 and the UP also
     * lands at 200, so one call makes one horizontal stroke from (20, y) to (200, y).
     */
    private static void stroke(SignaturePad pad, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /**
     * clear goes to setNeedClearAction and location to setCanOperateLocation. Only
     * loadedStrokesCannotBeUndone passes a nonzero location, the size of an already saved list.
     */
    private static PadConfig config(boolean clear, long location) {
        return new PadConfig.Builder().setNeedClearAction(clear).setCanOperateLocation(location).build();
    }

    @Test
    public void strokesUndoRedoAndRestore() throws InterruptedException {
        ArrayList<SignaturePath> saved = new ArrayList<>();
        SignaturePad pad = pad(saved, config(true, 0));
        stroke(pad, 50);
        assertEquals(1, saved.size());
        // One stroke adds exactly one entry to the caller's list, and its operate type is 1.
        assertEquals(1, saved.get(0).getBoardOperateType());
        // The SVG path starts at the DOWN point of the stroke at y 50, so it begins M20 50.
        assertTrue(pad.getSvg().contains("<path d=\"M20 50"));

        // Only one step has been undone, so the first redo returns true and the second returns
        // false.
        assertTrue(pad.undo());
        assertTrue(pad.visiblePathIsEmpty());
        assertTrue(pad.redo());
        assertFalse(pad.visiblePathIsEmpty());
        assertFalse(pad.redo());

        // the saved log replays to the same picture on a new pad and is drawn again
        SignaturePad restored = pad(new ArrayList<>(), config(true, 0));
        List<Integer> resumed = new ArrayList<>();
        restored.setOnPathResumeListener(resumed::add);
        restored.setForceResumePath(true);
        // resume gets a copy, which leaves saved untouched. The container already holds the stroke
        // right after resume, before the listener has been called.
        restored.resume(new ArrayList<>(saved));
        assertEquals(1, restored.getContainerPath().size());
        // If the listener is never called, the loop stops after ten seconds and resumed.get(0)
        // then throws IndexOutOfBoundsException instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (resumed.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(0), resumed.get(0));
        assertTrue(restored.isResumed());
    }

    @Test
    public void aPageTurnedWhileRestoringShowsOnlyItsOwnStrokes() throws InterruptedException {
        // Each list is filled by its own pad: the first has one stroke at y 50, the second one at
        // y 200.
        ArrayList<SignaturePath> first = new ArrayList<>();
        stroke(pad(first, config(true, 0)), 50);
        ArrayList<SignaturePath> second = new ArrayList<>();
        stroke(pad(second, config(true, 0)), 200);

        SignaturePad page = pad(new ArrayList<>(), config(true, 0));
        List<Integer> resumed = new ArrayList<>();
        page.setOnPathResumeListener(resumed::add);
        page.setForceResumePath(true);
        page.resume(new ArrayList<>(first));
        shadowOf(Looper.getMainLooper()).idle();
        // the first page's strokes are drawn and wait for the main thread when the page turns
        long end = System.currentTimeMillis() + 10_000;
        // The loop waits until the first resume has posted work to the main looper, and it does
        // not run that work. This makes the second resume arrive while the first is still pending.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        page.resume(new ArrayList<>(second));
        while (resumed.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the picture holds the second page's stroke at its own place (its bounds less 10), and
        // nothing of the first page's
        String shown = shadowOf(page.getBitmap()).getDescription();
        // Worked example: the second page's stroke spans x 20 to 200 at y 200. Its top-left corner
        // (20,200) less 10 gives (10,190). The first page's stroke at y 50 would show at (10,40),
        // which must be missing from the shadow bitmap's description.
        assertTrue(shown, shown.contains("at (10,190)"));
        assertFalse(shown, shown.contains("at (10,40)"));
    }

    @Test
    public void eraserRemovesTheStrokeItCrosses() {
        ArrayList<SignaturePath> saved = new ArrayList<>();
        SignaturePad pad = pad(saved, config(true, 0));
        stroke(pad, 50);
        stroke(pad, 200);
        // In eraser mode, a touch at (100,55) lies 5 units below the y 50 stroke and 145 above the
        // y 200 one.
        pad.switchMode(NotePadMode.ERASER);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 55, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 55, 0));
        // Only the crossed stroke is removed, so the one left starts at y 200.
        assertEquals(1, pad.getContainerPath().size());
        assertEquals(200, pad.getContainerPath().get(0).getY(0));

        // A single undo restores the erased stroke, so one erase counts as one undo step.
        assertTrue(pad.undo());
        assertEquals(2, pad.getContainerPath().size());
    }

    @Test
    public void loadedStrokesCannotBeUndone() {
        ArrayList<SignaturePath> saved = new ArrayList<>();
        stroke(pad(saved, config(true, 0)), 50);

        // A pad initialised with the saved stroke and location 0 has nothing it may undo.
        assertFalse(pad(saved, config(true, 0)).undo());
        // With clear off and location set to saved.size(), here 1, the loaded stroke still cannot
        // be undone. The new stroke at y 150 can be undone once, and after that undo returns
        // false. The container ends with only the loaded path.
        SignaturePad pad = pad(saved, config(false, saved.size()));
        assertFalse(pad.undo());
        stroke(pad, 150);
        assertTrue(pad.undo());
        assertFalse(pad.undo());
        assertEquals(1, pad.getContainerPath().size());
    }

    @Test
    public void aWorkerThreadExportsOneNoteAfterAnother() throws Exception {
        ArrayList<SignaturePath> saved = new ArrayList<>();
        stroke(pad(saved, config(true, 0)), 50);
        // an answer list draws its notes' pictures on a pool's worker threads, each taking one
        // note after another
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            for (int i = 0; i < 2; i++) {
                Future<Bitmap> picture = worker.submit(() -> SignaturePad.getBitmapFromPaths(saved, 400, 300));
                // Student.await waits until the future is done, so picture.get() does not block.
                // An exception thrown during the export would surface from get as
                // ExecutionException.
                Student.await(picture::isDone);
                assertNotNull("export " + i, picture.get());
            }
        } finally {
            // The executor is shut down in finally so its thread is stopped even when an assertion
            // fails.
            worker.shutdownNow();
        }
    }
}
