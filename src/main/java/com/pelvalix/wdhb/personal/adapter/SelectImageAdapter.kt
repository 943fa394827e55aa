/*
 * Shows up to two picked image paths as thumbnails and adds a trailing camera slot while fewer
 * than two are picked. setData swaps in a new path list and rebinds everything. Taps are reported
 * through OnAddRemoveClickListener: the camera slot calls onAddClick, and a thumbnail's close icon
 * calls onRemove with its index. All Glide loads share one set of request options.
 */
package com.pelvalix.wdhb.personal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.pelvalix.wdhb.personal.R

import java.util.ArrayList

class SelectImageAdapter(
    private val ctx: Context,
    private val onSelectClickListener: SelectImageAdapter.OnAddRemoveClickListener
) : RecyclerView.Adapter<SelectImageAdapter.SelectImageViewHolder>() {
    private var paths = arrayListOf<String>()
    /**
     * Shared by every load: centre crop, the camera icon as placeholder, and disk caching of all
     * data.
     */
    private val options = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.ic_tuiguang_camera)
        .diskCacheStrategy(DiskCacheStrategy.ALL)

    fun setData(data: ArrayList<String>) {
        // Keeps the caller's list without copying it and redraws every row.
        paths = data;
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectImageViewHolder {
        val view =
            LayoutInflater.from(ctx).inflate(R.layout.select_image_item, parent, false)
        return SelectImageViewHolder(view)
    }

    // At most two slots: selected images plus a trailing "add" slot while there is room
    override fun getItemCount(): Int {
        return if (paths.size < 2) paths.size + 1 else 2
    }

    override fun onBindViewHolder(holder: SelectImageViewHolder, position: Int) {
        // The slot equal to paths.size is the add slot. For example, with 0 paths position 0 is
        // add, with 1 path position 1 is add, and with 2 paths neither position 0 nor 1 matches,
        // so both show images. Any paths beyond the second are never shown.
        if (position == paths.size && (position != 1 || paths.size == 1)) {
            Glide
                .with(ctx)
                .load("")
                .apply(options)
                .into(holder.imageView)
            holder.close.visibility = View.GONE
            holder.imageView.setOnClickListener {
                onSelectClickListener.onAddClick()
            }
        } else {
            val path = paths[position]
            holder.close.visibility = View.VISIBLE
            holder.close.setOnClickListener {
                // Passes the index captured at bind time, which stays correct only if the list is
                // redrawn after each change, as setData does.
                onSelectClickListener.onRemove(position)
            }
            Glide
                .with(ctx)
                .load(path)
                .apply(options)
                .into(holder.imageView)
            // An empty listener replaces any onAddClick listener left from when this recycled
            // holder was the add slot.
            holder.imageView.setOnClickListener {
            }
        }
    }

    inner class SelectImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.image_src)
        var close: ImageView = view.findViewById(R.id.close_dialog)
    }

    interface OnAddRemoveClickListener {
        fun onAddClick()
        fun onRemove(pos: Int)
    }
}
