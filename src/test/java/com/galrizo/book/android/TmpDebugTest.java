package com.galrizo.book.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galrizo.book.android.subject.BookSubjectContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpDebugTest {
    static void dump(View v, String ind) {
        String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup && ind.length() < 30) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void dumpContent() {
        Book.open();
        Intent maths = new Intent().putExtra("subject_code", "SX").putExtra("subject_name", "数学");
        BookSubjectContentActivity content = Robolectric.buildActivity(BookSubjectContentActivity.class, maths).setup().get();
        System.out.println("DBG id " + R.id.bookTypeRecycler + " " + com.pelvalix.growth_and.R.id.bookTypeRecycler);
        dump(content.getWindow().getDecorView(), "");
    }
}
