/*
 * Data holder for device exit and login details; every field is nullable.
 */
package com.jallelin.common.ccc.net

import com.app.base.NoArg

@NoArg
data class ExpandBean(
    /**
     * 退出设备
     */
    val exitDevice: Int?,
    /**
     * 退出时间
     */
    val exitDeviceTime: String?,
    /**
     * 登录设备
     */
    val loginDevice: String?
)
