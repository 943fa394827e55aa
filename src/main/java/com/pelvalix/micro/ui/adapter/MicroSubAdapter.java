/*
 * Shows a strip of subject filters, one row per MicroSubjectBean, highlights the selected ones and
 * flags subjects with new content. The list starts empty and is replaced with setData. Row taps,
 * and calls to click0, go to one optional OnItemClickListener with the row position. The highlight
 * is read from each bean's isSelected, so the listener must update the beans and notify the
 * adapter for it to move.
 */
package com.pelvalix.micro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.lib_common.utils.UICommUtils;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.micro.R;
import com.pelvalix.micro.ui.bean.MicroSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class MicroSubAdapter extends RecyclerView.Adapter<MicroSubAdapter.ViewHolder> {
    private Context context;
    private List<MicroSubjectBean> data;

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MicroSubAdapter(Context context) {
        this.context = context;
        // Starting with an empty list lets getItemCount return 0 before setData is called.
        this.data = new ArrayList<>();
    }

    public void setData(List<MicroSubjectBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after a notify call.
     */
    public List<MicroSubjectBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public MicroSubAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.micro_subject_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MicroSubAdapter.ViewHolder holder, int position) {
        MicroSubjectBean bean = data.get(position);
        // On Android only the text colour changes. Otherwise the row background and the badge
        // drawable are swapped too, and both branches set them so a recycled row doesn't keep its
        // old look.
        if (bean.isSelected()) {
            holder.tv.setTextColor(context.getResources().getColor(Utils.isAndroid()?R.color.color_22B479:R.color.cl_white));
            if (!Utils.isAndroid()) {
                holder.item.setBackgroundColor(context.getResources().getColor(R.color.micro_color_000000));
                holder.isNew.setBackground(context.getResources().getDrawable(R.drawable.m_shape_oval_white));
            }
        } else {
            holder.tv.setTextColor(context.getResources().getColor(Utils.isAndroid() ? R.color.cl_black:R.color.micro_color_262626));
            if (!Utils.isAndroid()) {
                holder.item.setBackgroundColor(context.getResources().getColor(R.color.micro_color_ffffff));
                holder.isNew.setBackground(context.getResources().getDrawable(R.drawable.m_shape_oval_26));
            }
        }

        // The value "ALL" is displayed as 全部 before the text passes through
        // UICommUtils.dealSubjectString.
        holder.tv.setText(UICommUtils.dealSubjectString(bean.getSubjectName().equals("ALL") ? "全部" : bean.getSubjectName()));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        // INVISIBLE keeps the badge's space, so names stay aligned whether or not a subject has
        // new content.
        if (bean.isHasNew()) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fires the listener as if row 0 were tapped, without consulting the list, so the listener
     * receives 0 even when the list is empty.
     */
    public void click0() {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(0);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the name text, the new-content badge and the container view whose background marks the
     * selection.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private TextView isNew;
        private View item;

        public ViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.item_subjectName);
            isNew = view.findViewById(R.id.item_label);
            item = view.findViewById(R.id.item_itemView);
        }
    }

    /**
     * Receives the adapter position of the tapped subject.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
