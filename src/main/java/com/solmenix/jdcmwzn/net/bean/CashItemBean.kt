/*
 * Holds one withdrawal entry with its amount, flags, counts and video requirement; only
 * totalVieoNum can be reassigned after creation.
 */
package com.solmenix.jdcmwzn.net.bean

data class CashItemBean(
    val describe: String?,
    val getcash_money: String,
    val id: String,
    val is_new_user: Int,
    val iscash: Int,
    val surplusNum: Int,
    val online_long: String?,  //访问时长
    val userdesc: String?,
    val clickTip: String?,
    val needVideoNum: Int,
    var totalVieoNum: Int,
    val currentSpeed: Int
)
