/*
 * Stores the ad-config response data in AdConfigManager, then preloads ads, so preloading runs
 * after the new config is set.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import app.ads.AdConfigManager
import app.ads.AdUtils

object AdConfigHandler : (BaseBean<AdConfigBean>) -> Unit {
    override fun invoke(it: BaseBean<AdConfigBean>) {
        AdConfigManager.setAdConfig(it.data)
        AdUtils.preloadAds()
    }
}
