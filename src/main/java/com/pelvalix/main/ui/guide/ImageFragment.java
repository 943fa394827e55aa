/*
 * Shows a single guide page, whose image and caption are picked by pageIndex. The index is taken
 * from the arguments in the setArguments override, so it is already set when onCreateView runs.
 * Null arguments keep the default of 0, the first page.
 */
package com.pelvalix.main.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvalix.main.R;

public class ImageFragment extends Fragment {
    //所在页面数，从0开始
    private int pageIndex = 0;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if(args != null){
            pageIndex = args.getInt("pageIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_image_fragment, container, false);
        ImageView imageView = view.findViewById(R.id.image_view);
        TextView textView = view.findViewById(R.id.text);
        // An index outside 0 to 3 matches no branch, so the page keeps whatever the layout itself
        // shows.
        if(pageIndex == 0){
            imageView.setImageResource(R.drawable.pic_guidepage_first);
            textView.setText(getResources().getString(R.string.guide_text_1));
        }else if(pageIndex == 1){
            imageView.setImageResource(R.drawable.pic_guidepage_second);
            textView.setText(getResources().getString(R.string.guide_text_2));
        }else if(pageIndex == 2){
            imageView.setImageResource(R.drawable.pic_guidepage_third);
            textView.setText(getResources().getString(R.string.guide_text_3));
        }else if(pageIndex == 3){
            imageView.setImageResource(R.drawable.pic_guidepage_fourth);
            textView.setText(getResources().getString(R.string.guide_text_4));
        }
        return view;
    }
}
