package app.base.lib.common.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads images from addresses into image views (Glide).
 */
object ImageLoader {

    fun loadImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** Loads [url] with corners of [radiusDp] dp, showing [placeholderResId] until it arrives. */
    fun loadRoundedImage(url: String?, imageView: ImageView, radiusDp: Float, @DrawableRes placeholderResId: Int = 0) {
        val radiusPx = (radiusDp * imageView.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        Glide.with(imageView).load(url)
            .placeholder(placeholderResId)
            .transform(RoundedCorners(radiusPx))
            .into(imageView)
    }
}
