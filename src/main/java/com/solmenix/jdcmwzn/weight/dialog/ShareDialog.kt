/*
 * Shows an invite card filled from an InviteShareBean and shares it as an image to WeChat chats or
 * Moments. onCreate fills the on-screen views and wires the buttons. The first share click calls
 * getShareBitmap, which copies the current text and drawables into a separate layout and renders
 * it once, caching the result in shareBitmap. Dismissing recycles and clears that cache, so a
 * later share rebuilds it.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.click.setOnSingleClickListener
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.InviteShareBean
import com.umeng.socialize.bean.SHARE_MEDIA
import app.base.lib.common.utils.BitmapUtils
import app.base.lib.common.utils.ImageLoader
import lib.common.base.ui.dialog.BaseDialog
import app.module.lib.utils.ShareUtils

class ShareDialog(
    private val activity: FragmentActivity,
    private val shareData: InviteShareBean
) :
    BaseDialog(activity) {

    /**
     * Rendered share image; null until the first share click, and null again after dismiss.
     */
    private var shareBitmap: Bitmap? = null

    // 将当前弹窗内容复制到分享布局并渲染成图片，结果缓存到 shareBitmap
    private fun getShareBitmap(): Bitmap? {
        if (shareBitmap == null) {
            // Inflated off-screen with no parent; it only serves as the render source and is never
            // added to the dialog.
            val view = LayoutInflater.from(context).inflate(R.layout.share_content_layout, null)
            view.findViewById<TextView>(R.id.desTv).text =
                findViewById<TextView>(R.id.desTv).text.toString()
            view.findViewById<TextView>(R.id.yqmTv).text =
                findViewById<TextView>(R.id.yqmTv).text.toString()
            // Drawables are copied as displayed at this moment, so if the avatar or QR image is
            // still loading, the cached bitmap holds whatever is shown then.
            view.findViewById<ImageView>(R.id.avatarImg).setImageDrawable(findViewById<ImageView>(R.id.avatarImg).drawable)
            view.findViewById<ImageView>(R.id.qrImg).setImageDrawable(findViewById<ImageView>(R.id.qrImg).drawable)
            shareBitmap = BitmapUtils.viewToBitmap(view)
        }
        return shareBitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        window?.attributes?.apply {
            dimAmount = 0.9F
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<ImageView>(R.id.closeImg).setOnSingleClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.desTv).text =
            context.resources.getString(R.string.share_des, shareData.nickname)
        findViewById<TextView>(R.id.yqmTv).text = "邀请码：" + shareData.invite_code
        ImageLoader.loadRoundedImage(
            shareData.avatar,
            findViewById<ImageView>(R.id.avatarImg),
            4f,
            placeholderResId = R.mipmap.ic_logo
        )
        ImageLoader.loadImage(shareData.qrCode, findViewById<ImageView>(R.id.qrImg))
        findViewById<TextView>(R.id.wxTv).setOnSingleClickListener {
            // Both buttons pass the same cached bitmap; only the target platform differs.
            ShareUtils.instance.shareImage(activity, SHARE_MEDIA.WEIXIN, getShareBitmap())
        }
        findViewById<TextView>(R.id.pyqTv).setOnSingleClickListener {
            ShareUtils.instance.shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, getShareBitmap())
        }
        setOnDismissListener {
            shareBitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
                // Cleared so getShareBitmap builds a fresh bitmap instead of returning the
                // recycled one.
                shareBitmap = null
            }
        }
    }
}
