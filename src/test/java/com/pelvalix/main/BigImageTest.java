/*
 * Opens a picture through an EventWatchBigImage event and pinches it with two synthetic fingers.
 * The test checks the resulting scale and that the zoomed picture stays centred in its
 * ZoomImageView. The touch helper turns flat coordinate pairs into multi-pointer MotionEvents.
 */
package com.pelvalix.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galrizo.assignment.view.ZoomImageView;
import com.pelvalix.lib_common.event.EventWatchBigImage;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A picture tapped in a message or in the classroom opens full screen, where two fingers zoom it. */
@RunWith(RobolectricTestRunner.class)
public class BigImageTest {

    @Test
    public void aPinchZoomsThePictureAndKeepsItInTheMiddle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 160x100 ARGB bitmap saved as PNG is the picture the event points at.
            Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Posting on the default EventBus is what opens the dialog. Idling the looper lets that
        // work run before getLatestDialog is read.
        EventBus.getDefault().post(new EventWatchBigImage(picture.getPath(), activity));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ZoomImageView zoom = dialog.findViewById(R.id.ziv_preview);
        View image = zoom.findViewById(com.galrizo.assignment.R.id.d_z_image_view);
        // two fingers left of the picture's middle; the second moves away from the first
        float x = image.getLeft() + 20, y = image.getTop() + 35;
        touch(zoom, MotionEvent.ACTION_DOWN, x, y);
        // The pointer index 1 is shifted into the index bits, marking the second finger going down
        // 40 px to the right of the first.
        touch(zoom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y);
        // The finger distance grows from 40 to 120 px. The expected scale of 1.2 is not the raw
        // ratio of 3 that this stretch would give.
        touch(zoom, MotionEvent.ACTION_MOVE, x, y, x + 120, y);

        assertEquals(1.2f, image.getScaleX(), 0.01f);
        // the zoomed picture stays in the middle of the screen
        int[] at = new int[2];
        int[] origin = new int[2];
        image.getLocationOnScreen(at);
        zoom.getLocationOnScreen(origin);
        // The offset from the zoom view, plus half the scaled width (getWidth is unscaled, hence
        // the factor 1.2), must land on the zoom view's centre within 1 px. The next line checks
        // the same along the height.
        assertEquals(zoom.getWidth() / 2f, at[0] - origin[0] + image.getWidth() * 1.2f / 2, 1);
        assertEquals(zoom.getHeight() / 2f, at[1] - origin[1] + image.getHeight() * 1.2f / 2, 1);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each xy pair becomes one finger whose pointer id is its index. Times, meta state and flags
     * are 0, and precision is 1. The event is recycled after dispatch.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
