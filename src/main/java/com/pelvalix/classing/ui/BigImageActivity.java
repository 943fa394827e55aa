package com.pelvalix.classing.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelvalix.classing.R;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.github.piasy.biv.view.BigImageView;

public class BigImageActivity extends CommBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        BigImageView bigImage =  findViewById(R.id.mBigImage);
        bigImage.showImage(Uri.parse("file://" + getIntent().getStringExtra("path")));
        // Tapping anywhere on the image closes the viewer, the same as the close button.
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.close_btn).setOnClickListener((view)->{
           finish();
        });
    }
}
