package lib.common.base.ext.util

import android.widget.TextView
import androidx.annotation.DrawableRes

/** Sets (0 = none) the drawables at the four sides of this text, at their own size. */
fun TextView.setTextDrawables(
    @DrawableRes left: Int = 0,
    @DrawableRes top: Int = 0,
    @DrawableRes right: Int = 0,
    @DrawableRes bottom: Int = 0
) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}
