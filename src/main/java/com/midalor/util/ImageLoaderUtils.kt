/*
 * Loads remote URLs or drawable resources into ImageViews through Glide. Two option builders are
 * shared: a general one that caches all on disk, center-crops and shows a fallback drawable on
 * error, and an avatar one that also shows a placeholder while loading. Each display call starts a
 * request from the view's context, adds its own transforms or a cross-fade, then hands the result
 * to the view.
 */
package com.midalor.util

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.midalor.live.qisheng.R

object ImageLoaderUtils {

    /**
     * Builds a new RequestOptions on every call, so a caller may change the returned object
     * without touching other requests.
     */
    fun getDefaultRequestOptions(): RequestOptions {
        return RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.placeholder)
    }

    /**
     * Computed getter, so every read returns a new options object; the head drawable serves as
     * both placeholder and error image.
     */
    val avatarDefaultRequestOptions: RequestOptions
        get() = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.head)
                .error(R.drawable.head)


    /**
     * CenterCrop runs before the corner rounding, so the corners are cut from the already cropped
     * bitmap.
     */
    fun displayFillet(imageView: ImageView, url: String?, radius: Int) {
        Glide.with(imageView.context)
                .load(url)
                .apply(getDefaultRequestOptions())
                .centerCrop()
                .transform(CenterCrop(), RoundedCornersTransformation(radius, 0))
                .into(imageView)
    }

    fun display(imageView: ImageView, url: String?) {
        Glide.with(imageView.context)
                .load(url)
                .apply(getDefaultRequestOptions())
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
    }

    /**
     * When isCahe is false, only the disk strategy changes to NONE; the other default options
     * still apply.
     */
    fun display(imageView: ImageView, url: String?, isCahe: Boolean) {

        val options = getDefaultRequestOptions()
        if (!isCahe) {
            // Changes the options object in place, which stays local because
            // getDefaultRequestOptions returned a fresh one.
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        Glide.with(imageView.context)
                .load(url)
                .apply(options)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
    }


    /**
     * Applies no default options, so there is no crop, disk strategy or error drawable, and the
     * view's own scaleType decides the fit.
     */
    fun displayXY(imageView: ImageView, url: String?) {
        Glide.with(imageView.context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
    }

    /**
     * Also skips the default options, so a failed load shows no error drawable.
     */
    fun display(imageView: ImageView, res: Int) {
        Glide.with(imageView.context)
                .load(res)
                .centerCrop()

                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
    }

    // A maximal corner radius rounds the avatar into a circle
    fun displayAvatar(imageView: ImageView, url: String?) {
        Glide.with(imageView.context)
                .load(url)
                .apply(avatarDefaultRequestOptions)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(CenterCrop(), RoundedCornersTransformation(Integer.MAX_VALUE, 0))
                .into(imageView)
    }

    /**
     * Same pipeline as the URL overload, but takes a drawable resource id.
     */
    fun displayAvatar(imageView: ImageView, res: Int?) {
        Glide.with(imageView.context)
                .load(res)
                .apply(avatarDefaultRequestOptions)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(CenterCrop(), RoundedCornersTransformation(Integer.MAX_VALUE, 0))
                .into(imageView)
    }
}
