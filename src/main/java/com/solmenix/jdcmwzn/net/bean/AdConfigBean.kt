/*
 * Bundles a user id with ad, tip and error-click settings; all but redBottomTip may be null.
 */
package com.solmenix.jdcmwzn.net.bean

data class AdConfigBean(val user_id: String?,

                        val ad: AdBean?, val redBottomTip: Int, val errorClick: ErrorClickBean?)
