package app.module.lib.utils

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * Shares through umeng share.
 */
class ShareUtils private constructor() {

    companion object {
        val instance: ShareUtils by lazy { ShareUtils() }
    }

    /** Shares [bitmap] to [platform]; nothing happens without a bitmap. */
    fun shareImage(activity: FragmentActivity, platform: SHARE_MEDIA, bitmap: Bitmap?) {
        if (bitmap == null) return
        ShareAction(activity).setPlatform(platform).withMedia(UMImage(activity, bitmap)).share()
    }
}
