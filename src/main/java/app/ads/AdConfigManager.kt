package app.ads

import com.google.gson.Gson
import com.jallelin.common.ccc.base.BaseApplication
import com.solmenix.jdcmwzn.net.bean.AdConfigBean

/**
 * The ad config from System/config (the ad switches and the test user id), kept as JSON in the
 * "data" preferences so it survives a restart.
 */
object AdConfigManager {

    private const val KEY_AD_CONFIG = "ad_config"

    fun getAdConfig(): AdConfigBean? {
        val json = AppStorageHelper(BaseApplication.getContext()).readString(KEY_AD_CONFIG)
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, AdConfigBean::class.java)
    }

    fun setAdConfig(config: AdConfigBean?) {
        // Gson builds AdBean without its constructor; a copy runs its init, so open_ad 0 closes the other switches.
        AppStorageHelper(BaseApplication.getContext()).saveString(KEY_AD_CONFIG, config?.let { Gson().toJson(it.copy(ad = it.ad?.copy())) })
    }
}
