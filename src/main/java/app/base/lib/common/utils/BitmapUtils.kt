package app.base.lib.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Bitmaps of views.
 */
object BitmapUtils {

    /**
     * Draws [view] (laid out at the screen width if it has no size yet) into a new bitmap; null when
     * it has no size.
     */
    fun viewToBitmap(view: View): Bitmap? {
        if (view.width == 0 || view.height == 0) {
            val width = view.resources.displayMetrics.widthPixels
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
