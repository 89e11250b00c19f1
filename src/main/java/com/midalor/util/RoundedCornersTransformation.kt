/*
 * Supplies a Glide bitmap transformation that rounds an image's corners and can pad it with a
 * transparent border. Radius and margin make up its cache key.
 */
package com.midalor.util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners of an image by radius px (a radius past half the side gives a circle),
 * leaving margin px transparent around it.
 */
class RoundedCornersTransformation(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The radius is held between 1 and half the shorter side. A 100×60 picture asked for
        // radius 50 uses 30, and a radius of 0 becomes 1.
        val half = minOf(toTransform.width, toTransform.height) / 2
        val rounded = TransformationUtils.roundedCorners(pool, toTransform, maxOf(1, minOf(radius, half)))
        if (margin <= 0) return rounded
        // The padded copy is larger by twice the margin in each direction: 100×60 with margin 4
        // gives 108×68, with the image drawn at (4, 4).
        val out = pool.get(rounded.width + 2 * margin, rounded.height + 2 * margin, Bitmap.Config.ARGB_8888)
        out.eraseColor(0)
        android.graphics.Canvas(out).drawBitmap(rounded, margin.toFloat(), margin.toFloat(), null)
        return out
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransformation($radius,$margin)".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    override fun hashCode() = "RoundedCornersTransformation($radius,$margin)".hashCode()
}
