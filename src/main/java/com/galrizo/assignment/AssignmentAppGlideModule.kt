/*
 * Adds SVG support to Glide. SvgDecoder turns an InputStream into an SVG, and
 * SvgDrawableTranscoder turns that SVG into a PictureDrawable, so a PictureDrawable load from a
 * stream chains both.
 */
package com.galrizo.assignment

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import com.galrizo.assignment.set.svg.SvgDecoder
import com.galrizo.assignment.set.svg.SvgDrawableTranscoder
import java.io.InputStream

/**
 * Lets Glide load SVG files as PictureDrawable. Also a manifest GlideModule, so that Glide finds it
 * without generated code.
 */
@GlideModule
@Suppress("DEPRECATION")
class AssignmentAppGlideModule : AppGlideModule(), com.bumptech.glide.module.GlideModule {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }

    /**
     * False keeps Glide from also loading modules listed in the manifest, so this class, being
     * both kinds of module, is not registered twice.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
