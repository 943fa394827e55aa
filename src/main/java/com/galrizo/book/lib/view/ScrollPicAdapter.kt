/*
 * Feeds a ViewPager with images that Glide loads from a list of URLs, using a pool of at most four
 * ImageViews shared among pages by position. setData must run before the pager asks for pages,
 * because it fills both the URL list and the pool.
 */
package com.galrizo.book.lib.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

class ScrollPicAdapter(private var viewPager: ViewPager) : PagerAdapter() {
    private val imgUrls: MutableList<String> = mutableListOf()
    private val localImg: MutableList<ImageView> = mutableListOf()

    fun setData(rawImg: List<String>) {
        localImg.clear()
        imgUrls.clear()
        imgUrls.addAll(rawImg)
        var count = imgUrls.size
        //最多创建4个ImageView，按位置循环复用
        if (count > 4) {
            count = 4
        }

        (0 until count).forEach {
            val img = ImageView(viewPager.context)
            img.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            localImg.add(img)
        }
    }

    override fun getCount() = imgUrls.size

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the view that instantiateItem returned for this position, even if the pool has
        // since been rebuilt.
        (`object` as? View)?.let { container.removeView(it) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (imgUrls.isNotEmpty() && position < imgUrls.size) {
            // Pool slot comes from the position, e.g. with six URLs position 5 uses slot 1; the
            // pool cannot be empty here because imgUrls is not.
            val index = position % localImg.size
            val view = localImg[index]
            view.scaleType = ImageView.ScaleType.FIT_CENTER

            Glide.with(viewPager.context)
                    .load(imgUrls[position])
                    .into(view)

            viewPager.addView(view)
            return view
        }

        // An out-of-range position gets a plain object that isViewFromObject never matches, so
        // that page shows no view.
        return Any()
    }

}
