package app.module.lib.utils

import android.view.View

/**
 * View animations.
 */
class AnimUtils private constructor() {

    companion object {
        val instance: AnimUtils by lazy { AnimUtils() }
    }

    /** Fades [view] in (and shows it) when [visible], else fades it out and hides it. */
    fun animateVisibility(view: View, visible: Boolean) {
        view.animate().cancel()
        if (visible) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(300L).setListener(null)
        } else {
            view.animate().alpha(0f).setDuration(300L).withEndAction { view.visibility = View.GONE }
        }
    }
}
