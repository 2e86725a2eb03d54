package lib.common.base.ext.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.jallelin.common.ccc.base.BaseApplication

/**
 * Colours part of a text.
 */
object SpanUtils {

    /** Colours [start, end) of [spannable] with the colour resource [colorRes]. */
    fun setColor(spannable: Spannable, start: Int, end: Int, @ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(BaseApplication.getContext(), colorRes)
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** This text with [start, end) coloured with [colorRes]. */
    fun String.colorSpan(start: Int, end: Int, @ColorRes colorRes: Int): CharSequence {
        val span = SpannableString(this)
        setColor(span, start, end, colorRes)
        return span
    }
}
