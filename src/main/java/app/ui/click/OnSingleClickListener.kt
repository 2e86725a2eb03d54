/*
 * Callback pair for debounced clicks; onLastClick defaults to doing nothing.
 */
package app.ui.click

import android.view.View

interface OnSingleClickListener {
    fun onLastClick(v: View) {

    }

    fun onSingleClick(v: View)
}
