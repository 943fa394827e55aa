/*
 * Shows a list of HomePageClassInfo entries as one-line rows, each reading the grade name and then
 * the class name in brackets, with a text colour that depends on whether the entry is selected.
 * The caller supplies both the list and the click listener. A tap on a row only reports that row's
 * position back through PopItemClickListener, so the caller must change the selection and refresh
 * the list.
 */
package com.pelvalix.main.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.main.R;
import com.pelvalix.main.ui.homepage.bean.HomePageClassInfo;

import java.util.List;

public class HomePagePopWindowAdapter extends RecyclerView.Adapter<HomePagePopWindowAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied; the row count and each row's text and colour are read from it
     * at bind time.
     */
    private List<HomePageClassInfo> data;
    private PopItemClickListener listener;

    public HomePagePopWindowAdapter(Context context, List<HomePageClassInfo> data,
                                    PopItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.main_item_home_page_pop, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A grade name of "Grade 3" and a class name of "Class 2" produce the row text "Grade 3
        // (Class 2)".
        holder.itemClassInfo.setText(String.format("%s (%s)", data.get(position).getGradeName(), data.get(position).getName()));
        if (data.get(position).isSelected()) {
            holder.itemClassInfo.setTextColor(context.getResources().getColor(R.color.main_home_page_change_class_pop_item_text_selected_color));
        } else {
            holder.itemClassInfo.setTextColor(context.getResources().getColor(R.color.main_home_page_change_class_pop_item_text_no_selected_color));
        }
        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener(v -> listener.onPopItemClick(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemClassInfo;

        private ViewHolder(View view) {
            super(view);
            itemClassInfo = view.findViewById(R.id.itemClassInfo);
        }
    }

    public interface PopItemClickListener {
        void onPopItemClick(int position);
    }
}
