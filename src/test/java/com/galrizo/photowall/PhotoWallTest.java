/*
 * Builds a 400 by 600 PhotoWall whose display listener returns a 200 by 100 bitmap for any path
 * and whose sync listener records each length and counts deletions, then places one picture from
 * the shared photos list. The tests touch the picture views and read that same list, which the
 * wall updates in place as pictures move, are added or are removed.
 */
package com.galrizo.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo wall: pictures are placed from, and their moves kept in, the caller's PhotoWallEntity list. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {
    private PhotoWall wall;
    private final ArrayList<PhotoWallEntity> photos = new ArrayList<>();
    private final List<Integer> lengths = new ArrayList<>();
    private int deleted;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wall = new PhotoWall(activity);
        activity.setContentView(wall, new ViewGroup.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();
        wall.setOnPhotoWallDisplayListener((context, path, callback) ->
                callback.onDisplayCallback(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        wall.setOnSyncListLengthListener(new PhotoWall.OnSyncListLengthListener() {
            @Override
            public void onSyncLength(int length) {
                lengths.add(length);
            }

            @Override
            public void onDelete() {
                deleted++;
            }
        });
        photos.add(new PhotoWallEntity(new float[]{0.25f, 0.5f}, 1f, "a.png", new float[]{200, 100}));
        // On the 400 by 600 wall, the relative location (0.25, 0.5) places the picture at
        // translation 0.25 × 400 = 100 and 0.5 × 600 = 300; the cast of null picks the overload
        // taking a Mode.
        wall.initImage(photos, 400, 600, (Mode) null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoWallImageView picture() {
        // The newest picture view is the last child added to the wall.
        return (PhotoWallImageView) wall.getChildAt(wall.getChildCount() - 1);
    }

    @Test
    public void dragMovesThePictureAndKeepsItsPlace() {
        PhotoWallImageView picture = picture();
        assertEquals(100f, picture.getTranslationX(), 0.5f);
        assertEquals(300f, picture.getTranslationY(), 0.5f);

        long t = SystemClock.uptimeMillis();
        // A 50 px move to the right makes translation x 150, and 150 / 400 = 0.375 is written back
        // to the entity; y stays at 0.5.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 10, 0));

        assertEquals(0.375f, photos.get(0).getRelativeLocation()[0], 0.01f);
        assertEquals(0.5f, photos.get(0).getRelativeLocation()[1], 0.01f);
        // The last synced length is still 1, because a drag adds no picture.
        assertEquals(Integer.valueOf(1), lengths.get(lengths.size() - 1));
    }

    @Test
    public void addedPictureJoinsTheListAndDeleteRemovesIt() {
        // setImage appends an entity to the same list, sized from the 200 by 100 bitmap the
        // display listener returns.
        wall.setImage("b.png");
        assertEquals(2, photos.size());
        assertEquals("b.png", photos.get(1).getPath());
        assertEquals(200f, photos.get(1).getSize()[0], 0f);

        // Clicking child 1 of the newest picture view deletes it, which removes b.png and leaves
        // a.png; the synced length of 2 came from the add.
        picture().getChildAt(1).performClick();
        assertEquals(1, photos.size());
        assertEquals("a.png", photos.get(0).getPath());
        assertEquals(1, deleted);
        assertTrue(lengths.contains(2));
    }
}
