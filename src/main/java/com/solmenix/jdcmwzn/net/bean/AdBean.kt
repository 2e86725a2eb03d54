/*
 * Holds ad switches; init applies the open_ad rule once at construction, so changing open_ad later
 * leaves the other fields unchanged.
 */
package com.solmenix.jdcmwzn.net.bean

/**广告总开关 open_ad 为 0 时，其余广告项全部关闭
 */
data class AdBean(var firstchapin: Int, var hot_start: Int,
                  var intervaljili: Int, var open_ad: Int,
                  var open_kaipin: Int, var open_banner: Int,
                  var open_infoflow: Int, var open_jili: Int
) {
    init {
        if (open_ad == 0) {
            firstchapin = 0
            // hot_start is the one field cleared to -1 instead of 0.
            hot_start = -1
            intervaljili = 0
            open_kaipin = 0
            open_banner = 0
            open_infoflow = 0
            open_jili = 0
        }
    }

}
