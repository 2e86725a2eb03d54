package lib.common.base.ui.dialog

import android.app.Dialog
import android.content.Context

/**
 * Base of the app's dialogs: a plain Dialog with an optional theme and the outside-touch setting.
 */
open class BaseDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    canceledOnTouchOutside: Boolean = true
) : Dialog(context, themeResId) {

    init {
        setCanceledOnTouchOutside(canceledOnTouchOutside)
    }
}
