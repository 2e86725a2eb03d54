/*
 * Holds profile, invite code, QR code and share link fields; all six are nullable strings.
 */
package com.solmenix.jdcmwzn.net.bean

data class InviteShareBean(
    val avatar: String?,
    val id: String?,
    val invite_code: String?,
    val nickname: String?,
    val qrCode: String?,
    val shareUrl: String?
)
