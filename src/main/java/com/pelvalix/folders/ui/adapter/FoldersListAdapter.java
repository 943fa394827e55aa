/*
 * Shows folder and file items in a RecyclerView, one row per ItemsBean, with a type icon, "new"
 * and "can upload" badges, name, uploader and formatted upload time. setData replaces the whole
 * list and also sets search mode, which decides whether each row shows its path. A row tap sends
 * the adapter position to OnItemClickListener, and a path tap sends the whole item to
 * OnPathClickListener. Both listeners come from the constructor and are called without null
 * checks, so callers must pass non-null ones.
 */
package com.pelvalix.folders.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.folders.R;
import com.pelvalix.folders.ui.bean.FoldersListBean;
import com.pelvalix.lib_common.utils.FileType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FoldersListAdapter extends RecyclerView.Adapter<FoldersListAdapter.ViewHolder> {

    private Context context;

    private List<FoldersListBean.ItemsBean> data;

    private OnItemClickListener listener;

    private OnPathClickListener onPathClickListener;

    /**
     * Set only by setData; when true every bound row shows its file path.
     */
    private boolean isSearch;

    /**
     * Parses the upload time as sent, with milliseconds and a numeric zone offset such as +0800.
     * displayFormat then renders it in the device's default zone without seconds.
     */
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Both formatters are created once per adapter and reused on every bind. SimpleDateFormat
     * keeps internal state, so they must only be used on the thread that binds rows.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");


    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnPathClickListener {
        void onPathClick(FoldersListBean.ItemsBean item);
    }

    public FoldersListAdapter(Context context, OnItemClickListener listener, OnPathClickListener pathClickListener) {
        this.context = context;
        // Starts as an empty list so getItemCount returns 0 before the first setData call.
        this.data = new ArrayList<>();
        this.listener = listener;
        this.onPathClickListener = pathClickListener;
    }

    public void setData(List<FoldersListBean.ItemsBean> data, boolean isSearch) {
        // The list is kept by reference. Changing it afterwards without a notify call leaves the
        // rows out of step with the data.
        this.data = data;
        this.isSearch = isSearch;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.folders_item_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FoldersListBean.ItemsBean itemBean = data.get(position);
        // A resourceType of 1 gets the folder icon. Any other value is treated as a file whose
        // icon comes from FileType.getFormat on the lower-cased name, so names that differ only in
        // case get the same icon.
        if (itemBean.getResourceType() == 1) {
            holder.item_fileType.setImageResource(R.drawable.folders_icon_folder);
        } else {
            String name = itemBean.getFileName().toLowerCase();
            holder.item_fileType.setImageResource(FileType.getFormat(name).ICON);
        }

        // Both branches set visibility because holders are recycled. Setting only VISIBLE would
        // leave a badge showing on a reused row whose item lacks it.
        if (itemBean.isNewX()) {
            holder.item_newFile.setVisibility(View.VISIBLE);
        } else {
            holder.item_newFile.setVisibility(View.GONE);
        }

        if (itemBean.isCanAppendChild()) {
            holder.item_canUpload.setVisibility(View.VISIBLE);
        } else {
            holder.item_canUpload.setVisibility(View.GONE);
        }

        holder.item_fileName.setText(itemBean.getFileName());
        holder.item_uploadTeacher.setText(String.format("上传者：%s", itemBean.getUserName()));

        // If parsing fails, the stack trace is printed and item_uploadTime keeps the text from its
        // last bind.
        try {
            holder.item_uploadTime.setText(context.getString(R.string.upload_time) + displayFormat.format(sdf.parse(itemBean.getUploadTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The position is captured at bind time and indexes into the list last passed to setData.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
        // The path text and its click handler are set in both modes; only the visibility depends
        // on isSearch.
        holder.file_path.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        holder.file_path.setText(itemBean.getFilePath());
        holder.file_path.setOnClickListener(v -> {
            onPathClickListener.onPathClick(itemBean);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding needs no further findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_fileType;
        TextView item_newFile;
        TextView item_canUpload;
        TextView item_fileName;
        TextView item_uploadTeacher;
        TextView item_uploadTime;
        TextView file_path;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_fileType = itemView.findViewById(R.id.item_fileType);
            item_newFile = itemView.findViewById(R.id.item_newFile);
            item_canUpload = itemView.findViewById(R.id.item_canUpload);
            item_fileName = itemView.findViewById(R.id.item_fileName);
            item_uploadTeacher = itemView.findViewById(R.id.item_uploadTeacher);
            item_uploadTime = itemView.findViewById(R.id.item_uploadTime);
            file_path = itemView.findViewById(R.id.file_path);
        }
    }
}
