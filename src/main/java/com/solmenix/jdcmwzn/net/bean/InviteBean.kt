/*
 * Holds an invite code and button flag, plus two non-null InviteNumberBean figures for today and
 * total.
 */
package com.solmenix.jdcmwzn.net.bean

data class InviteBean(
    val invite_code: String?,
    val showInviteBtn: Int,
    val today: InviteNumberBean,
    val total: InviteNumberBean
)
