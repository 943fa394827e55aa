/*
 * Renders one row per file-entry map, reading the keys name, src, isBak and isSelect to set the
 * title, icon, arrow and selection button.
 */
package com.pelvalix.lib_common.view.chose_file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.lib_common.R;

import java.util.Map;

/**
 * explain:  自定义适配器
 */

public class FileChooseAdapter extends AbstractListAdapter<Map<String, Object>> {
    public FileChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows inflate their views and cache the four child views in a ViewHolder tag;
        // recycled rows reuse that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choosefile, null);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_file_name);
            holder.ivFileType = convertView.findViewById(R.id.iv_file_type);
            holder.ivFileNext = convertView.findViewById(R.id.iv_file_next);
            holder.ivSelectBtn = convertView.findViewById(R.id.iv_select_btn);
            convertView.setTag(holder);
        } else {
            holder = (FileChooseAdapter.ViewHolder) convertView.getTag();
        }

        // Each map must hold all four keys; a missing isBak or isSelect unboxes null and throws.
        holder.tvTitle.setText((String) getItem(position).get("name"));
        holder.ivFileType.setImageResource((Integer) getItem(position).get("src"));
        // When isBak is true the row is a folder: it shows the next arrow and hides the select
        // button. Files keep the arrow's space as INVISIBLE and show the button.
        if ((Boolean) getItem(position).get("isBak") == true) {
            holder.ivFileNext.setVisibility(View.VISIBLE);
            holder.ivSelectBtn.setVisibility(View.GONE);
        } else {
            holder.ivFileNext.setVisibility(View.INVISIBLE);
            holder.ivSelectBtn.setVisibility(View.VISIBLE);
        }
        // The selected flag drives the button's drawable state, so every recycled row has it reset
        // here.
        holder.ivSelectBtn.setSelected((Boolean) getItem(position).get("isSelect"));
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        ImageView ivFileType;
        ImageView ivFileNext;
        ImageView ivSelectBtn;
    }


}
