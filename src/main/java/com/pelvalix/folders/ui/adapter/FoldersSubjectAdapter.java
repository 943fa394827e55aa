/*
 * Renders subjects as rows, each with a name passed through UICommUtils.dealSubjectString, an
 * optional label and colours that mark the selected entry. Selection and label state live in each
 * FoldersSubjectBean, so a caller changes those flags and then calls setData or a notify method to
 * repaint. Taps report the row position to the OnSubjectClickListener given through setListener.
 */
package com.pelvalix.folders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.folders.R;
import com.pelvalix.folders.ui.bean.FoldersSubjectBean;
import com.pelvalix.lib_common.utils.UICommUtils;

import java.util.ArrayList;
import java.util.List;

public class FoldersSubjectAdapter extends RecyclerView.Adapter<FoldersSubjectAdapter.ViewHolder> {

    private Context context;

    private List<FoldersSubjectBean> data;

    private OnSubjectClickListener listener;

    /**
     * The listener is read while rows are bound, so rows bound while it is null get no click
     * handler until they are bound again.
     */
    public void setListener(OnSubjectClickListener listener) {
        this.listener = listener;
    }

    public OnSubjectClickListener getListener() {
        return listener;
    }

    public FoldersSubjectAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setData(List<FoldersSubjectBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.folders_eink_subject_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.item_subjectName.setText(UICommUtils.dealSubjectString(data.get(position).getSubjectName()));

        if (data.get(position).isShowLabel()) {
            holder.item_label.setVisibility(View.VISIBLE);
        } else {
            holder.item_label.setVisibility(View.GONE);
        }

        // isAndroid returns true, so only this branch runs. It gives a white background, accent
        // text for the selected subject and dark grey text otherwise. The inverted
        // black-background scheme in the else branch, which also marks the label selected, is not
        // reached.
        if (isAndroid()) {
            holder.item_itemView.setBackgroundColor(context.getResources().getColor(R.color.folders_color_ffffff));
            if (data.get(position).isSelected()) {
                holder.item_subjectName.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.item_subjectName.setTextColor(context.getResources().getColor(R.color.folders_color_262626));
            }
        } else {
            if (data.get(position).isSelected()) {
                holder.item_subjectName.setTextColor(context.getResources().getColor(R.color.folders_color_ffffff));
                holder.item_itemView.setBackgroundColor(context.getResources().getColor(R.color.folders_color_000000));
                holder.item_label.setSelected(true);
            } else {
                holder.item_subjectName.setTextColor(context.getResources().getColor(R.color.folders_color_262626));
                holder.item_itemView.setBackgroundColor(context.getResources().getColor(R.color.folders_color_ffffff));
                holder.item_label.setSelected(false);
            }
        }


        // When the listener is null, a recycled holder keeps whatever click listener an earlier
        // bind gave it.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onSubjectClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Fixed value that picks the colour scheme in onBindViewHolder.
     */
    private boolean isAndroid() {
        return true;
    }

    /**
     * Holds the name text, the label and the row container whose background carries the selection
     * colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_subjectName;
        TextView item_label;
        LinearLayout item_itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_subjectName = itemView.findViewById(R.id.item_subjectName);
            item_label = itemView.findViewById(R.id.item_label);
            item_itemView = itemView.findViewById(R.id.item_itemView);
        }
    }
}
