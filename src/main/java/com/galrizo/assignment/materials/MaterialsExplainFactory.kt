/*
 * Builds a LinearLayout holding a non-scrolling RecyclerView of explain items. Callers obtain it
 * through generate, set rootWidth, viewGroup and the preview listener in the body lambda, and must
 * call build before getView. build inflates the view and attaches an adapter. setNewData and clear
 * then change, in place, the one materialsList the adapter was given, and notify it. Preview taps
 * from the adapter go to whichever listener the factory holds at that moment.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.cannotScrollLinearLayoutManager
import com.galrizo.assignment.utils.layoutInflate
import com.galrizo.assignment.view.DraftImgThumbnailView

class MaterialsExplainFactory private constructor(private val context: Context) {

    var rootWidth = 0
    var viewGroup: ViewGroup? = null
    private lateinit var view: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private var materialsList = arrayListOf<MaterialsExplainEntity>()

    fun getContext(): Context {
        return context
    }

    private var adapter: MaterialsExplainAdapter? = null
    private var onPreviewListener: DraftImgThumbnailView.OnPreviewListener? = null
    fun getOnPreviewListener(): DraftImgThumbnailView.OnPreviewListener? {
        return onPreviewListener
    }
    fun setOnPreviewListener(onPreviewListener: DraftImgThumbnailView.OnPreviewListener?) {
        this.onPreviewListener = onPreviewListener
    }

    private fun initView() {
        // viewGroup is read here, so it must be set before build.
        view = layoutInflate(context, R.layout.assignment_view_materials_explain,viewGroup) as LinearLayout
        recyclerView = view.findViewById(R.id.rv_materials)
        initAdapter()
    }

    private fun initAdapter() {
        adapter = MaterialsExplainAdapter(materialsList).apply {
            onPreviewListener = object : DraftImgThumbnailView.OnPreviewListener {
                override fun onPreview(context:Context,image: ImageItem, padWidth: Int) {
                    // The factory's listener is looked up on every tap, so setOnPreviewListener
                    // works before or after build.
                    this@MaterialsExplainFactory.getOnPreviewListener()?.onPreview(context,image,padWidth)
                }
            }
        }
        recyclerView.layoutManager = cannotScrollLinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setNewData(list: ArrayList<MaterialsExplainEntity>) {
        // rootWidth reaches the adapter only on the next setNewData call. Before build the adapter
        // is null, so the data is only stored.
        adapter?.rootWidth = rootWidth
        // The list is refilled in place because the adapter holds this same ArrayList instance.
        materialsList.clear()
        materialsList.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun clear() {
        materialsList.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * 重置播放状态，并清除
     */
    fun resetPlayStatusAndClear() {
        materialsList.forEach {
            // Playback fields are reset before the items are dropped from the list.
            it.media?.isPlay = false
            it.media?.playedTime = 0
        }
        clear()
    }

    fun build() = this.apply {
        initView()
    }

    fun getView(): LinearLayout {
        // This throws if build has not run, since view is lateinit.
        return view
    }

    companion object {
        fun generate(context: Context,body: MaterialsExplainFactory.()->MaterialsExplainFactory):MaterialsExplainFactory{
            MaterialsExplainFactory(context).apply {
                // This returns from generate with whatever body returns, so body must end with the
                // factory, normally through build().
                return body()
            }
        }
    }
}
