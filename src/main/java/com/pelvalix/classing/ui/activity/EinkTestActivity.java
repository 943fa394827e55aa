/*
 * Sets up a WhiteBoardView in draw mode for trying the pen engine: a NoteBean with a fountain-pen
 * input, black colour and the stored paint size goes to initI, and then the provider's stored size
 * and colour are applied through setPenWidthI and setPenColorI.
 */
package com.pelvalix.classing.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;

/**
 * @description: 测试电纸书引擎
 */

public class EinkTestActivity extends CommBaseActivity {

    WhiteBoardView gwPaintView;
    ArrayList<SignaturePath> pathList = new ArrayList<SignaturePath>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eink_test);
        NoteBean noteBean = new NoteBean();
        noteBean.setInputType("fountain-pen");
        noteBean.setColor("#000000");
        // getPainSize is cast to int, so any fraction of the stored size is dropped.
        noteBean.setSize((int) ClassTestingDataProvide.getInstance().getPainSize(this));
        gwPaintView = (WhiteBoardView) findViewById(R.id.white_board_view);
        // The bean is passed to initI before the view is enabled and switched to "DRAW".
        gwPaintView.initI(noteBean, false);
        gwPaintView.setEnabledI(true);
        gwPaintView.switchModeI("DRAW");
        int size = (int) ClassTestingDataProvide.getInstance().getPainSize(this);
        String color = ClassTestingDataProvide.getInstance().getPaintColor(this);
        // These run after initI, so the provider's size and colour are the last pen settings given
        // to the view.
        gwPaintView.setPenWidthI(size);
        gwPaintView.setPenColorI(color);

        ((TextView) findViewById(R.id.start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }



}
