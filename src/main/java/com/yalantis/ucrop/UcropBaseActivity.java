/*
 * Base activity that, on creation, locks the screen orientation to the value in
 * UCrop.SCREEN_ORIENTATION.
 */
package com.yalantis.ucrop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UcropBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(UCrop.SCREEN_ORIENTATION);
    }
}
