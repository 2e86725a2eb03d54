package lib.common.base.ui.dialog

import android.content.Context
import android.os.Bundle
import com.solmenix.jdcmwzn.R

/**
 * The loading spinner shown while a request or an ad loads.
 */
class LoadingDialog(context: Context) : BaseDialog(context, R.style.base_LoadingDialog, false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_loading_dialog)
    }
}
