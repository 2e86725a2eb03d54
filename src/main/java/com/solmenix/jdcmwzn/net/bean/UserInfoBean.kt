package com.solmenix.jdcmwzn.net.bean

/**
 * User/userInfo: the user's balances, stamina and answer counters.
 */
data class UserInfoBean(
    val money: Double,
    val red_coupons: String?,
    val hp: Int,
    val needTime: Long,
    val accumulateTrue: Int,
    val continuityTrue: Int,
    val dtRp: DtRpBean?,
    val showSign: Int,
    val dayIsSign: Int,
    val reward: String?,
    val piggyBank: String?
) {
    /**
     * Answer red packet progress: dtNeedNum answers needed, dtDiffNum still to go, dtRpNum packets.
     */
    data class DtRpBean(val dtNeedNum: Int, val dtDiffNum: Int, val dtRpNum: Int)
}
