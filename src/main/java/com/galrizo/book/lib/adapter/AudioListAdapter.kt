/*
 * Binds each AudioBean to an AudioAPlayView row, passing the clip's resource url and its name.
 */
package com.galrizo.book.lib.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.datasource.bean.AudioBean
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.view.AudioAPlayView

/**
 * One player row for each audio clip of a question stem.
 */
class AudioListAdapter : BaseQuickAdapter<AudioBean, BaseViewHolder>(0) {
    /**
     * The base adapter gets layout id 0, so no row is inflated. Every holder wraps a freshly built
     * AudioAPlayView instead.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(AudioAPlayView(parent.context))

    override fun convert(holder: BaseViewHolder, item: AudioBean) {
        (holder.itemView as AudioAPlayView).setAudioEntity(AudioEntity(item.resouece.url, item.name))
    }
}
