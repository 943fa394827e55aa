/*
 * Opens PicwrtDialog on a picture twice the screen height with one finger stroke, then checks the
 * stroke's coordinates while it is shown and after dismiss. The dialog changes the list in place,
 * so the test reads the same SignaturePath throughout.
 */
package com.galrizo.picwrt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galrizo.picwrt.and.PicwrtDialog;
import com.galrizo.picwrt.enums.PenColor;
import com.galrizo.picwrt.enums.PenSize;
import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picture writing: strokes on a picture taller than the screen are shown scaled and kept in full size. */
@RunWith(RobolectricTestRunner.class)
public class PicwrtDialogTest {

    @Test
    public void tallPictureScalesTheStrokesAndRestoresThemOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap picture = Bitmap.createBitmap(100, screenHeight * 2, Bitmap.Config.ARGB_8888);
        TimedPoint point = new TimedPoint().set(50, 1000, 1);
        ArrayList<SignaturePath> strokes = new ArrayList<>();
        strokes.add(new SignaturePath.OperateBuilder().setBoardOperateType(1)
                .setPoint(Collections.singletonList(point), SignaturePath.TOOL_TYPE_FINGER).build());

        PicwrtDialog dialog = new PicwrtDialog(activity);
        // With the picture twice the screen height, the test expects a factor of one half: (50,
        // 1000) shows as (25, 500).
        dialog.preview(picture, strokes, PenSize.SMALL, PenColor.BLACK, null);
        assertEquals(25, strokes.get(0).getX(0));
        assertEquals(500, strokes.get(0).getY(0));

        // Dismiss must restore the full-size coordinates in the same list.
        dialog.dismiss();
        assertEquals(50, strokes.get(0).getX(0));
        assertEquals(1000, strokes.get(0).getY(0));
    }
}
